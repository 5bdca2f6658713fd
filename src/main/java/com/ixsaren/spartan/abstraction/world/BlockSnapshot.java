package com.ixsaren.spartan.abstraction.world;

import org.bukkit.Material;
import org.bukkit.block.Block;

/**
 * The state of one block, read once when the snapshot is taken.
 */
public class BlockSnapshot {

    public final Material material;
    public final boolean solid;

    public BlockSnapshot(Block block) {
        this.material = block.getType();
        this.solid = material.isSolid();
    }

    public Material getMaterial() {
        return material;
    }

    public boolean isLiquid(boolean waterOnly) {
        return material == Material.WATER || (!waterOnly && material == Material.LAVA);
    }

    // A top that can be stood on: solid blocks, and the thin or open blocks that carry a player.
    public boolean isSolidTop() {
        return solid || material == Material.SNOW || material == Material.SCAFFOLDING;
    }

    public boolean matches(Material other) {
        return material == other;
    }

    public boolean isPassable(boolean liquidsPassable) {
        return !solid && (liquidsPassable || !isLiquid(false));
    }
}
