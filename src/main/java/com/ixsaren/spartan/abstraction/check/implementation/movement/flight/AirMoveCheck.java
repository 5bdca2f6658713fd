package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.implementation.movement.flight.state.MoveFlags;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;

/**
 * Flags a rise in mid-air once the ticks in which a jump rises are over, when this move and the
 * last were both in the air and out of fluids and climbables. A rise no greater than the last
 * one after gravity (0.08) and drag (0.98), as after a bounce, carries on a motion already judged.
 */
public class AirMoveCheck extends MovementCheckBase {

    private final CheckOption airRise;
    private final MoveFlags flags = new MoveFlags();
    private double lastDeltaY = 0.0;

    AirMoveCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        airRise = new BooleanCheckOption(this, "air_rise", true);
    }

    void run(boolean destinationAffected, boolean originAffected, double toY, double fromY, double deltaY, boolean isLeaving) {
        PlayerData.Environment environment = environment(protocol.getLocation());
        boolean airborne = !protocol.player.isGroundedAt(protocol.getLocation(), true),
                swimming = environment.isInFluid(),
                climbing = environment.isClimbing();

        if (!isLeaving && deltaY > 0.0 && airborne && flags.wasAirborne
                && deltaY > (lastDeltaY - 0.08) * 0.9800000190734863 + 1.0E-3
                && !swimming && !climbing && !flags.wasSwimming && !flags.wasClimbing
                && !protocol.player.trackers.has(PlayerTrackers.TrackerType.VELOCITY)) {
            int airTicks = protocol.player.movement.getAirTicks();

            if (airTicks > EntityJumpUtils.getJumpBonuses(jumpLevel()).length) {
                airRise.trigger("type: air(rise), y: " + toY + ", from: " + fromY + ", vertical: " + deltaY
                                + ", air-ticks: " + airTicks + ", affected: " + destinationAffected + "/" + originAffected,
                        protocol.getFromLocation(), 0, true);
            }
        }
        flags.wasAirborne = airborne;
        flags.wasSwimming = swimming;
        flags.wasClimbing = climbing;
        lastDeltaY = deltaY;
    }
}
