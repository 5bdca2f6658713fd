package com.ixsaren.spartan.utils.minecraft.world;

import org.bukkit.Material;

public class BlockUtils {

    public static boolean isSolid(Material material) {
        return material.isSolid();
    }

    // Blocks whose collision changes a move beyond a plain solid block.
    public static boolean isSpecial(Material material) {
        return material == Material.SLIME_BLOCK || material == Material.HONEY_BLOCK
                || material == Material.COBWEB || material == Material.SCAFFOLDING;
    }

    public static boolean isClimbable(Material material, boolean includeScaffolding) {
        return material == Material.LADDER || material == Material.VINE
                || (includeScaffolding && material == Material.SCAFFOLDING);
    }

    // Blocks that fill only part of their space: slabs, stairs and snow layers.
    public static boolean isSemiSolid(Material material) {
        return material.name().endsWith("_SLAB") || material.name().endsWith("_STAIRS") || material == Material.SNOW;
    }

    public static boolean reducesJump(Material material) {
        return material == Material.HONEY_BLOCK || material == Material.COBWEB;
    }
}
