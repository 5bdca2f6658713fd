/*
 * Routes each event passed to handleEvent to sub-checks built in the constructor, each given this
 * check as its parent. Integer objects drive per-tick updates, protocol events feed the vehicle
 * sub-check, and move events run the movement sub-checks in a fixed order before one height-based
 * branch picks a stationary, airborne or ground analysis. Any other object type resets teleport,
 * vehicle and glide state and opens a timed window that skips the jump check and is passed to the
 * airborne check. lastDeltaY carries each move's vertical change into the next ground analysis.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.implementation.movement.flight.special.TeleportCheck;
import com.ixsaren.spartan.abstraction.check.implementation.movement.flight.special.VehicleMoveCheck;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.event.EntityActionEvent;
import com.ixsaren.spartan.abstraction.event.ProtocolEvent;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;
import com.ixsaren.spartan.functionality.exemption.ExemptionUtils;
import com.ixsaren.spartan.utils.math.MathUtils;
import com.ixsaren.spartan.utils.minecraft.world.WorldUtils;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.event.vehicle.VehicleEnterEvent;

public class FlightCheck extends AbstractCheck {

    /**
     * Boolean option keyed "limit_server_flying", false by default.
     */
    public final CheckOption serverFlyingLimit = new BooleanCheckOption(this, "limit_server_flying", false);

    private final AirMoveCheck airCheck;
    private final GroundMoveCheck moveCheck;
    private final TeleportCheck teleportCheck;
    private final VelocityCheck velocityCheck;
    private final VehicleMoveCheck vehicleCheck;
    private final JumpCheck jumpCheck;
    private final StationaryCheck stationaryCheck;
    private final ClimbingCheck climbCheck;
    private final GlideCheck glideCheck;
    /**
     * Vertical change of the previous move, passed to the ground analysis as its prior delta; it
     * is 0 before the first move.
     */
    private double lastDeltaY;
    /**
     * Millisecond deadline; while the clock is at or before it, moves count as leaving, so the
     * jump check is skipped and the airborne check is told so.
     */
    private long exemptUntil;

    public FlightCheck(Enums.HackType hackType, PlayerPacket packet) {
        super(hackType, packet);

        this.airCheck = new AirMoveCheck(this);
        this.moveCheck = new GroundMoveCheck(this);
        this.teleportCheck = new TeleportCheck(this);
        this.jumpCheck = new JumpCheck(this);
        this.stationaryCheck = new StationaryCheck(this);
        this.climbCheck = new ClimbingCheck(this);
        this.glideCheck = new GlideCheck(this);
        this.velocityCheck = new VelocityCheck(this);
        this.vehicleCheck = new VehicleMoveCheck(this);
    }

    @Override
    protected void handleEvent(boolean wasJustTriggered, Object object) {
        // An Integer payload is a tick; only the velocity sub-check receives its value.
        if (object instanceof Integer) {
            teleportCheck.onTick();
            vehicleCheck.onTick();
            velocityCheck.handleTick(
                    (int) object
            );
        } else if (object instanceof ProtocolEvent) {
            // Passes the first boolean field of the wrapped packet to the vehicle sub-check.
            vehicleCheck.onPacket(
                    ((ProtocolEvent) object).packetEvent.getPacket().getBooleans().read(0)
            );
        } else if (object instanceof PlayerMoveEvent) {
            PlayerMoveEvent event = (PlayerMoveEvent) object;
            velocityCheck.handleMove(event);
            climbCheck.onMove();
            glideCheck.onMove();
            teleportCheck.onMove();
            vehicleCheck.onMove();
            // deltaY is the vertical change of this move; toY and fromY are its end heights.
            double deltaY = protocol.getLocation().getY() - protocol.getFromLocation().getY(),
                    toY = protocol.getLocation().getY(),
                    fromY = protocol.getFromLocation().getY();
            // The analysis is chosen by whether either end of the move lies at an affected height,
            // not by deltaY alone.
            boolean destinationAffected = WorldUtils.isAffectedHeight(toY),
                    originAffected = WorldUtils.isAffectedHeight(fromY),
                    isLeaving = exemptUntil >= System.currentTimeMillis();

            // Example: if only the origin is affected and deltaY is 0.0, the stationary check
            // runs; with deltaY 0.42 the airborne check runs instead; if neither end is affected,
            // the ground check runs whatever deltaY is.
            if (destinationAffected || originAffected) {
                if (deltaY == 0.0) {
                    stationaryCheck.run(
                            destinationAffected, originAffected, toY, fromY, deltaY
                    );
                } else {
                    airCheck.run(
                            destinationAffected, originAffected, toY, fromY, deltaY, isLeaving
                    );
                }
            } else {
                // The ground check gets world views of the event's destination and origin, plus
                // the current and previous vertical change.
                moveCheck.run(
                        new WorldAccess(event.getTo()),
                        new WorldAccess(event.getFrom()),
                        deltaY, lastDeltaY, toY, fromY
                );
            }

            // Runs after whichever branch ran, so a jump is judged on every move outside the
            // exemption window.
            if (!isLeaving) {
                jumpCheck.checkJump(deltaY, toY);
            }

            // Stored last so the ground check above still saw the previous move's value.
            lastDeltaY = deltaY;
        } else if (object instanceof PlayerVelocityEvent) {
            velocityCheck.handleVelocity(
                    (PlayerVelocityEvent) object
            );
        } else if (object instanceof EntityActionEvent) {
            teleportCheck.onAction(((EntityActionEvent) object).action);
        } else if (object instanceof VehicleEnterEvent) {
            vehicleCheck.onVehicleEnter();
        } else {
            // Fallback for any unrecognised object: clears sub-check state before the exemption
            // window starts.
            teleportCheck.reset();
            vehicleCheck.reset();
            glideCheck.reset();
            // Sets the deadline to now plus MathUtils.toInt(10.0) ticks at 50 ms each.
            exemptUntil = System.currentTimeMillis() + MathUtils.toInt(10.0) * 50L;
        }
    }

    @Override
    protected boolean isApplicable() {
        // The check applies only when ExemptionUtils allows it with these flags and the player has
        // no flight exemption.
        return ExemptionUtils.canCheck(protocol, false, false, true, false)
                && !protocol.player.movement.hasFlightExemption();
    }

}
