package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

public class AttributeUtils {

    /**
     * The player's value of the attribute. Bukkit's walk speed is twice the movement speed
     * attribute, so the default walk speed of 0.2 gives a Float of 0.1.
     */
    public static Object getValue(Attribute attribute, SimulatedPlayer player) {
        return attribute == Attribute.MOVEMENT_SPEED ? (Object) (player.player.getWalkSpeed() / 2.0F) : null;
    }
}
