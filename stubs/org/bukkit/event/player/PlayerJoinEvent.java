// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerJoinEvent extends PlayerEvent {
    public PlayerJoinEvent(Player player) {
        super(player);
    }
}
