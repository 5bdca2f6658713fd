package com.ixsaren.spartan.utils.minecraft.material;

import org.bukkit.Material;

public class MaterialLookup {

    // The material of that name in any letter case, or null where this server has none.
    public static Material find(String name) {
        for (Material material : Material.values()) {
            if (material.name().equalsIgnoreCase(name)) {
                return material;
            }
        }
        return null;
    }
}
