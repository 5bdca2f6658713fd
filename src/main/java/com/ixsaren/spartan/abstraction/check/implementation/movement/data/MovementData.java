package com.ixsaren.spartan.abstraction.check.implementation.movement.data;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

/**
 * What the movement checks know of a player's motion.
 */
public class MovementData {

    private final SimulatedPlayer player;
    // The vertical speed the gravity check expects of the next move.
    public double velocityY = 0.0;

    public MovementData(SimulatedPlayer player) {
        this.player = player;
    }

    public boolean isGliding() {
        return player.player.isGliding();
    }

    public boolean isRiptiding() {
        return player.player.isRiptiding();
    }

    // The server moved the player since the last move was handled.
    public boolean hasTeleported() {
        return player.teleported;
    }
}
