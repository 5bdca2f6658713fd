/*
 * A Bukkit Location that reads the block it lies in, each snapshot taken at the time of the call.
 */
package com.ixsaren.spartan.abstraction.world;

import org.bukkit.Location;
import org.bukkit.World;

// A location read for the block it lies in.
public class BlockLocation extends Location {

    public BlockLocation(World world, double x, double y, double z, float yaw, float pitch) {
        super(world, x, y, z, yaw, pitch);
    }

    public BlockLocation(Location location) {
        this(location.getWorld(), location.getX(), location.getY(), location.getZ(), location.getYaw(), location.getPitch());
    }

    public BlockSnapshot snapshot() {
        return new BlockSnapshot(getBlock());
    }

    public BlockLocation copy() {
        return new BlockLocation(this);
    }

    /**
     * Moves this location itself and returns it for chaining; copy first to keep the starting
     * point.
     */
    public BlockLocation offset(double x, double y, double z) {
        add(x, y, z);
        return this;
    }
}
