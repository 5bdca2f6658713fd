package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;

import org.bukkit.Location;

/**
 * Flags climbing a ladder or vine faster than it lifts a player. A ladder lifts at most 0.2 a
 * tick; what a jump carries onto it may be more, but shrinks with gravity every tick.
 */
public class ClimbingCheck extends MovementCheckBase {

    private final CheckOption climb;
    private double lastDeltaY = 0.0;

    ClimbingCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        climb = new BooleanCheckOption(this, "climb", true);
    }

    void onMove() {
        Location to = protocol.getLocation(), from = protocol.getFromLocation();
        double deltaY = to.getY() - from.getY(),
                allowed = Math.max(0.2, (lastDeltaY - 0.08) * 0.9800000190734863);

        if (deltaY > allowed + 1.0E-3 && !protocol.player.wasOnGround()
                && environment(to).isClimbing() && environment(from).isClimbing()) {
            climb.trigger("type: climb, vertical: " + deltaY + ", allowed: " + allowed, from, 0, true);
        }
        lastDeltaY = deltaY;
    }
}
