package com.ixsaren.spartan.abstraction.world;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.World;

/**
 * A movable point in a world whose block can be read. add moves this point; copy first to keep it.
 */
public class WorldAccess {

    private final World world;
    private double x, y, z;

    public WorldAccess(Location location) {
        this(location.getWorld(), location.getX(), location.getY(), location.getZ());
    }

    public WorldAccess(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public WorldAccess copy() {
        return new WorldAccess(world, x, y, z);
    }

    public WorldAccess add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public BlockSnapshot getBlock() {
        return new BlockSnapshot(world.getBlockAt((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z)));
    }

    /**
     * The point moved down or up by height, and the four corners around it of a box that reaches
     * halfX and halfZ to each side.
     */
    public List<WorldAccess> getSurroundingLocations(double halfX, double height, double halfZ) {
        List<WorldAccess> locations = new ArrayList<>();
        locations.add(copy().add(0.0, height, 0.0));

        for (double signX : new double[]{-1.0, 1.0}) {
            for (double signZ : new double[]{-1.0, 1.0}) {
                locations.add(copy().add(signX * halfX, height, signZ * halfZ));
            }
        }
        return locations;
    }
}
