package com.ixsaren.spartan.abstraction.check.implementation.movement.flight.special;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.implementation.movement.flight.state.VehicleFlags;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerData;

import org.bukkit.entity.Entity;

/**
 * Flags a vehicle that rises in the air without a jump: the vehicle is off the ground on this move
 * and the last, out of fluids and climbables, and its rider's client sent no jump lately.
 */
public class VehicleMoveCheck extends MovementCheckBase {

    private final CheckOption vehicleRise;
    private final VehicleFlags flags = new VehicleFlags();
    private int jumpTicks = 0;

    public VehicleMoveCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        vehicleRise = new BooleanCheckOption(this, "vehicle", true);
    }

    // A jump lifts a horse for up to about twenty ticks.
    public void onPacket(boolean jumping) {
        if (jumping) {
            jumpTicks = 20;
        }
    }

    public void onTick() {
        if (jumpTicks > 0) {
            jumpTicks--;
        }
    }

    public void onVehicleEnter() {
        reset();
    }

    public void onMove() {
        Entity vehicle = protocol.player.getVehicle();

        if (vehicle == null) {
            return;
        }
        double deltaY = protocol.getLocation().getY() - protocol.getFromLocation().getY();
        PlayerData.Environment environment = environment(vehicle.getLocation());
        boolean airborne = !vehicle.isOnGround(),
                swimming = environment.isInFluid(),
                climbing = environment.isClimbing();

        if (deltaY > 0.0 && airborne && flags.wasAirborne && jumpTicks == 0
                && !swimming && !climbing && !flags.wasSwimming && !flags.wasClimbing) {
            vehicleRise.trigger("type: vehicle, vertical: " + deltaY, protocol.getFromLocation(), 0, true);
        }
        flags.wasAirborne = airborne;
        flags.wasSwimming = swimming;
        flags.wasClimbing = climbing;
    }

    public void reset() {
        flags.wasAirborne = false;
        flags.wasSwimming = false;
        flags.wasClimbing = false;
        jumpTicks = 0;
    }
}
