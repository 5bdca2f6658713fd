package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;

import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerVelocityEvent;

/**
 * Remembers the last velocity the server gave the player. For as many ticks as the velocity rises
 * before gravity spends it, counted from the first tick after it, the VELOCITY tracker stays up and
 * a move may rise as much as the velocity (or a jump) allows, but no more.
 */
public class VelocityCheck extends MovementCheckBase {

    private final CheckOption velocityRise;
    private double velocityY = 0.0;
    private int risingTicks = 0;

    VelocityCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        velocityRise = new BooleanCheckOption(this, "velocity", true);
    }

    void handleVelocity(PlayerVelocityEvent event) {
        velocityY = event.getVelocity().getY();
        risingTicks = 0;

        for (double rise = velocityY; rise > 0.0; rise = (rise - 0.08) * 0.9800000190734863) {
            risingTicks++;
        }
        protocol.player.trackers.add(PlayerTrackers.TrackerType.VELOCITY, "velocity", 1);
    }

    // The tracker lives one tick at a time, renewed here while the velocity lasts. The ticks are
    // counted here, not against the server's tick, which this check may not have seen lately (just
    // after a join, or while the player was exempt).
    void handleTick(int tick) {
        if (risingTicks > 0) {
            risingTicks--;
            protocol.player.trackers.add(PlayerTrackers.TrackerType.VELOCITY, "velocity", 1);
        } else {
            velocityY = 0.0;
        }
    }

    void handleMove(PlayerMoveEvent event) {
        if (velocityY > 0.0) {
            double deltaY = event.getTo().getY() - event.getFrom().getY(),
                    allowed = Math.max(velocityY, EntityJumpUtils.getJumpBonuses(jumpLevel())[0]);

            if (deltaY > allowed + 1.0E-3) {
                velocityRise.trigger("type: velocity, vertical: " + deltaY + ", allowed: " + allowed,
                        event.getFrom(), 0, true);
            }
            velocityY = (velocityY - 0.08) * 0.9800000190734863;
        }
    }
}
