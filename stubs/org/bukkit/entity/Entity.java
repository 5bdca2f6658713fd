// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;
    private boolean onGround;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean isOnGround() {
        return onGround;
    }

    public boolean hasGravity() {
        return true;
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    // The stand-in server's own: where a move leaves the entity.
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }
}
