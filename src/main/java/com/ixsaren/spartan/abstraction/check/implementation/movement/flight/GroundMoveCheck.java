package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.utils.minecraft.entity.EntityUtils;
import com.ixsaren.spartan.utils.minecraft.world.BlockSearch;

import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;

/**
 * Flags a rise from one block top to another that is higher than a step (0.6, or 1.0 on a horse)
 * and continues no upward motion of the last move. Fluids, which push players up, are left alone.
 */
public class GroundMoveCheck extends MovementCheckBase {

    private static final double[] FEET = {0.0, 0.0, 0.0};

    private final CheckOption step;

    GroundMoveCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        step = new BooleanCheckOption(this, "step", true);
    }

    void run(WorldAccess to, WorldAccess from, double deltaY, double lastDeltaY, double toY, double fromY) {
        Entity vehicle = protocol.player.getVehicle();
        boolean horse = EntityUtils.abstractHorseSupported ? vehicle instanceof AbstractHorse : vehicle instanceof Horse;

        if (deltaY > (horse ? 1.0 : 0.6) && lastDeltaY <= 0.0 && !protocol.player.teleported
                && !protocol.player.trackers.has(PlayerTrackers.TrackerType.VELOCITY)
                && !BlockSearch.hasLiquid(FEET, from, false) && !BlockSearch.hasLiquid(FEET, to, false)) {
            step.trigger("type: step, y: " + toY + ", from: " + fromY + ", vertical: " + deltaY,
                    protocol.getFromLocation(), 0, true);
        }
    }
}
