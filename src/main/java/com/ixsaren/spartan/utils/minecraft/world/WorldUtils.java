package com.ixsaren.spartan.utils.minecraft.world;

import java.util.EnumSet;
import java.util.Set;

import org.bukkit.Material;

public class WorldUtils {

    // The heights within a block at which the tops of blocks lie: full blocks, carpets, snow
    // layers, slabs, beds, chests, farmland and the like.
    private static final double[] blockHeights = {0.0, 0.0625, 0.125, 0.1875, 0.25, 0.375, 0.5,
            0.5625, 0.625, 0.75, 0.8125, 0.875, 0.9375};

    // Everything a player can stand on, hold on to or float in: all but air.
    public static final Set<Material> collisionMaterials = EnumSet.noneOf(Material.class);

    static {
        for (Material material : Material.values()) {
            if (!material.name().endsWith("AIR")) {
                collisionMaterials.add(material);
            }
        }
    }

    public static double[] getBlockHeights() {
        return blockHeights;
    }

    // A height that no block top explains: its part within the block matches no block height.
    public static boolean isAffectedHeight(double y) {
        double part = y - Math.floor(y + 1.0E-4);

        for (double height : blockHeights) {
            if (Math.abs(part - height) < 1.0E-4) {
                return false;
            }
        }
        return true;
    }
}
