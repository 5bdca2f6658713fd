package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffectType;

/**
 * Flags falling slower than gravity: each falling move should be at least as fast as the last one
 * after gravity (0.08) and drag (0.98). More than three slow moves in a row, with no ground,
 * fluid, climbable, slow falling, allowed flight or server velocity to explain them, are a glide.
 */
public class GlideCheck extends MovementCheckBase {

    private final CheckOption glide;
    private double lastDeltaY = 0.0;
    private int slowMoves = 0;

    GlideCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        glide = new BooleanCheckOption(this, "glide", true);
    }

    void onMove() {
        SimulatedPlayer player = protocol.player;
        Location to = protocol.getLocation(), from = protocol.getFromLocation();
        double deltaY = to.getY() - from.getY(),
                expected = (lastDeltaY - 0.08) * 0.9800000190734863;
        PlayerData.Environment environment = environment(to);
        boolean explained = player.isOnGround() || player.wasOnGround()
                || environment.isInFluid() || environment.isClimbing()
                || player.getPotionEffect(PotionEffectType.SLOW_FALLING, 0) != null
                || player.movement.hasFlightExemption()
                || player.trackers.has(PlayerTrackers.TrackerType.VELOCITY);

        if (!explained && deltaY < 0.0 && deltaY > expected + 0.01) {
            if (++slowMoves > 3) {
                glide.trigger("type: glide, vertical: " + deltaY + ", expected: " + expected, from, 0, true);
            }
        } else {
            slowMoves = 0;
        }
        lastDeltaY = deltaY;
    }

    void reset() {
        lastDeltaY = 0.0;
        slowMoves = 0;
    }
}
