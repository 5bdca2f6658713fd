package com.ixsaren.spartan.abstraction.check.implementation.movement.data;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

/**
 * What the movement checks know of a player's motion.
 */
public class MovementData {

    private final SimulatedPlayer player;

    public MovementData(SimulatedPlayer player) {
        this.player = player;
    }
}
