/*
 * Judges each move's height change on its own, with no memory of earlier moves, apart from a short
 * grace after the client reports leaving a bed. onAction opens the grace, onTick counts it down
 * once per tick, onMove reads it and reset closes it.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight.special;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.tracking.actions.ActionList;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;

/**
 * Flags one move that goes higher than a whole jump, or falls faster than the fastest fall
 * (3.92), unless the server moved the player or the player just left a bed.
 */
public class TeleportCheck extends MovementCheckBase {

    private final CheckOption vertical;
    /**
     * Ticks left in which large vertical moves are let through; 0 means no grace.
     */
    private int graceTicks = 0;

    public TeleportCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        vertical = new BooleanCheckOption(this, "teleport", true);
    }

    public void onAction(ActionList.Action action) {
        if (action == ActionList.Action.LEAVE_BED) {
            // Five ticks, so onTick must run five times before onMove can flag again.
            graceTicks = 5;
        }
    }

    public void onTick() {
        if (graceTicks > 0) {
            graceTicks--;
        }
    }

    public void onMove() {
        double deltaY = protocol.getLocation().getY() - protocol.getFromLocation().getY();

        // With no Jump Boost, jumpLevel is 0 and the limit is the plain full jump height. A fall
        // of exactly 3.92 passes, and anything faster flags.
        if ((deltaY > EntityJumpUtils.getJumpHeight(jumpLevel()) || deltaY < -3.92)
                && graceTicks == 0 && !protocol.player.teleported
                && !protocol.player.trackers.has(PlayerTrackers.TrackerType.VELOCITY)) {
            // Sets the player back to where the move started.
            vertical.trigger("type: teleport, vertical: " + deltaY, protocol.getFromLocation(), 0, true);
        }
    }

    public void reset() {
        // Any bed grace still running ends at once.
        graceTicks = 0;
    }
}
