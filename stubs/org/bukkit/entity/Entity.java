// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;

public class Entity {
    private Location location;
    private boolean onGround;
    private Entity vehicle;

    public Entity(Location location) {
        this.location = location.clone();
        location.getWorld().getEntities().add(this);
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

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean addPassenger(Entity passenger) {
        passenger.vehicle = this;
        return true;
    }

    public List<Entity> getNearbyEntities(double x, double y, double z) {
        List<Entity> nearby = new ArrayList<>();
        for (Entity entity : location.getWorld().getEntities()) {
            Location other = entity.location;
            if (entity != this && Math.abs(other.getX() - location.getX()) <= x
                    && Math.abs(other.getY() - location.getY()) <= y && Math.abs(other.getZ() - location.getZ()) <= z) {
                nearby.add(entity);
            }
        }
        return nearby;
    }

    public boolean teleport(Location location) {
        moveTo(location);
        return true;
    }

    // The stand-in server's own: where a move takes the entity, with no event.
    public void moveTo(Location location) {
        this.location = location.clone();
    }

    // The stand-in server's own: where a move leaves the entity.
    public void setOnGround(boolean onGround) {
        this.onGround = onGround;
    }
}
