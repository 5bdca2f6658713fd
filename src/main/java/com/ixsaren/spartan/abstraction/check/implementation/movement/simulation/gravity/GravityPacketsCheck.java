/*
 * Predicts the vertical velocity of each move with a gravity of 0.08 per tick and a drag factor of
 * about 0.98, and flags players whose vertical delta keeps differing from that prediction. run
 * does the work: it builds a base prediction from the ground and air counters, which only
 * updateGround advances (through handleGround). A long chain of special cases then replaces the
 * prediction with the observed delta, covering jumps, fluids, ceilings, climbing, potions,
 * velocity events, bounces, vehicles and teleports. Each case writes the shared movement
 * velocityY, so later cases compare against the updated value, and any mismatch that remains feeds
 * a decaying buffer that drives flag.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.gravity;

import com.ixsaren.spartan.abstraction.check.Check;
import com.ixsaren.spartan.abstraction.check.CheckContext;
import com.ixsaren.spartan.abstraction.check.MovementCheck;
import com.ixsaren.spartan.abstraction.check.implementation.movement.data.MovementData;
import com.ixsaren.spartan.abstraction.player.PotionEffectState;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.world.BlockLocation;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.utils.math.MathUtils;
import com.ixsaren.spartan.utils.minecraft.entity.PotionEffectUtils;
import com.ixsaren.spartan.utils.minecraft.world.BlockUtils;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffectType;

/**
 * Keeps its counters per instance and reads and writes the player's shared movement velocityY as
 * its running vertical prediction.
 */
public class GravityPacketsCheck extends MovementCheck {
    public GravityPacketsCheck(CheckContext checkInfo) {
        // Registered as a packet-based detection under the name gravity_packets.
        super(checkInfo, null, Check.DetectionType.PACKETS, "gravity_packets", true);
    }

    /**
     * Ticks spent airborne or grounded, advanced only by updateGround. airTicks 1 marks the first
     * move after leaving the ground, and groundTicks 1 marks the landing move.
     */
    private int airTicks = 0;
    private int groundTicks = 0;
    private int vehicleFallTicks = 0;
    private int ticksSinceMove = 0;
    private int ceilingTicks = 0;
    private int stableTicks = 0;
    private int levitationTicks = 0;
    private int climbDescendTicks = 0;
    private int smallMotionTicks = 0;
    private int slowFallingTicks = 0;
    private int levitationLevel = 0;
    private int slowFallingLevel = 0;
    private int swimTicks = 0;
    private boolean specialJump = false;
    private boolean nearWall = false;
    private boolean velocityBoosted = false;
    private boolean longFall = false;
    private boolean steppedUp = false;
    private boolean specialDescent = false;
    private boolean bounceDescent = false;
    private int bounceTicks = 0;
    private int jumpTicks = 0;
    private int placeTicks = 0;
    private int riseTicks = 0;
    /**
     * Accumulated size of unexplained mismatches. Once it passes 0.05 a flag becomes possible, and
     * it decays on every scored and every matching tick.
     */
    private double buffer = 0.0D;
    /**
     * Count of scored mismatches. It must exceed a requirement that shrinks as buffer grows before
     * flag is called.
     */
    private double violations = 0.0D;
    private int climbRiseTicks = 0;
    /**
     * Set to 5 on teleport. Each mismatch below 1.5 spends one grace tick instead of adding to
     * buffer.
     */
    private int graceTicks = 0;
    /**
     * Running sum of downward deltas while airborne, reset by any upward move. It raises the jump
     * allowance after a bouncy landing.
     */
    private double fallDistance = 0.0D;
    private double lastGroundY = 0.0D;
    /**
     * One-shot tolerance set by resetTracking. The next mismatch within it is accepted and the
     * tolerance is cleared.
     */
    private double resetLeniency = 0.0D;

    @Override
    public void run() {
        execute(() -> {
            // Bubble columns skip the whole tick, including the nearWall refresh at the end.
            if (this.playerData.state.trackers.has(PlayerTrackers.TrackerType.BUBBLE_WATER)) {
                return;
            }
            // While riding, the vehicle's ground state decides which prediction branch is used.
            boolean onGround = this.playerData.state.getVehicle() != null ? this.playerData.state.getVehicle().isOnGround() : this.playerData.isOnGround();
            Location location = this.playerData.getLocation();
            Location from = this.playerData.getPreviousLocation();
            double deltaX = location.getX() - from.getX();
            double deltaZ = location.getZ() - from.getZ();
            double horizontal = Math.sqrt(deltaX * deltaX + deltaZ * deltaZ);
            // Teleports open a five-tick grace window that is used further down when scoring
            // mismatches.
            if (this.playerData.state.movement.hasTeleported()) {
                this.graceTicks = 5;
            }
            // Stationary ticks skip all prediction and scoring, so ticksSinceMove keeps growing in
            // updateGround until the next real move.
            if (location.getX() != from.getX() || location.getY() != from.getY() || location.getZ() != from.getZ()) {
                double deltaY = location.getY() - from.getY();
                double gravity = 0.08D;
                this.ticksSinceMove = 0;
                // When jumping and the delta is below 1.5 times the normal jump height, the delta
                // itself is taken as the height. For example, with Jump Boost amplifier 1 the
                // height is 0.62, so any delta under 0.93 is used as is.
                double jumpHeight = this.isJumping() && this.getJumpHeight() * 1.5D > deltaY ? deltaY : this.getJumpHeight();
                if (BlockUtils.reducesJump(new BlockLocation(location).getBlock().getType())) {
                    // Blocks that reduce jumping cut the allowance tenfold, for example 0.42 to
                    // 0.042.
                    jumpHeight /= 10.0D;
                }
                boolean inFluid = this.isInFluid();
                if (this.isOnBouncyBlock()) {
                    this.specialDescent = true;
                }
                if (onGround) {
                    // Compares against the Y of the previous grounded move. lastGroundY starts at
                    // 0 until the first ground tick records it.
                    this.steppedUp = this.playerData.getLocation().getY() > this.lastGroundY;
                    // Past the landing tick, ground motion is zero. Small deltas under 0.08 are
                    // still accepted under a ceiling, on bouncy blocks or on climbables.
                    if (this.groundTicks != 1) {
                        this.setMotionY(0.0D);
                        if (absolute(deltaY) < 0.08D && absolute(deltaY) > 0.0D && (this.isUnderBlock(location) || this.isOnBouncyBlock() || this.isOnClimbable())) {
                            this.setMotionY(deltaY);
                        }
                    } else {
                        // The compound assignment also advances velocityY by gravity before the
                        // prediction is zeroed. Example: velocityY -0.6 becomes -0.68, so expected
                        // is about -0.6664, and a landing delta between that and 0 is accepted.
                        double expected = (this.playerData.state.movement.velocityY -= gravity) * 0.9800000190734863D;
                        this.setMotionY(0.0D);
                        if (deltaY > expected && deltaY < 0.0D) {
                            this.setMotionY(deltaY);
                        } else if (this.longFall && deltaY < 0.5D) {
                            this.setMotionY(deltaY);
                        }

                        if (this.isOnBouncyBlock()) {
                            // A landing on a bouncy block arms specialJump, which grants three
                            // jump allowance ticks on the next takeoff.
                            this.specialJump = true;
                        }
                    }

                    if (this.isClimbing()) {
                        this.climbRiseTicks = 2;
                    }

                    // Climbing accepts rises below 0.785 for up to two moves after being detected.
                    if (this.climbRiseTicks > 0 && deltaY != 0.0D && deltaY < 0.785D) {
                        this.setMotionY(deltaY);
                        this.climbRiseTicks--;
                    }

                    this.lastGroundY = this.playerData.getLocation().getY();
                } else if (this.airTicks == 1) {
                    if (deltaY > 0.0D) {
                        // On the first airborne move an upward delta predicts a jump of
                        // jumpHeight, narrowed to float precision.
                        this.setMotionY((float) jumpHeight);
                    } else {
                        // A first airborne move that is not upward predicts one tick of falling
                        // from rest, -0.08 times 0.98, about -0.0784.
                        this.setMotionY((-gravity) * 0.9800000190734863D);
                    }

                    if (this.specialJump) {
                        this.jumpTicks = 3;
                    }

                    if (this.jumpTicks > 0) {
                        // The allowance grows with the distance fallen before the bounce. Example:
                        // a fall of 3 blocks gives 0.42 + 0.27 = 0.69.
                        double jumpHeights = this.getJumpHeight() + this.absolute(this.fallDistance) * 0.09D;
                        if (deltaY == 0.0D) {
                            this.setMotionY(0.0D);
                        } else if (jumpHeights > deltaY) {
                            this.setMotionY(deltaY);
                        }

                        this.jumpTicks--;
                    }
                } else {
                    // Deeper into the air the prediction follows gravity then drag. longFall is
                    // true only when this move happens at airTicks 14.
                    this.longFall = this.airTicks == 14;
                    MovementData motion = this.playerData.state.movement;
                    motion.velocityY -= gravity;
                    motion.velocityY *= 0.9800000190734863D;
                    // Downward velocity is clamped at -3.92 so the prediction cannot grow without
                    // bound on long falls.
                    if (this.playerData.state.movement.velocityY < -3.92D) {
                        this.playerData.state.movement.velocityY = -3.92D;
                    }
                    this.specialJump = false;
                }

                if (this.playerData.getFlags().pendingVelocity) {
                    this.placeTicks = 2;
                }

                // Both checks clear pendingVelocity when they apply, so at most one of them accepts
                // the delta per tick. The first allows up to 0.25 and the second up to 1.0.
                if (this.motionDifference(deltaY) > 0.01D && this.playerData.getFlags().pendingVelocity && deltaY <= 0.25D) {
                    this.setMotionY(deltaY);
                    this.playerData.getFlags().pendingVelocity = false;
                }

                if (this.placeTicks > 0) {
                    --this.placeTicks;
                }

                if (this.motionDifference(deltaY) > 0.01D && this.playerData.getFlags().pendingVelocity && deltaY <= 1.0D) {
                    this.setMotionY(deltaY);
                    this.playerData.getFlags().pendingVelocity = false;
                }

                // Bouncing needs the pendingWallBoost flag and wall contact from the previous tick. It
                // then opens four ticks of upward allowance, applied further down.
                boolean bounce = this.motionDifference(deltaY) > 0.001D && this.playerData.getFlags().pendingWallBoost && this.nearWall;
                if (bounce) {
                    this.playerData.getFlags().pendingWallBoost = false;
                    this.bounceTicks = 4;
                }

                if ((this.isClimbing() || this.isOnStep()) && deltaY != 0.0D && deltaY < 0.51D) {
                    this.setMotionY(deltaY);
                }

                // A queued velocity event is consulted only when the observed magnitude differs
                // from the prediction by more than 0.001.
                double difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                if (!this.playerData.velocityEvents.isEmpty() && difference > 0.001D) {
                    this.applyVelocityEvent(deltaY);
                }

                // Recomputed because applyVelocityEvent may have replaced the prediction.
                difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                // Deltas between -0.16 and 0.118 are accepted in a liquid. Each
                // acceptance lets two further such ticks pass without the environment check.
                if (this.smallMotionTicks > 0 && difference > 0.001D && deltaY < 0.118D && deltaY > -0.16D) {
                    this.setMotionY(deltaY);
                    --this.smallMotionTicks;
                } else if (difference > 0.001D && deltaY < 0.118D && deltaY > -0.16D && this.isInLiquid()) {
                    this.setMotionY(deltaY);
                    this.smallMotionTicks = 2;
                }

                difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                // A delta below the prediction but above -0.08 is taken as ceiling contact. It
                // opens three further ticks of the same allowance once the ceiling is no longer
                // detected.
                if (difference > 0.008D && this.isUnderBlock(location)) {
                    if (deltaY < this.getMotionY() && deltaY > -0.08D) {
                        this.setMotionY(deltaY);
                        this.ceilingTicks = 3;
                        this.stableTicks = 0;
                    }
                } else if (difference > 0.008D && this.ceilingTicks > 0) {
                    if (deltaY < this.getMotionY() && deltaY > -0.08D) {
                        this.setMotionY(deltaY);
                        --this.ceilingTicks;
                        this.stableTicks = 0;
                    }
                } else if (this.stableTicks > 18 && this.ceilingTicks > 0) {
                    --this.ceilingTicks;
                    this.stableTicks = 0;
                }

                boolean inWater = this.isInWater();
                // Swimming state is only queried on 1.13+ servers and is held for two ticks after
                // swimming stops.
                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13) && this.playerData.getPlayer().isSwimming()) {
                    this.swimTicks = 2;
                } else if (this.swimTicks > 0) {
                    this.swimTicks--;
                }

                // The upper bound for deltas in a fluid is 0.4 near a solid block or while
                // swimming on 1.13+, and 0.2 otherwise. Water raises it to 0.8.
                double rawSplashConst = this.isNearBlock(location) ? 0.400000000000000000D : 0.200000000000000000D;
                double splashConst = MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13) ? (this.swimTicks > 0 ? 0.4 : rawSplashConst) : rawSplashConst;

                // Fluid deltas are accepted between -3.92 and the cap. Each acceptance starts the
                // rise window that is handled below.
                if (difference > 0.01D && inFluid && deltaY > -3.92D
                        && deltaY < (!inWater ? splashConst : 0.8D)) {
                    this.setMotionY(deltaY);
                    this.riseTicks = inWater ? 8 : 5;
                }

                difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                // onVelocityBoost arms this for a single moving tick, accepting any delta below
                // 4.2. It is cleared whether or not it was used.
                if (difference > 0.01D && this.velocityBoosted && deltaY < 4.2D) {
                    this.setMotionY(deltaY);
                }
                this.velocityBoosted = false;

                // After a fluid, deltas within 0.14 of the prediction keep being accepted for 5
                // ticks, or 8 after water.
                if (this.riseTicks > 0 && absolute(absolute(deltaY) - absolute(getMotionY())) < 0.14D) {
                    this.riseTicks--;
                    this.setMotionY(deltaY);
                }

                // Levitation handling only runs on 1.9+ servers.
                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_9)) {
                    PotionEffectState levitationEffect = this.playerData.state.getPotionEffect(
                            PotionEffectType.LEVITATION, 0L
                    );

                    if (levitationEffect != null || this.levitationTicks > 0) {
                        double levThresh;

                        if (levitationEffect != null) {
                            this.levitationTicks = 2;
                            // With the effect active, amplifier 0 gives a threshold of 1.0 and
                            // stores level 1. Once the effect is gone, the two remaining ticks use
                            // 0.05 times the level, for example 0.05.
                            levThresh = 0.05D * levitationEffect.effect.getAmplifier() + 1.0D;
                            this.levitationLevel = (levitationEffect.effect.getAmplifier() + 1);
                        } else {
                            levThresh = 0.05D * this.levitationLevel;
                        }

                        // Only rising or level deltas below the threshold are accepted, and fall
                        // distance is cleared.
                        if (deltaY < levThresh && deltaY >= 0.0D) {
                            this.setMotionY(deltaY);
                            this.fallDistance = 0.0D;
                        }

                        if (this.levitationTicks > 0) {
                            --this.levitationTicks;
                        }
                    }
                }

                if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13)) {
                    PotionEffectState fallingEffect = this.playerData.state.getPotionEffect(
                            PotionEffectType.SLOW_FALLING, 0L
                    );
                    if (fallingEffect != null || this.slowFallingTicks > 0) {
                        double fallThresh;

                        if (fallingEffect != null) {
                            this.slowFallingTicks = 2;
                            // The threshold is at least 0.5 for non-negative amplifiers, so while
                            // the effect or its two trailing ticks last, any downward delta is
                            // accepted.
                            fallThresh = 0.02D * fallingEffect.effect.getAmplifier()
                                    + 0.5D;
                            this.slowFallingLevel = (fallingEffect.effect.getAmplifier() + 1);
                        } else {
                            fallThresh = 0.02D * this.slowFallingLevel + 0.5D;
                        }

                        if (deltaY < fallThresh && deltaY < 0.0D) {
                            this.setMotionY(deltaY);
                        }

                        if (this.slowFallingTicks > 0) {
                            --this.slowFallingTicks;
                        }
                    }
                }

                // Gliding, riptide and flight adopt the observed delta and open a
                // levitation-style allowance.
                if (this.playerData.state.movement.isGliding()
                        || this.playerData.state.movement.isRiptiding()
                        || this.playerData.flightTicks > 0) {
                    this.setMotionY(deltaY);
                    // Level 3 gives the trailing allowance a threshold of 0.15 once these states
                    // end.
                    this.levitationTicks = 3;
                    this.levitationLevel = 3;
                }

                if (!onGround) {
                    // The first airborne tick starts the fall sum fresh. Later ticks add downward
                    // deltas, and upward moves reset the sum to zero.
                    if (this.airTicks == 1) {
                        if (deltaY < 0.0D) {
                            this.fallDistance = deltaY;
                        }
                    } else if (deltaY < 0.0D) {
                        this.fallDistance += deltaY;
                    } else {
                        this.fallDistance = 0.0D;
                    }
                }

                difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                // The climbable descent allowance mirrors the liquid one: deltas between -0.16 and
                // 0 are accepted, with two trailing ticks.
                if (this.climbDescendTicks > 0 && difference > 0.001D && deltaY < 0.0D && deltaY > -0.16D) {
                    this.setMotionY(deltaY);
                    --this.climbDescendTicks;
                } else if (difference > 0.001D && deltaY < 0.0D && deltaY > -0.16D && this.isOnClimbable()) {
                    this.setMotionY(deltaY);
                    this.climbDescendTicks = 2;
                }

                // For up to four ticks after a wall bounce, rises below 1.52 are accepted. This
                // also arms bounceDescent for the descent that follows.
                if (this.motionDifference(deltaY) > 0.001D && this.bounceTicks > 0 && deltaY > 0.0D && deltaY < 1.52D) {
                    this.setMotionY(deltaY);
                    this.bounceDescent = true;
                    this.bounceTicks--;
                }

                // Uses the tolerance set by resetTracking. Example: with 0.35 armed, a mismatch of
                // 0.2 is accepted once and the tolerance drops to 0.
                if (this.motionDifference(deltaY) > 0.001D && this.resetLeniency > 0.0D && this.motionDifference(deltaY) <= this.resetLeniency) {
                    this.setMotionY(deltaY);
                    this.resetLeniency = 0.0D;
                }

                // While riding, the prediction always adopts the delta, so the only vehicle
                // mismatch left is the one from this same assignment.
                if (this.playerData.state.getVehicle() != null) {
                    this.setMotionY(deltaY);
                }

                // Applies only to clients older than 1.19, between air ticks 5 and 10, with little
                // horizontal movement.
                if (!this.playerData.isUsingVersionOrGreater(MultiVersion.MCVersion.V1_19) && this.airTicks > 5 && this.airTicks < 10
                        && deltaY < this.getMotionY() + 0.040000000000000000D && horizontal < 0.1D) {
                    double jumpMax = 0.076000000000000000D;

                    PotionEffectState jumpEffect = this.playerData.state.getPotionEffect(PotionEffectUtils.JUMP_BOOST, 1L);

                    if (jumpEffect != null) {
                        // Jump Boost widens the allowance by 0.04 per level: amplifier 0 gives
                        // 0.116, 1 gives 0.156, and 2 or more is capped at 0.16.
                        jumpMax += 0.040000000000000000D * (jumpEffect.effect.getAmplifier()
                                + 1.0D);
                        if (jumpMax > 0.160000000000000000D) {
                            jumpMax = 0.160000000000000000D;
                        }
                    }

                    if (this.motionDifference(deltaY) < jumpMax) {
                        this.setMotionY(deltaY);
                    }
                }

                // A pending launch accepts one delta within 1.2 of the prediction and is then
                // consumed.
                if (this.playerData.getFlags().pendingLaunch && this.motionDifference(deltaY) < 1.2D) {
                    this.setMotionY(deltaY);
                    this.playerData.getFlags().pendingLaunch = false;
                }

                // specialDescent comes from bouncy blocks or matched velocity events. It accepts
                // one delta below the prediction within 0.08.
                if (this.specialDescent && this.getMotionY() > deltaY && this.motionDifference(deltaY) <= 0.08D) {
                    this.setMotionY(deltaY);
                    this.specialDescent = false;
                }

                if (this.bounceDescent && this.getMotionY() > deltaY && this.motionDifference(deltaY) <= 0.1D) {
                    this.setMotionY(deltaY);
                    this.bounceDescent = false;
                }

                // While the tp teleport tracker is active, mismatches under 0.16 are accepted.
                if (this.playerData.state.trackers.has(PlayerTrackers.TrackerType.TELEPORT, "tp")
                        && this.motionDifference(deltaY) < 0.16D) {
                    this.setMotionY(deltaY);
                }

                // Vehicles get a wider tolerance than regular movement
                double threshold = 0.009D;
                difference = this.absolute(this.absolute(deltaY) - this.absolute(this.getMotionY()));
                // A descending vehicle gets 0.36 while vehicleFallTicks is under 10, and any other
                // vehicle move gets 0.09.
                if (this.playerData.state.getVehicle() != null && deltaY < 0.0D && this.vehicleFallTicks < 10) {
                    threshold = 0.36D;
                } else if (this.playerData.state.getVehicle() != null) {
                    threshold = 0.09D;
                }

                if (difference > threshold) {
                    // Right after a vehicle teleport, mismatches under 1.9 reset the prediction to
                    // zero instead of being scored.
                    if (this.playerData.state.trackers.has(PlayerTrackers.TrackerType.VEHICLE, "vh_tp")
                            && difference < 1.9D) {
                        this.setMotionY(0.0D);
                    } else if (this.playerData.state.getVehicle() == null) {
                        // A step-up onto a higher block on the first airborne tick, with a delta
                        // at most 0.03 below the prediction, ends the tick unscored. The return
                        // also skips the nearWall refresh.
                        if (this.steppedUp
                                && this.airTicks == 1
                                && this.getMotionY() > deltaY
                                && this.motionDifference(deltaY) <= 0.03D) {
                            return;
                        }

                        // A position half a block above the previous one that overlaps solid
                        // blocks, on a move shorter than 0.3, is treated as being pushed out of a
                        // block and left unscored.
                        if (this.isInsideBlock(from.clone().add(0.0D, 0.5D, 0.0D))
                                && location.distance(from) < 0.3D) {
                            return;
                        }

                        if (this.graceTicks > 0 && this.motionDifference(deltaY) < 1.5D) {
                            this.graceTicks--;
                        } else {
                            this.buffer += difference;
                            this.violations++;
                        }

                        double limit = this.playerData.state.getVehicle() != null ? 0.6D : 0.05D;
                        // Example: a first mismatch of 0.06 gives buffer 0.06, above 0.05, and
                        // violations 1. Unless airTicks is 1, the requirement is 3, so nothing is
                        // flagged yet.
                        if (this.buffer > limit) {
                            StringBuilder builder =
                                    new StringBuilder(String.valueOf(MathUtils.round(difference, 6.0D)));
                            if (difference < 1.0D) {
                                // Drops the first character of the rounded value for differences
                                // under 1, for example the leading zero.
                                builder.deleteCharAt(0);
                            }

                            double required = this.airTicks == 1 ? 0.0D
                                    : this.buffer > 0.3D ? 0.0D : this.buffer > 0.16D ? 1.0D : 3.0D;
                            if (this.violations > required) {
                                this.flag(
                                        "type: simulation[gravity], y: " + builder
                                );
                            }
                        }

                        // The prediction snaps to the observed delta so the next tick predicts
                        // from where the player really is rather than compounding the error.
                        this.setMotionY(deltaY);
                        if (this.buffer > 0.0D) {
                            this.buffer -= 0.004D;
                        }

                        if (this.violations > 0.0D) {
                            this.violations -= 0.30D;
                        }

                        // Continuing the example: buffer becomes 0.056 and violations 0.7, then
                        // 0.648 after division, and buffer about 0.048. It therefore decays faster
                        // while violations stay under 4.
                        this.violations /= 1.08D;
                        this.buffer /= (this.violations < 4.0D ? 1.17D : 1.04D);
                    }
                } else {
                    // Matching ticks slowly drain the buffer. stableTicks wraps to zero at 48 and
                    // also gates the ceiling decay above.
                    this.stableTicks++;
                    this.buffer /= 1.01D;
                    if (this.stableTicks == 48) {
                        this.stableTicks = 0;
                    }
                }
            }

            // Remembers wall contact for the next tick, where the bounce check reads it. Early
            // returns leave the old value in place.
            this.nearWall = this.isTouchingWall();
        });
    }

    /**
     * Compares magnitudes only, so the sign is ignored. Example: a delta of -0.3 against a
     * prediction of 0.3 gives 0.
     */
    private double motionDifference(double value) {
        return absolute(absolute(value) - absolute(getMotionY()));
    }

    private void applyVelocityEvent(double deltaY) {
        PlayerVelocityEvent matched = null;

        for (PlayerVelocityEvent event : this.playerData.velocityEvents) {
            // Only the first event whose Y magnitude lies within 0.08 of deltaY is consumed. It is
            // removed after the loop so the collection is not modified while it is being iterated.
            if (isClose(deltaY, event.getVelocity().getY())) {
                this.setMotionY(deltaY);
                this.specialDescent = true;
                matched = event;
                break;
            }
        }

        if (matched != null) {
            this.playerData.velocityEvents.remove(matched);
        }
    }

    /**
     * Compares magnitudes: 0.42 against -0.45 differs by 0.03, so the two count as close.
     */
    private boolean isClose(double first, double second) {
        return absolute(absolute(first) - absolute(second)) < 0.08D;
    }

    /**
     * Clears the air and ground counters and the prediction. It softens buffer by a factor of 1.5
     * and grants a one-shot tolerance of 0.35 for the next mismatch.
     */
    public void resetTracking() {
        execute(() -> {
            this.airTicks = 0;
            this.groundTicks = 0;
            this.resetLeniency = 0.35;
            this.buffer /= 1.50;
            this.setMotionY(0.0D);
        });
    }

    /**
     * Runs on every ground update, moving or not. When riding, the vehicle's ground state
     * overrides the onGround argument.
     */
    private void updateGround(boolean onGround) {
        this.ticksSinceMove++;
        boolean grounded = playerData.state.getVehicle() != null ? playerData.state.getVehicle().isOnGround() : onGround;
        // Exactly one of the two counters is nonzero after a call: they restart from 1 on each
        // transition between ground and air.
        this.groundTicks = grounded ? this.groundTicks + 1 : 0;
        this.airTicks = grounded ? 0 : this.airTicks + 1;
    }

    public void handleGround(boolean onGround) {
        execute(() -> updateGround(onGround));
    }

    /**
     * Arms a single moving tick of large-rise acceptance. It also opens 13 moving ticks of
     * levitation allowance at level 4, a threshold of 0.2, on 1.9+ servers.
     */
    public void onVelocityBoost() {
        execute(() -> {
            this.velocityBoosted = true;
            this.levitationTicks = 13;
            this.levitationLevel = 4;
        });
    }

    /**
     * Base jump of 0.42 plus 0.1 per Jump Boost level. Amplifier 0 gives 0.52.
     */
    private double getJumpHeight() {
        double height = 0.42D;
        PotionEffectState jumpEffect =
                this.playerData.state.getPotionEffect(PotionEffectUtils.JUMP_BOOST, 1L);
        if (jumpEffect != null) {
            height += 0.1D * (jumpEffect.effect.getAmplifier() + 1.0D);
        }

        return height;
    }

    private double absolute(double value) {
        return Math.abs(value);
    }

    /**
     * The prediction lives in the shared movement data rather than in this class, so every reader
     * and writer of velocityY sees the same value.
     */
    private double getMotionY() {
        return this.playerData.state.movement.velocityY;
    }

    private void setMotionY(double motionY) {
        this.playerData.state.movement.velocityY = motionY;
    }

    private boolean isInFluid() {
        return this.playerData.getEnvironment().isInFluid();
    }

    private boolean isInWater() {
        return this.playerData.getEnvironment().isInWater();
    }

    private boolean isClimbing() {
        return this.playerData.getEnvironment().isClimbing();
    }

    private boolean isOnClimbable() {
        return this.playerData.getEnvironment().isClimbing();
    }

    private boolean isJumping() {
        return this.playerData.getEnvironment().isJumping();
    }

    private boolean isInLiquid() {
        return this.playerData.getEnvironment().isInLiquid();
    }

    private boolean isOnBouncyBlock() {
        return this.playerData.getEnvironment().isOnBouncyBlock();
    }

    private boolean isTouchingWall() {
        return this.playerData.getEnvironment().isTouchingWall();
    }

    private boolean isOnStep() {
        return this.playerData.getEnvironment().isOnStep();
    }

    // Scans a 5x5 grid of half-block steps between one and two blocks above the location
    private boolean isUnderBlock(Location location) {
        // Samples start 0.1 below the feet. Three heights times the grid give 75 cache lookups,
        // and the method returns on the first solid material. A null material counts as empty.
        double x = location.getX();
        double y = location.getY() - 0.1D;
        double z = location.getZ();

        for (int i = -2; i <= 2; ++i) {
            for (double height = 1.0D; height <= 2.0D; height += 0.5D) {
                for (int j = -2; j <= 2; ++j) {
                    Material material = this.playerData.blockCache
                            .getMaterial(new Location(this.playerData.getWorld(), x + i * 0.5D,
                                    y + height, z + j * 0.5D)
                            );
                    if (material != null && BlockUtils.isSolid(material)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isInsideBlock(Location location) {
        double x = location.getX();
        double y = location.getY();
        double z = location.getZ();

        // Checks 27 points spaced 0.3 apart around the location and returns on the first solid
        // material.
        for (int offsetX = -1; offsetX <= 1; ++offsetX) {
            for (int offsetY = -1; offsetY <= 1; ++offsetY) {
                for (int offsetZ = -1; offsetZ <= 1; ++offsetZ) {
                    Material material =
                            this.playerData.blockCache.getMaterial(new Location(this.playerData.getWorld(),
                                    x + offsetX * 0.3D,
                                    y + offsetY * 0.3D,
                                    z + offsetZ * 0.3D
                            ));
                    if (material != null && BlockUtils.isSolid(material)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }

    private boolean isNearBlock(Location location) {
        double x = location.getX();
        // Checks the 27 whole-block neighbours around a point 0.1 below the feet. A solid hit
        // raises the fluid cap to 0.4.
        double y = location.getY() - 0.1D;
        double z = location.getZ();

        for (int offsetX = -1; offsetX <= 1; ++offsetX) {
            for (int offsetY = -1; offsetY <= 1; ++offsetY) {
                for (int offsetZ = -1; offsetZ <= 1; ++offsetZ) {
                    Material material =
                            this.playerData.blockCache.getMaterial(new Location(this.playerData.getWorld(),
                                    x + offsetX, y + offsetY, z + offsetZ
                            ));
                    if (material != null && BlockUtils.isSolid(material)) {
                        return true;
                    }
                }
            }
        }

        return false;
    }
}
