package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;

/**
 * Flags hovering: a move that kept its height where no block top explains it, with no ground under
 * the player and nothing to float in or hold on to.
 */
public class StationaryCheck extends MovementCheckBase {

    private final CheckOption hover;

    StationaryCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        hover = new BooleanCheckOption(this, "hover", true);
    }

    void run(boolean destinationAffected, boolean originAffected, double toY, double fromY, double deltaY) {
        PlayerData.Environment environment = environment(protocol.getLocation());

        if (destinationAffected && originAffected
                && !protocol.player.isGroundedAt(protocol.getLocation(), true)
                && !environment.isInFluid() && !environment.isClimbing()) {
            hover.trigger("type: hover, y: " + toY + ", from: " + fromY + ", vertical: " + deltaY,
                    protocol.getFromLocation(), 0, true);
        }
    }
}
