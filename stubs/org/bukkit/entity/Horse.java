// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Horse extends AbstractHorse {
    public Horse(Location location) {
        super(location);
    }
}
