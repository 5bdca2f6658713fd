package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

import com.ixsaren.spartan.abstraction.world.BlockSnapshot;

import org.bukkit.Material;

public class MotionHelper {

    /**
     * The share of horizontal motion that survives a tick over this block: its slipperiness (0.6,
     * or 0.8 for slime) times the 0.91 air drag.
     */
    public static float handleBlock(BlockSnapshot block) {
        float slipperiness = block.getMaterial() == Material.SLIME_BLOCK ? 0.8F : 0.6F;
        return slipperiness * 0.91F;
    }
}
