/*
 * Predicts each move's vertical velocity and flags the player when the observed change in Y keeps
 * drifting away from that prediction. The prediction lives in playerData.state.movement.velocityY.
 * Airborne moves apply gravity 0.08 and then drag 0.98, and many situational branches (landing,
 * first air move, server velocity, liquids, ceilings, potions, climbing, vehicles, boats,
 * teleports) overwrite the prediction with the observed y to excuse it. Ground and air counters
 * are advanced separately through onGroundUpdate, while resetState and onSlimeBoost arm one-off
 * allowances. Any mismatch that remains feeds a decaying buffer, and a flag is raised only after
 * that buffer crosses thresholds.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.gravity.packets;

import com.ixsaren.spartan.abstraction.check.Check;
import com.ixsaren.spartan.abstraction.check.CheckContext;
import com.ixsaren.spartan.abstraction.check.MovementCheck;
import com.ixsaren.spartan.abstraction.world.BlockLocation;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.check.implementation.movement.data.MovementData;
import com.ixsaren.spartan.abstraction.player.PotionEffectState;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.utils.math.MathUtils;
import com.ixsaren.spartan.utils.minecraft.entity.EntityUtils;
import com.ixsaren.spartan.utils.minecraft.entity.PotionEffectUtils;
import com.ixsaren.spartan.utils.minecraft.world.BlockUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.entity.AbstractHorse;
import org.bukkit.entity.Boat;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Horse;
import org.bukkit.entity.Minecart;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffectType;

public class GravityCheck extends MovementCheck {
    /**
     * Most of these are countdown windows: a branch sets them to a small value and later moves
     * decrement them. airTicks and onGroundTicks are counted only by updateGroundState, and
     * tickCount is incremented there and zeroed on every moving tick. levitationLevel and
     * slowFallLevel hold a potion amplifier plus one, not a tick count.
     */
    private int airTicks = 0, onGroundTicks = 0, vehicleTicks = 0,
            tickCount = 0, nearbyTicks = 0, idleTicks = 0, levitationTicks = 0,
            climbTicks = 0, liquidTicks = 0, levitationLevel = 0, slowFallTicks = 0,
            slowFallLevel = 0, swimTicks = 0;
    /**
     * One-shot carry-overs between moves. For example, pendingBounce is set on a bouncy block or a
     * matched velocity event and is cleared once a small downward gap has been excused.
     */
    private boolean slimeJump = false, lastWallContact = false, slimeBoost = false,
            wasDelayedFall = false, wasAboveLastGround = false, pendingBounce = false, boosted = false;
    private int boostTicks = 0, jumpTicks = 0, landingTicks = 0, riseTicks = 0;
    /**
     * Decaying violation buffer. offsetCount is a double because the decay step subtracts 0.30 and
     * divides by 1.08, so it takes fractional values.
     */
    private double offsetSum = 0, offsetCount = 0;
    private int glideTicks = 0;
    /**
     * Running total of negative y over consecutive falling air moves. It is zeroed by any
     * non-negative air move or by a levitation excuse, and it widens the jump limit while
     * jumpTicks is active.
     */
    private double fallDistance = 0;
    /**
     * Y of the latest on-ground move, compared on the next landing to tell whether the player
     * ended above it.
     */
    private double lastGroundY = 0;
    /**
     * Armed to 0.35 by resetState; it excuses one mismatch no larger than this and is then
     * cleared.
     */
    private double minVelocity = 0;

    public GravityCheck(CheckContext context) {
        super(context, null, Check.DetectionType.PACKETS, "gravity_packets", true);
    }

    public void run() {
        execute(() -> {
            // When riding, ground state comes from the vehicle, the same rule updateGroundState
            // uses.
            boolean onGround = playerData.state.getVehicle() != null
                    ? playerData.state.getVehicle().isOnGround()
                    : playerData.isOnGround();
            Location end = playerData.getLocation();
            Location start = playerData.getPreviousLocation();

            double xDif = end.getX() - start.getX();
            double zDif = end.getZ() - start.getZ();
            // Read only by the hover excuse further down.
            double horizontalDistance = Math.sqrt(xDif * xDif + zDif * zDif);

            // Moves with no change on any axis skip the whole simulation; only the wall-contact
            // update at the end still runs.
            if (end.getX() != start.getX() || end.getY() != start.getY() || end.getZ() != start.getZ()) {
                double y = end.getY() - start.getY();
                double gravity = 0.08D;

                tickCount = 0;
                // The && binds before ?:, so while jumping with y under 1.5 jump heights the
                // observed y itself becomes jumpY. With a jump height of 0.42 the cut-off is 0.63:
                // y=0.5 gives jumpY 0.5, while y=0.7 gives 0.42.
                double jumpY = isJumping()
                        && getJumpHeight() * 1.5 > y ? y : getJumpHeight();

                // Jump-reducing blocks cut the allowance to a tenth, for example 0.42 to 0.042.
                if (BlockUtils.reducesJump(
                        new BlockLocation(end).getBlock().getType())) {
                    jumpY /= 10;
                }

                boolean inFluid = isInFluid();

                if (isOnBouncyBlock()) {
                    pendingBounce = true;
                }

                if (onGround) {
                    wasAboveLastGround = playerData.getLocation().getY() > lastGroundY;
                    // Any ground move other than the one where onGroundTicks is exactly 1 predicts
                    // zero. Tiny nonzero y below 0.08 is accepted under a ceiling, on a bouncy
                    // block or while climbing.
                    if (onGroundTicks != 1) {
                        setVelocityY(0.0);
                        if (abs(y) < 0.08 && abs(y) > 0 && (hasSolidAbove(end) || isOnBouncyBlock() || isOnClimbable())) {
                            setVelocityY(y);
                        }
                    } else {
                        // The compound assignment changes the stored velocity before scaling, but
                        // the next line replaces it with 0, so only deltaY uses it. A stored -0.3
                        // gives (-0.38)*0.98 ≈ -0.3724, so any y between that and 0 becomes the
                        // prediction.
                        double deltaY = (playerData.state.movement.velocityY -= gravity)
                                * 0.98000001907348633D;
                        setVelocityY(0.0);

                        if (y > deltaY && y < 0.0) {
                            setVelocityY(y);
                        } else if (wasDelayedFall && y < 0.5) {
                            setVelocityY(y);
                        }

                        if (isOnBouncyBlock()) {
                            slimeJump = true;
                        }
                    }

                    // Climbing on the ground opens a two-move window where nonzero y below 0.785
                    // is accepted.
                    if (isClimbing()) {
                        glideTicks = 2;
                    }
                    if (glideTicks > 0 && y != 0.0 && y < 0.785) {
                        setVelocityY(y);
                        glideTicks--;
                    }

                    lastGroundY = playerData.getLocation().getY();
                } else if (airTicks == 1) {
                    if (y > 0.0) {
                        setVelocityY((float) jumpY);
                    } else {
                        setVelocityY(-gravity
                                * 0.98000001907348633D);
                    }
                    if (slimeJump) {
                        // jumpTicks is only decremented in this first-air branch, so it counts
                        // first-air moves, not ticks.
                        jumpTicks = 3;
                    }
                    if (jumpTicks > 0) {
                        // Falls widen the allowance, for example fallDistance -2.0 gives 0.42 +
                        // 2.0*0.09 = 0.60.
                        double jumpLimit = getJumpHeight() + abs(fallDistance) * 0.09;

                        if (y == 0.0) {
                            setVelocityY(0.0);
                        } else if (jumpLimit > y) {
                            setVelocityY(y);
                        }
                        jumpTicks--;
                    }
                } else {
                    // Stays true only on the move where airTicks is exactly 14; the next airborne
                    // move sets it back to false.
                    wasDelayedFall = airTicks == 14;
                    MovementData movement = playerData.state.movement;

                    // Gravity before drag: a 0.42 jump becomes (0.42-0.08)*0.98 = 0.3332 on the
                    // next tick. The clamp below caps falling speed at -3.92.
                    movement.velocityY -= gravity;
                    movement.velocityY *= 0.98000001907348633D;
                    if (playerData.state.movement.velocityY < -3.92) {
                        playerData.state.movement.velocityY = -3.92;
                    }

                    slimeJump = false;
                }

                // landingTicks is armed here and counted down once per moving tick below.
                if (playerData.getFlags().pendingVelocity) {
                    landingTicks = 2;
                }
                // Two passes for pending velocity: the first accepts y up to 0.25, the second y up
                // to 1.0. Whichever passes first clears the flag. If the gap is within 0.01,
                // neither runs and the flag stays pending.
                if (gapFromVelocity(y) > 0.01 && playerData.getFlags().pendingVelocity && y <= 0.25) {
                    setVelocityY(y);
                    playerData.getFlags().pendingVelocity = false;
                }

                if (landingTicks > 0) {
                    landingTicks--;
                }
                if (gapFromVelocity(y) > 0.01 && playerData.getFlags().pendingVelocity && y <= 1.00) {
                    setVelocityY(y);
                    playerData.getFlags().pendingVelocity = false;
                }

                // lastWallContact still holds the previous move's value, because it is written at
                // the end of run. The boost is consumed only after wall contact and opens a
                // four-move window used by the boosted-jump step.
                if (gapFromVelocity(y) > 0.001 && playerData.getFlags().pendingWallBoost && lastWallContact) {
                    playerData.getFlags().pendingWallBoost = false;
                    boostTicks = 4;
                }

                if ((isClimbing() || isOnStep()) && y != 0 && y < 0.51) {
                    setVelocityY(y);
                }

                // Servers/plugins that send their own velocity
                double deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // deltaY here, and at each later recompute, compares magnitudes against whatever
                // the earlier steps left as the prediction.
                if (!playerData.velocityEvents.isEmpty() && deltaY > 0.001) {
                    applyVelocityEvent(y);
                }

                // Liquids
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // After liquid is detected, two more moves in the same y band are excused so
                // leaving the liquid does not flag.
                if (liquidTicks > 0 && deltaY > 0.001 && y < 0.118 && y > -0.16) {
                    // smooth transition
                    setVelocityY(y);
                    liquidTicks--;
                } else if (deltaY > 0.001 && y < 0.118 && y > -0.16 && isInLiquid()) {
                    setVelocityY(y);
                    liquidTicks = 2;
                }

                // When a solid block is above the player
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // Under a ceiling, y below the prediction but above -0.08 is accepted, and a
                // three-move tail continues after leaving it. Once idleTicks passes 18 on matching
                // moves, that tail drains without excusing anything.
                if (deltaY > 0.008 && hasSolidAbove(end)) {
                    if (y < getVelocityY() && y > (-0.08d)) {
                        setVelocityY(y);
                        nearbyTicks = 3;
                        idleTicks = 0;
                    }
                } else if (deltaY > 0.008 && nearbyTicks > 0) {
                    if (y < getVelocityY() && y > (-0.08d)) {
                        setVelocityY(y);
                        nearbyTicks--;
                        idleTicks = 0;
                    }
                } else if (idleTicks > 18 && nearbyTicks > 0) {
                    nearbyTicks--;
                    idleTicks = 0;
                }

                // Swimming detection (1.13+)
                boolean inWater = isInWater();
                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13) && playerData.getPlayer().isSwimming()) {
                    swimTicks = 2;
                } else if (swimTicks > 0) {
                    swimTicks--;
                }

                // This solid-contact test samples the block grid around a point 0.1 below end.
                double baseLimit = isNearSolid(end) ? 0.4 : 0.2;

                // When actually swimming (isSwimming), use up to 0.4 gap for ascending
                double gapLimit = MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13) ? (swimTicks > 0 ? 0.4 : baseLimit) : baseLimit;

                // deltaY here is still the value computed before the ceiling step. Water allows
                // rises up to 0.8 and arms eight rise moves; other fluids use gapLimit and arm
                // five.
                if (deltaY > 0.01 && inFluid && y > -3.92 && y < (inWater ? 0.8 : gapLimit)) {
                    setVelocityY(y);
                    riseTicks = inWater ? 8 : 5;
                }

                // Jump after slime: only the move that leaves the slime block is excused
                if (abs(abs(y) - abs(getVelocityY())) > 0.01 && slimeBoost && y < 4.2d) {
                    setVelocityY(y);
                }
                // Cleared on every moving tick, so an onSlimeBoost signal excuses at most the next
                // move.
                slimeBoost = false;

                // Fluid conflict
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // Rise moves are spent only while the gap is already below 0.14.
                if (riseTicks > 0 && deltaY < 0.14) {
                    riseTicks--;
                    setVelocityY(y);
                }

                // Levitation
                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_9)) {
                    PotionEffectState levEffect = playerData.state.getPotionEffect(PotionEffectType.LEVITATION, 0);
                    if (levEffect != null || levitationTicks > 0) {
                        double riseLimit;

                        if (levEffect != null) {
                            levitationTicks = 2;
                            // While the effect is present, the limit is 0.05*amplifier + 1.0, so
                            // amplifier 0 gives 1.0. levitationTicks is set to 2 and then dropped
                            // to 1 on the same move, so one grace move follows the effect's end,
                            // with limit 0.05*level.
                            riseLimit = 0.05 * levEffect.effect.getAmplifier() + 1.0;
                            levitationLevel = (levEffect.effect.getAmplifier() + 1);
                        } else {
                            // Grace limits come from other setters too: onSlimeBoost's level 4
                            // gives 0.2, and gliding's level 3 gives 0.15.
                            riseLimit = 0.05 * levitationLevel;
                        }

                        if (y < riseLimit && y >= 0.00) {
                            setVelocityY(y);
                            fallDistance = 0.0;
                        }

                        if (levitationTicks > 0) {
                            levitationTicks--;
                        }
                    }
                }

                // Slow falling potion
                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13)) {
                    PotionEffectState slowEffect = playerData.state.getPotionEffect(PotionEffectType.SLOW_FALLING, 0);
                    if (slowEffect != null || slowFallTicks > 0) {
                        double fallLimit;

                        if (slowEffect != null) {
                            slowFallTicks = 2;
                            // For non-negative amplifiers fallLimit is at least 0.5, so any
                            // downward y is accepted while the effect or its one-move tail lasts.
                            fallLimit = 0.02 * slowEffect.effect.getAmplifier() + 0.5;
                            slowFallLevel = (slowEffect.effect.getAmplifier() + 1);
                        } else {
                            fallLimit = 0.02 * slowFallLevel + 0.5;
                        }

                        if (y < fallLimit && y < 0) {
                            setVelocityY(y);
                        }

                        if (slowFallTicks > 0) {
                            slowFallTicks--;
                        }
                    }
                }

                // Riptide / gliding / elytra
                if (playerData.state.movement.isGliding()
                        || playerData.state.movement.isRiptiding()
                        || playerData.flightTicks > 0) {
                    // These modes accept any y and leave a levitation tail of level 3, which
                    // limits rises to 0.15 once they end.
                    setVelocityY(y);
                    levitationTicks = 3;
                    levitationLevel = 3;
                }

                // Fall velocity detection
                if (!onGround) {
                    // The first air move starts the total only when falling; later moves add falls
                    // and reset on any non-negative y.
                    if (airTicks == 1) {
                        if (y < 0.0) {
                            fallDistance = y;
                        }
                    } else {
                        if (y < 0.0) {
                            fallDistance += y;
                        } else {
                            fallDistance = 0.0;
                        }
                    }
                }

                // Climbable conflict
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // Mirrors the liquid window: a small downward y on a climbable is excused, plus
                // two more moves after it.
                if (climbTicks > 0 && deltaY > 0.001 && y < 0.00 && y > -0.16) {
                    // smooth transition
                    setVelocityY(y);
                    climbTicks--;
                } else if (deltaY > 0.001 && y < 0.00 && y > -0.16 && isOnClimbable()) {
                    setVelocityY(y);
                    climbTicks = 2;
                }

                // Boosted jump from structure
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                // The window armed by the wall boost; using it sets boosted so a later step can
                // excuse the small drop after the boost.
                if (deltaY > 0.001 && boostTicks > 0 && y > 0.0 && y < 1.52d) {
                    setVelocityY(y);
                    boosted = true;
                    boostTicks--;
                }

                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                if (deltaY > 0.001 && minVelocity > 0 && deltaY <= minVelocity) {
                    setVelocityY(y);
                    minVelocity = 0;
                }

                boolean boatNearby = false;
                // Scans entities within 2 for any boat; a nearby boat without riding loosens the
                // match to gaps under 0.6.
                for (Entity entity : playerData.state.getNearbyEntities(2)) {
                    if (entity instanceof Boat) {
                        boatNearby = true;
                        break;
                    }
                }

                // Account for boats too much, with other entities, the prediction must match
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                if (playerData.state.getVehicle() == null && boatNearby && deltaY < 0.6) {
                    setVelocityY(y);
                }

                // Riding a vehicle
                if (playerData.state.getVehicle() != null) {
                    // Counts consecutive vehicle moves next to solid blocks; the final limit
                    // tolerates descents of 0.36 until this reaches 10.
                    vehicleTicks = isNearSolid(playerData.state.getVehicle().getLocation()) ? vehicleTicks + 1 : 0;
                }
                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference
                if (deltaY > 0.005 && playerData.state.getVehicle() != null) {
                    boolean horse;

                    Entity entity = playerData.state.getVehicle();
                    if (EntityUtils.abstractHorseSupported) {
                        horse = entity instanceof AbstractHorse;
                    } else {
                        //noinspection deprecation
                        horse = entity instanceof Horse;
                    }

                    // Next to solid blocks, |y| up to 0.3 is accepted for non-horses unless a boat
                    // is nearby and the vehicle is on ground; otherwise the bound is 1.0. Away
                    // from blocks, minecarts may go below 0.16 and other vehicles below
                    // prediction/1.6.
                    if (isNearSolid(entity.getLocation()) && abs(y) <= ((!horse && (!boatNearby || !entity.isOnGround())) ? 0.3 : 1.0)) {
                        setVelocityY(y);
                    } else if (!isNearSolid(entity.getLocation()) && y < (entity instanceof Minecart ? 0.16 : (getVelocityY() / 1.6))) {
                        setVelocityY(y);
                    }
                }

                // Hover
                if (!playerData.isUsingVersionOrGreater(MultiVersion.MCVersion.V1_19)
                        && airTicks > 5
                        && airTicks < 10 && y < getVelocityY() + 0.04
                        && horizontalDistance < 0.1) {
                    double hoverDistance = 0.076;

                    PotionEffectState effect = playerData.state.getPotionEffect(PotionEffectUtils.JUMP_BOOST, 1);
                    if (effect != null) {
                        // Each jump-boost level adds 0.04, capped at 0.16: amplifier 1 gives
                        // 0.156, and amplifier 2 would give 0.196, which is capped.
                        hoverDistance += 0.04 * (effect.effect.getAmplifier() + 1);

                        if (hoverDistance > 0.16) {
                            hoverDistance = 0.16D;
                        }
                    }

                    if (gapFromVelocity(y) < hoverDistance) {
                        setVelocityY(y);
                    }
                }

                if (playerData.getFlags().pendingLaunch && gapFromVelocity(y) < 1.20) {
                    setVelocityY(y);
                    playerData.getFlags().pendingLaunch = false;
                }

                // Both carry-overs excuse only a y below the prediction within a small gap, then
                // clear themselves.
                if (pendingBounce && getVelocityY() > y && gapFromVelocity(y) <= 0.08) {
                    setVelocityY(y);
                    pendingBounce = false;
                }
                if (boosted && getVelocityY() > y && gapFromVelocity(y) <= 0.10) {
                    setVelocityY(y);
                    boosted = false;
                }

                // Teleport
                if (playerData.state.trackers.has(PlayerTrackers.TrackerType.TELEPORT, "tp") && gapFromVelocity(y) < 0.16) {
                    setVelocityY(y);
                }

                deltaY = abs(abs(y) - abs(getVelocityY())); // get vertical difference

                // On foot the tolerance is 0.009. In a vehicle, descents during the first ten
                // near-solid moves allow 0.36, and everything else 0.09.
                double limit = 0.009;

                if (playerData.state.getVehicle() != null) {
                    limit = (y < 0 && vehicleTicks < 10) ? 0.36 : 0.09;
                }

                if (deltaY > limit) {
                    // Teleport while in a vehicle
                    if (playerData.state.trackers.has(PlayerTrackers.TrackerType.VEHICLE, "vh_tp") && deltaY < 1.9) {
                        // A tracked vehicle teleport resets the prediction to zero without
                        // touching the buffer.
                        setVelocityY(0.0);
                    } else {
                        // Momentum -> jump
                        if (wasAboveLastGround && airTicks == 1 && getVelocityY() > y && gapFromVelocity(y) <= 0.03) {
                            // Returning leaves the lambda, so the prediction is not resynced at
                            // the bottom and lastWallContact keeps its old value.
                            return;
                        }
                        // Inside block
                        if (isInsideSolid(start.clone().add(0, .5, 0)) && end.distance(start) < 0.3) {
                            return;
                        }

                        offsetSum += deltaY;
                        offsetCount++;

                        // Flags need a sum over 0.05 (0.6 in a vehicle) and a count above a
                        // threshold: 0 on the first air move or when the sum exceeds 0.30, 1 above
                        // 0.16, else 3. A single 0.06 mismatch mid-air gives count 1, which is
                        // below 3, so it does not flag.
                        if (offsetSum > (playerData.state.getVehicle() != null ? 0.6 : 0.05)) {
                            StringBuilder offset = new StringBuilder(String.valueOf(MathUtils.round(deltaY, 6.0)));
                            // deltaY is non-negative here, so below 1 the text starts with a zero
                            // that is dropped, for example 0.0312 becomes .0312.
                            if (deltaY < 1.0) {
                                offset.deleteCharAt(0);
                            }

                            if (offsetCount > (airTicks == 1 ? 0 : offsetSum > 0.30 ? 0 : (offsetSum > 0.16 ? 1 : 3))) {
                                flag("type: simulation[gravity], y: " + offset);
                            }
                        }

                        // Resyncing to the observed y stops one error from being counted again on
                        // every later tick.
                        setVelocityY(y);

                        // Decay trace: sum 0.06, count 1 becomes 0.056 and 0.7, then count 0.648,
                        // then sum 0.056/1.17 ≈ 0.0479 because the count is under 4.
                        if (offsetSum > 0.0) {
                            offsetSum -= 0.004;
                        }
                        if (offsetCount > 0.0) {
                            offsetCount -= 0.30;
                        }
                        offsetCount /= 1.08;
                        offsetSum /= (offsetCount < 4.0 ? 1.17 : 1.04);
                    }
                } else {
                    // Matching moves drain the sum by 1%. idleTicks feeds the ceiling-tail decay
                    // and wraps back to 0 at 48.
                    idleTicks++;
                    offsetSum /= 1.01;

                    if (idleTicks == 48) {
                        idleTicks = 0;
                    }
                }
            }

            // Also runs for stationary packets; the wall-boost step reads it on the next move.
            lastWallContact = isTouchingWall();
        });
    }

    /**
     * Compares magnitudes only, so y=-0.3 against a prediction of 0.3 gives a gap of 0.
     */
    private double gapFromVelocity(double y) {
        return abs(abs(y) - abs(getVelocityY()));
    }

    /**
     * Only the first queued event whose Y magnitude is within 0.08 of y is used and removed, after
     * the loop ends. Unmatched events stay queued for later moves.
     */
    private void applyVelocityEvent(double y) {
        PlayerVelocityEvent velocity = null;

        for (PlayerVelocityEvent event : playerData.velocityEvents) {
            if (isClose(y, event.getVelocity().getY())) {
                setVelocityY(y);
                pendingBounce = true;
                velocity = event;
                break;
            }
        }

        if (velocity != null) {
            playerData.velocityEvents.remove(velocity);
        }
    }

    private boolean isClose(double d, double f) {
        return abs(abs(d) - abs(f)) < 0.08;
    }

    /**
     * Zeroes the ground and air counters and the prediction, arms a one-off 0.35 allowance, and
     * keeps two thirds of the buffered offset.
     */
    public void resetState() {
        execute(() -> {
            airTicks = 0;
            onGroundTicks = 0;
            minVelocity = 0.35;
            offsetSum /= 1.5;
            setVelocityY(0.0);
        });
    }

    /**
     * Exactly one of the two counters grows on each call; the other is zeroed. Vehicle ground
     * state overrides the passed flag.
     */
    private void updateGroundState(boolean isOnGround) {
        tickCount++;
        boolean onGround = playerData.state.getVehicle() != null ? playerData.state.getVehicle().isOnGround() : isOnGround;
        onGroundTicks = onGround ? onGroundTicks + 1 : 0;
        airTicks = onGround ? 0 : airTicks + 1;
    }

    public void onGroundUpdate(boolean isOnGround) {
        execute(() -> updateGroundState(isOnGround));
    }

    /**
     * Besides the one-move slime excuse, opens a 13-move levitation tail at level 4, allowing
     * rises below 0.2.
     */
    public void onSlimeBoost() {
        execute(() -> {
            slimeBoost = true;
            levitationTicks = 13;
            levitationLevel = 4;
        });
    }

    // Helpers
    private double getJumpHeight() {
        double jumpHeight = 0.42;
        PotionEffectState effect = playerData.state.getPotionEffect(PotionEffectUtils.JUMP_BOOST, 1);
        if (effect != null) {
            jumpHeight += 0.1 * (effect.effect.getAmplifier() + 1);
        }
        return jumpHeight;
    }

    private double abs(double d) {
        return Math.abs(d);
    }

    /**
     * The prediction is kept in playerData.state.movement rather than in a field of this check.
     */
    private double getVelocityY() {
        return playerData.state.movement.velocityY;
    }

    private void setVelocityY(double d) {
        playerData.state.movement.velocityY = d;
    }

    private boolean isInFluid() {
        return playerData.getEnvironment().isInFluid();
    }

    private boolean isInWater() {
        return playerData.getEnvironment().isInWater();
    }

    private boolean isClimbing() {
        return playerData.getEnvironment().isClimbing();
    }

    /**
     * Reads the same environment call as isClimbing.
     */
    private boolean isOnClimbable() {
        return playerData.getEnvironment().isClimbing();
    }

    private boolean isJumping() {
        return playerData.getEnvironment().isJumping();
    }

    private boolean isInLiquid() {
        return playerData.getEnvironment().isInLiquid();
    }

    private boolean isOnBouncyBlock() {
        return playerData.getEnvironment().isOnBouncyBlock();
    }

    private boolean isTouchingWall() {
        return playerData.getEnvironment().isTouchingWall();
    }

    private boolean isOnStep() {
        return playerData.getEnvironment().isOnStep();
    }

    /**
     * Samples 75 points: x and z from -1.0 to 1.0 in 0.5 steps, and heights 0.9, 1.4 and 1.9 above
     * the feet. A null material counts as not solid.
     */
    private boolean hasSolidAbove(Location l) {
        double x = l.getX(), y = l.getY() - 0.10D, z = l.getZ();

        for (int a = -2; a <= 2; a++) {
            for (double b = 1.0; b <= 2.0; b += 0.5D) {
                for (int c = -2; c <= 2; c++) {
                    Material mat = playerData.blockCache.getMaterial(new Location(playerData.getWorld(), x + a * 0.5D, y + b, z + c * 0.5D));
                    if (mat != null && BlockUtils.isSolid(mat)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Samples 27 points in a cube 0.6 wide around center, 0.3 apart. A null material counts as not
     * solid.
     */
    private boolean isInsideSolid(Location center) {
        double x = center.getX(), y = center.getY(), z = center.getZ();
        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                for (int c = -1; c <= 1; c++) {
                    Material mat = playerData.blockCache.getMaterial(
                            new Location(playerData.getWorld(), x + a * 0.3D,
                                    y + b * 0.3D, z + c * 0.3D));
                    if (mat != null && BlockUtils.isSolid(mat)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Samples the 3×3×3 block neighbourhood around a point 0.1 below loc, one block apart.
     */
    private boolean isNearSolid(Location loc) {
        double x = loc.getX(), y = loc.getY() - 0.10D, z = loc.getZ();

        for (int a = -1; a <= 1; a++) {
            for (int b = -1; b <= 1; b++) {
                for (int c = -1; c <= 1; c++) {
                    Material mat = playerData.blockCache.getMaterial(new Location(playerData.getWorld(), x + a, y + b, z + c));
                    if (mat != null && BlockUtils.isSolid(mat)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
