package com.ixsaren.spartan.abstraction.check.implementation.movement.data;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;
import com.ixsaren.spartan.utils.minecraft.entity.PotionEffectUtils;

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

    // Flight the server allows, or an elytra.
    public boolean hasFlightExemption() {
        return player.playerState.isExempt() || isGliding();
    }

    public boolean hasAirTimeExemption() {
        return hasFlightExemption() || isRiptiding();
    }

    public int getAirTicks() {
        return player.simulation.airTicks;
    }

    // The first rise of a jump with the player's Jump Boost.
    public boolean isJump(double deltaY) {
        return Math.abs(deltaY - jumpRise()) < 1.0E-3;
    }

    // With a server velocity a jump can rise more than its first rise, never less.
    public boolean isVelocityJump(double deltaY) {
        return deltaY > jumpRise() - 1.0E-3;
    }

    private double jumpRise() {
        return EntityJumpUtils.getJumpBonuses(EntityJumpUtils.getEffectLevel(player, PotionEffectUtils.JUMP_BOOST) + 1)[0];
    }

    // The server moved the player since the last move was handled.
    public boolean hasTeleported() {
        return player.teleported;
    }
}
