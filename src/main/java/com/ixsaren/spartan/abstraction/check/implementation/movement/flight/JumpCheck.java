/*
 * Judges a detected jump by its landing height and, where the height is legal, by how long the
 * player stays airborne. A static table, built once when the class loads, maps each key from 0 to
 * 254 to the heights reached by adding that level's jump bonuses to each block height, stored both
 * rounded and raw. FlightCheck calls checkJump on each move outside its exemption window; an
 * unmatched height is flagged only after long air time with no collision block below, and a
 * matched height is flagged only when air time exceeds a ceiling.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;
import com.ixsaren.spartan.abstraction.check.option.BooleanCheckOption;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.utils.math.MathUtils;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;
import com.ixsaren.spartan.utils.minecraft.entity.PotionEffectUtils;
import com.ixsaren.spartan.utils.minecraft.world.BlockSearch;
import com.ixsaren.spartan.utils.minecraft.world.WorldUtils;

import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

public class JumpCheck extends MovementCheckBase {

    /**
     * Keys run from 0 to 254; the values are sets, so heights that coincide are stored once.
     */
    private static final Map<Integer, Set<Double>> jumpHeights, jumpHeightsRaw;

    // Possible jump heights per jump effect level, rounded and raw
    static {
        jumpHeights = new LinkedHashMap<>();
        jumpHeightsRaw = new LinkedHashMap<>();
        for (int i = 0; i < 255; i++) {
            Set<Double> heights = new HashSet<>(), heightsRaw = new HashSet<>();
            for (double height : WorldUtils.getBlockHeights()) {
                // h restarts at each block height, but bonuses add up cumulatively: with bonuses x
                // then y, the stored heights are b+x and b+x+y.
                double h = height;

                for (double jumpBonus : EntityJumpUtils.getJumpBonuses(i)) {
                    h += jumpBonus;

                    // Rounded with the same roundTo(..., 3.0) that checkJump applies to toY, so
                    // lookups compare like with like.
                    heights.add(MathUtils.roundTo(MathUtils.round(h), 3.0));
                    heightsRaw.add(MathUtils.round(h));
                }
            }
            jumpHeights.put(i, heights);
            jumpHeightsRaw.put(i, heightsRaw);
        }
    }

    private final CheckOption jumpTicksCheck, jumpHeightCheck;

    JumpCheck(AbstractCheck superCheck) {
        super(superCheck, null, true);
        jumpTicksCheck = new BooleanCheckOption(this, "jump_ticks", true);
        jumpHeightCheck = new BooleanCheckOption(this, "jump_height", true);
    }

    final void checkJump(double deltaY, double toY) {
        // While a velocity tracker is active, the velocity-aware jump test replaces the plain one.
        if (protocol.player.trackers.has(PlayerTrackers.TrackerType.VELOCITY)
                ? protocol.player.movement.isVelocityJump(deltaY) : protocol.player.movement.isJump(deltaY)) {
            // The potion level plus one is the key into both height tables and the air-tick
            // lookup.
            int jumpEffect = EntityJumpUtils.getEffectLevel(
                    protocol.player, PotionEffectUtils.JUMP_BOOST
            ) + 1;
            int jumpAirTime = EntityJumpUtils.getJumpAirTicks(
                    jumpEffect
            );
            double height = MathUtils.roundTo(toY, 3.0);
            boolean heightMatches = jumpHeights.get(
                    jumpEffect
            ).contains(height);
            // Lenient players also pass when close to any raw jump height
            if (!heightMatches && protocol.player.isLenient()) {
                for (double jumpHeightRaw : jumpHeightsRaw.get(jumpEffect)) {
                    if (Math.abs(
                            jumpHeightRaw - toY
                    ) < 3.0) {
                        heightMatches = true;
                        break;
                    }
                }
            }
            // A wrong height alone does not flag; the player must also exceed the expected air
            // time with no collision material in the probes below.
            if (!heightMatches) {
                int airTime = protocol.player.movement.getAirTicks();

                if (airTime > jumpAirTime) {
                    int jumpTicks = MathUtils.toInt(
                            EntityJumpUtils.getJumpHeight(jumpEffect)
                    );
                    // One probe per jump tick: row i-1 holds offsets 0.305, -i and 0.305, so with
                    // jumpTicks 3 the probes sit 1, 2 and 3 blocks below.
                    double[][] collisionBoxes = new double[jumpTicks][3];

                    for (int i = 1; i <= jumpTicks; i++) {
                        collisionBoxes[i - 1][0] = 0.305;
                        collisionBoxes[i - 1][1] = -i;
                        collisionBoxes[i - 1][2] = 0.305;
                    }

                    // Flags only when no probe around the collision location contains a collision
                    // material.
                    if (!BlockSearch.containsAnyInSets(
                            collisionBoxes, protocol.getCollisionLocation(), true,
                            WorldUtils.collisionMaterials
                    )) {
                        jumpHeightCheck.trigger("type: jump(height), box: " + toY + ", vertical: " + deltaY + ", jump-effect: " + jumpEffect + ", air-ticks: " + airTime, protocol.getFromLocation(), 0, true);
                    }
                }
            } else if (protocol.version == MultiVersion.MCVersion.OTHER || protocol.isVersionAtLeast(MultiVersion.referenceVersion)) {
                // Runs only for a matching height on clients at OTHER or at least the reference
                // version; the ceiling is the larger of the effect's air time and
                // MathUtils.toInt(20.0).
                int ceilAirTime = Math.max(jumpAirTime, MathUtils.toInt(20.0));

                // Requires the player to be ungrounded at both ends of the move and to have no
                // air-time exemption.
                if (!protocol.player.isGroundedAt(protocol.getLocation(), true) && !protocol.player.isGroundedAt(protocol.getFromLocation(), false) && !protocol.player.movement.hasAirTimeExemption()) {
                    int airTime = protocol.player.movement.getAirTicks();

                    if (airTime > ceilAirTime) {
                        jumpTicksCheck.trigger("type: jump(ticks), box: " + toY + ", vertical: " + deltaY + ", jump-effect: " + jumpEffect + ", air-ticks: " + airTime + ", limit: " + ceilAirTime, protocol.getFromLocation(), 0, true);
                    }
                }
            }
        }
    }

}
