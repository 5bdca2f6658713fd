/*
 * Predicts the player's next motion vector for a fixed list of movement inputs, given the position
 * delta observed for the move, so callers can compare what happened against each candidate.
 * simulateInputs first updates the air and ground tick counters from the SimulatedPlayer that
 * PlayerRegistry holds for this Player. It then restarts from lastMotion for every input, runs
 * simulateMovement, and collects each result in simulatedPositions. simulateStill does the same
 * for the all-false input only and returns its result. State carried between moves is the tick
 * counters, the jump flags and a velocity registered by setPendingVelocity, which is consumed once
 * an observed delta matches it.
 */
package com.ixsaren.spartan.abstraction.simulation;

import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.Attribute;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.AttributeUtils;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.InputVector;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.MotionHelper;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.MoverInput;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.MoverType;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.Vector3;
import com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion.YawRotation;
import com.ixsaren.spartan.abstraction.world.BlockLocation;
import com.ixsaren.spartan.abstraction.world.BlockSnapshot;
import com.ixsaren.spartan.abstraction.player.PotionEffectState;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;
import com.ixsaren.spartan.utils.math.MathUtils;
import com.ixsaren.spartan.utils.minecraft.movement.SpeedVector;
import com.ixsaren.spartan.utils.minecraft.world.BlockUtils;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffectType;
import org.bukkit.util.Vector;

public class MovementSimulation {

    /**
     * Raw vector from the last setPendingVelocity call; while non-null it stops the first-air-tick
     * jump, and simulateInputs clears it at the end of each move.
     */
    public Vector velocityVector;
    /**
     * Consecutive moves spent in the air or on the ground; updateGroundState resets one whenever
     * it increments the other.
     */
    public int airTicks, groundTicks;
    public long startTime;
    public Player player;
    public boolean jumped;
    public Vector3 motion;
    /**
     * Read and reset here; once above 3 while a velocity is still pending, simulateMovement
     * applies that velocity outright.
     */
    public int pendingTicks;
    /**
     * Set to 2 by setPendingVelocity and decremented once per simulated move, so it stays positive
     * during the two moves that follow.
     */
    public int velocityTicks;
    /**
     * Starting point that every input's simulation copies; it is overwritten here only when a
     * pending velocity is forced through.
     */
    public Vector3 lastMotion;
    /**
     * Set by the first-air-tick jump and cleared on landing; while set, resolveMotion pins
     * vertical motion to 0.2 in climbable spots.
     */
    public boolean jumpPending;
    public float fallDistance;
    private final List<Vector3> possibleMotions;
    /**
     * One result per entry of movementInputs, in the same order, rebuilt by each simulateInputs
     * call.
     */
    private final List<Vector3> simulatedPositions;
    private final List<MoverInput> movementInputs;
    /**
     * Velocity waiting to show up in the observed movement; simulateMovement compares it alone and
     * added to the motion, then clears it on a match.
     */
    public Vector3 pendingVelocity = null;

    public Vector3 getMotion() {
        return motion;
    }

    public void setMotion(Vector3 motion) {
        this.motion = motion;
    }

    /**
     * Mutates the current motion object in place instead of replacing it.
     */
    public void setMotionXYZ(double x, double y, double z) {
        motion.setX(x);
        motion.setY(y);
        motion.setZ(z);
    }

    public MovementSimulation(Player player) {
        this.possibleMotions = new ArrayList<>();
        this.movementInputs = new ArrayList<>();

        this.player = player;
        this.jumped = false;
        this.jumpPending = false;
        this.velocityVector = null;
        this.airTicks = 0;
        this.groundTicks = 0;
        this.motion = new Vector3(0.0, 0.0, 0.0);

        this.fallDistance = 0.0F;
        this.simulatedPositions = new ArrayList<>();
        this.lastMotion = new Vector3(0.0, 0.0, 0.0);
        this.pendingTicks = 0;
        this.startTime = System.currentTimeMillis();
        this.velocityTicks = 0;

        double[] speeds = {0.98F, 0.98F * 0.3f};

        for (double speed1 : speeds) {
            for (double speed2 : speeds) {
                possibleMotions.add(new Vector3(speed1, 0.0, speed2));
                possibleMotions.add(new Vector3(speed1, 0.0, -speed2));
                possibleMotions.add(new Vector3(-speed1, 0.0, speed2));
                possibleMotions.add(new Vector3(-speed1, 0.0, -speed2));
                possibleMotions.add(new Vector3(speed1, 0.0, 0.0));
                possibleMotions.add(new Vector3(-speed1, 0.0, 0.0));
                possibleMotions.add(new Vector3(0.0, 0.0, speed2));
                possibleMotions.add(new Vector3(0.0, 0.0, -speed2));
            }
        }

        possibleMotions.add(new Vector3(0.0, 0.0, 0.0));

        // Nine inputs, tried in this order by simulateInputs; the last, all-false one is also the
        // input simulateStill uses.
        movementInputs.add(new MoverInput(true, false, false, false));
        movementInputs.add(new MoverInput(false, true, false, false));

        movementInputs.add(new MoverInput(true, false, true, false));
        movementInputs.add(new MoverInput(true, false, false, true));

        movementInputs.add(new MoverInput(false, true, true, false));
        movementInputs.add(new MoverInput(false, true, false, true));
        movementInputs.add(new MoverInput(false, false, true, false));
        movementInputs.add(new MoverInput(false, false, false, true));

        movementInputs.add(new MoverInput(false, false, false, false));
    }

    public void simulateInputs(double deltaX, double deltaY, double deltaZ) {
        simulatedPositions.clear();
        updateGroundState(new Vector3(deltaX, deltaY, deltaZ));

        for (MoverInput input : movementInputs) {
            // A fresh copy per input keeps one input's result from feeding the next and makes each
            // stored entry a separate object.
            motion = lastMotion.copy();
            // If this input's result matches the pending velocity, simulateMovement clears it, so
            // later inputs in this loop no longer consider it.
            simulateMovement(input, new Vector3(deltaX, deltaY, deltaZ));
            simulatedPositions.add(motion);
        }
        // Cleared and counted down only after all inputs, so a velocity set for this move
        // suppresses the first-air-tick jump for every input alike.
        velocityVector = null;
        if (velocityTicks > 0) velocityTicks--;
    }

    /**
     * Unlike simulateInputs, this stores nothing in simulatedPositions and leaves velocityVector
     * set.
     */
    public Vector3 simulateStill(double deltaX, double deltaY, double deltaZ) {
        simulatedPositions.clear();
        updateGroundState(new Vector3(deltaX, deltaY, deltaZ));

        motion = lastMotion.copy();
        simulateMovement(new MoverInput(false, false, false, false), new Vector3(deltaX, deltaY, deltaZ));
        if (velocityTicks > 0) velocityTicks--;
        return motion;
    }

    public SimulatedPlayer getPlayerData() {
        return PlayerRegistry.getSimulatedPlayer(this.player);
    }

    /**
     * Runs once per move, before simulation, so airTicks is 1 on the first airborne move; landing
     * also clears both jump flags.
     */
    public void updateGroundState(Vector3 vector) {
        if (!getPlayerData().isOnGround()) {
            airTicks++;
            groundTicks = 0;
        } else {
            airTicks = 0;
            groundTicks++;
            jumpPending = false;
            jumped = false;
        }
    }

    /**
     * Scans the 27 blocks of the 3x3x3 cube centred on the player's block and stops at the first
     * solid or special one.
     */
    public boolean isNearSolid() {
        Location location = getPlayerData().getLocation();

        for (int x = location.getBlockX() - 1; x <= location.getBlockX() + 1; x++) {
            for (int y = location.getBlockY() - 1; y <= location.getBlockY() + 1; y++) {
                for (int z = location.getBlockZ() - 1; z <= location.getBlockZ() + 1; z++) {
                    BlockSnapshot snapshot = new BlockLocation(location.getWorld(),
                            x, y, z, 0.0F, 0.0F).snapshot();

                    if (snapshot.getMaterial().isSolid()
                            || isSpecialMaterial(snapshot.getMaterial())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Same 27-block scan as isNearSolid, but only special materials count.
     */
    public boolean isNearSpecialBlock() {
        Location location = getPlayerData().getLocation();

        for (int x = location.getBlockX() - 1; x <= location.getBlockX() + 1; x++) {
            for (int y = location.getBlockY() - 1; y <= location.getBlockY() + 1; y++) {
                for (int z = location.getBlockZ() - 1; z <= location.getBlockZ() + 1; z++) {
                    if (isSpecialMaterial(new BlockLocation(location.getWorld(),
                            x, y, z, 0.0F, 0.0F).snapshot().getMaterial())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Samples points at x and z offsets of -0.3, 0 and +0.3 and at heights 0, 1 and 2 above the
     * feet, which covers a box 0.6 wide and 2 high.
     */
    public boolean isCollidingHorizontally() {
        Location location = getPlayerData().getLocation();
        World world = location.getWorld();
        double xStart = location.getX() - 0.3;
        double xEnd = location.getX() + 0.3;
        double yStart = location.getY();
        double yEnd = location.getY() + 2.0;
        double zStart = location.getZ() - 0.3;
        double zEnd = location.getZ() + 0.3;
        double step = 0.3;

        // The bounds allow for rounding in the repeated additions, so the far edge is sampled.
        for (double x = xStart; x <= xEnd + 1.0E-9; x += step) {
            for (double y = yStart; y <= yEnd; y += 1.0) {
                for (double z = zStart; z <= zEnd + 1.0E-9; z += step) {
                    BlockSnapshot snapshot = new BlockLocation(world, x, y, z, 0.0F, 0.0F).snapshot();
                    if (snapshot.getMaterial().isSolid()
                            || isSpecialMaterial(snapshot.getMaterial())) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    private static boolean isSpecialMaterial(Material material) {
        return BlockUtils.isSpecial(material);
    }

    /**
     * Rewrites motion for one input; the vector is the observed delta. It runs once per input, so
     * velocityTicks is counted down by its callers, once per move.
     */
    public void simulateMovement(MoverInput input, Vector3 vector) {
        // yaw is in degrees; strafe and forward form the horizontal facing direction, e.g. yaw 0
        // gives (0, 1), along +z, and yaw 90 gives (-1, 0), along -x.
        boolean onGround = getPlayerData().isOnGround();
        double yaw = Math.toRadians(getPlayerData().getLocation().getYaw());
        double strafe = -Math.sin(yaw);
        double forward = Math.cos(yaw);

        // Start simulation

        if (!onGround) {
            PotionEffectState levitationEffect = null;

            // Levitation is only looked up on 1.9 and later.
            if (MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_9)) {
                levitationEffect = getPlayerData().playerState.getEffect(PotionEffectType.LEVITATION, 0L);
            }
            double gravity = 0.08;

            // Slow falling lowers gravity only while motion is not rising, and only on 1.13 and
            // later.
            if (getMotion().y <= 0.0
                    && MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_13)
                    && getPlayerData().playerState.getEffect(PotionEffectType.SLOW_FALLING, 0L) != null) {
                gravity = 0.01;
            }

            // The block under the feet goes to MotionHelper.handleBlock before motion is resolved.
            Location location = getPlayerData().getLocation().clone().add(0.0, -1.0, 0.0);
            MotionHelper.handleBlock(new BlockLocation(location).snapshot());
            // A zero input vector makes rotateVector return ZERO, so resolveMotion only clamps the
            // motion and may apply the 0.2 jumpPending override.
            Vector3 baseMotion = resolveMotion(new Vector3(0.0, 0.0, 0.0));
            double verticalSpeed = baseMotion.y;

            if (levitationEffect != null) {
                // Vertical speed moves 20% of the way toward 0.05 per effect level, e.g. amplifier
                // 0 with baseMotion.y 0 adds 0.01.
                verticalSpeed += (0.05 * (levitationEffect.effect.getAmplifier() + 1) - baseMotion.y) * 0.2;
            }

            // Levitation takes the place of gravity. Otherwise, before 1.10 gravity always applies.
            if (levitationEffect == null && (!MultiVersion.isAtLeast(MultiVersion.MCVersion.V1_10)
                    || getPlayerData().player.hasGravity())) {
                verticalSpeed -= gravity;
            }
            // Falling from rest gives (0 - 0.08) * 0.98000002, which rounds to -0.0784, the value
            // several branches below compare against.
            getMotion().y = verticalSpeed * 0.9800000190734863;

            // On the sixth air tick, a forward-input prediction that rounds to 0.0031 is snapped
            // to an observed -0.0784 or 0.
            if (airTicks == 6) {
                double observedY = MathUtils.round(vector.y, 4.0);
                double currentY = MathUtils.round(getMotion().getY(), 4.0);

                if (input.isForward()) {
                    if (observedY == -0.0784 && currentY == 0.0031) {
                        getMotion().y = -0.0784;
                    }

                    if (observedY == 0.0 && currentY == 0.0031) {
                        getMotion().y = 0.0;
                    }
                }
            }

            // The first airborne move that rises, with no velocity registered since the last
            // simulateInputs, is taken as a jump.
            if (airTicks == 1 && vector.y > 0.0 && velocityVector == null)  {
                jump();
                jumpPending = true;
            }

            // Against a wall the forward input takes one tick of fall from rest; the exact
            // (true,false,false,false) input is lowered to the observed y if it predicts higher.
            if (isCollidingHorizontally()) {
                if (input.isForward()) {
                    getMotion().y = -0.0784;
                }

                if (input.matches(true, false, false, false)
                        && getMotion().y > vector.y) {
                    getMotion().y = MathUtils.round(vector.getY(), 4.0);
                }
            }

            // Horizontal motion is replaced along the facing direction; e.g. a speed attribute of
            // 0.1 gives sprint speeds 0.3274 and 0.615342, and base speeds 0 and 0.280047, primary
            // going to the forward input.
            if (airTicks == 1 && velocityTicks == 0) {
                if (getPlayerData().isSprinting()) {
                    motion.x = input.isForward() ? (getSprintSpeed().primarySpeed * strafe)
                            : (getSprintSpeed().secondarySpeed * strafe);
                    motion.z = input.isForward() ? (getSprintSpeed().primarySpeed * forward)
                            : (getSprintSpeed().secondarySpeed * forward);
                } else {
                    motion.x = input.isForward() ? (getBaseSpeed().primarySpeed * strafe)
                            : (getBaseSpeed().secondarySpeed * strafe);
                    motion.z = input.isForward() ? (getBaseSpeed().primarySpeed * forward)
                            : (getBaseSpeed().secondarySpeed * forward);
                }
            }

            // The divisor depends on whether a velocity was set within the last two moves.
            if (airTicks == 2) {
                if (velocityTicks > 0) {
                    motion.x = (lastMotion.x / 1.831501942690627);
                    motion.z = (lastMotion.z / 1.831501942690627);
                } else {
                    motion.x = (lastMotion.x / 1.701358475829172);
                    motion.z = (lastMotion.z / 1.701358475829172);
                }
            }

            // From the second air tick on, the exact (true,false,false,false) input gains walk
            // speed along the facing, and the forward input is then divided by 1.2.
            if (airTicks > 1) {
                if (input.matches(true, false, false, false)) {
                    motion.x += getWalkSpeed() * strafe;
                    motion.z += getWalkSpeed() * forward;
                }

                if (input.isForward()) {
                    motion.x /= 1.2;
                    motion.z /= 1.2;
                }
            }

            // From the third air tick on this overwrites the horizontal values set in the steps
            // above with lastMotion divided down.
            if (airTicks > 2) {
                motion.x = (lastMotion.x / 1.098901066812599);
                motion.z = (lastMotion.z / 1.098901066812599);
            }
        } else {
            // On the first ground move horizontal motion is kept unless the input jumps; e.g.
            // attribute 0.1 gives walk speed 0.216, which forward input divides to 0.0108.
            if (groundTicks > 1 || input.isJumping()) {
                motion.x = getWalkSpeed() * strafe;
                motion.z = getWalkSpeed() * forward;
            }

            if (input.isForward()) {
                motion.x /= 20;
                motion.z /= 20;
            }

            // On the first move after landing, the observed y is adopted when it is above the
            // prediction or less than 0.03 below it; otherwise vertical motion is zero.
            if (!getPlayerData().wasOnGround()
                    && vector.y < motion.y
                    && Math.abs(vector.y - motion.y) < 0.03) {
                motion.y = vector.y;
            } else if (!getPlayerData().wasOnGround()
                    && vector.y > motion.y) {
                motion.y = vector.getY();
            } else {
                getMotion().y = 0.0;
            }

            // During the first two ground moves, the (false,true,false,false) input adopts an
            // observed y that rounds to -0.1216.
            if (input.matches(false, true, false, false)
                    && getMotion().y == 0.0) {
                if (groundTicks < 3
                        && MathUtils.round(vector.y, 4.0) == -0.1216) {
                    getMotion().y = MathUtils.round(vector.getY(), 4.0);
                }
            }
        }

        // Candidates for a pending velocity: the velocity alone, and the velocity added to the motion
        Vector3 pending = pendingVelocity == null ? null : pendingVelocity.copy();
        Vector3 pendingShifted = pendingVelocity == null ? null : motion.add(
                pendingVelocity.getX(), pendingVelocity.getY(), pendingVelocity.getZ());

        // A jumping input near solid blocks or in the first two air ticks adds the 0.42 jump
        // height to both candidates.
        if (input.isJumping() && pending != null && pendingShifted != null) {
            if (isNearSolid() || airTicks < 3) {
                pending.addInPlace(0.0, 0.42, 0.0);
                pendingShifted.addInPlace(0.0, 0.42, 0.0);
            }
        }

        // Tried in order: velocity alone, velocity plus motion, then a forced apply after more
        // than 3 pending ticks; a forward jumping input takes the velocity without clearing it.
        if (pending != null && vector.isNear(pending)) {
            setMotion(pending);
            pendingVelocity = null;
        } else if (pendingShifted != null && vector.isNear(pendingShifted)) {
            setMotion(pendingShifted);
            pendingVelocity = null;
        } else if (pendingTicks > 3 && pendingVelocity != null) {
            setMotion(pending);

            lastMotion = pending;
            pendingVelocity = null;
            pendingTicks = 0;
        } else if (input.isForward()
                && input.isJumping()
                && pendingVelocity != null) {
            setMotion(pending);
        }

        // Near special blocks, the forward input adopts the observed y whenever the prediction is
        // within 0.7 of it.
        if (isNearSpecialBlock()) {
            if (input.isForward()
                    && Math.abs(getMotion().y - vector.y) <= 0.7) {
                getMotion().y = MathUtils.round(vector.getY(), 4.0);
            }
        }
    }

    /**
     * Base jump height that jump() raises by 0.1 per jump-boost level.
     */
    protected float getJumpHeight() {
        return 0.42F;
    }

    public List<Vector3> getSimulatedPositions() {
        return simulatedPositions;
    }

    /**
     * Adds rotated input at walk speed, clamps, moves, then pins y to 0.2 while a jump is pending
     * in a climbable spot.
     */
    public Vector3 resolveMotion(Vector3 vector) {
        applyInput(getWalkSpeed(), vector);
        setMotion(clampMotion(getMotion()));
        move(MoverType.SELF, getMotion());
        Vector3 result = getMotion();

        if (jumpPending && isTraversable(getPlayerData())) {
            result = new Vector3(result.x, 0.2, result.z);
        }
        return result;
    }

    /**
     * Only in climbable spots: horizontal speed is held to ±0.15 and falling speed to 0.15, while
     * upward speed is left as is, e.g. y -0.3 becomes -0.15.
     */
    private Vector3 clampMotion(Vector3 motion) {
        if (isTraversable(getPlayerData())) {
            float limit = 0.15F;

            double clampedX = MathUtils.clamp(motion.x, (-limit), limit);
            double clampedZ = MathUtils.clamp(motion.z, (-limit), limit);
            double clampedY = Math.max(motion.y, (-limit));

            motion = new Vector3(clampedX, clampedY, clampedZ);
        }
        return motion;
    }

    private boolean isTraversable(BlockLocation blockLocation) {
        Material mat = blockLocation.snapshot().getMaterial();
        return BlockUtils.isClimbable(mat, false)
                || (BlockUtils.isSemiSolid(mat)
                && (BlockUtils.isClimbable(blockLocation.copy().offset(0.0, 1.0, 0.0)
                .snapshot().getMaterial(), false)
                || BlockUtils.isClimbable(blockLocation.copy().offset(0.0, -1.0, 0.0)
                .snapshot().getMaterial(), false)));
    }

    /**
     * True when the player's block is climbable, or is semi-solid with a climbable block directly
     * above or below.
     */
    private boolean isTraversable(SimulatedPlayer player) {
        BlockLocation blockLocation = new BlockLocation(player.getLocation());
        Material mat = blockLocation.snapshot().getMaterial();
        return BlockUtils.isClimbable(mat, false)
                || (BlockUtils.isSemiSolid(mat)
                && (BlockUtils.isClimbable(blockLocation.copy().offset(0.0, 1.0, 0.0)
                .snapshot().getMaterial(), false)
                || BlockUtils.isClimbable(blockLocation.copy().offset(0.0, -1.0, 0.0)
                .snapshot().getMaterial(), false)));
    }

    public float getWalkSpeed() {
        // Scales the movement-speed attribute, e.g. 0.1 * 0.21600002 * 10 = 0.216.
        return (Float) AttributeUtils.getValue(Attribute.MOVEMENT_SPEED, getPlayerData()) * 0.21600002F * 10.0F;
    }

    public SpeedVector getSprintSpeed() {
        float speed = (Float) AttributeUtils.getValue(Attribute.MOVEMENT_SPEED, getPlayerData());
        return new SpeedVector(speed * 10F * 0.3274F,
                speed * 10F * 0.615342F);
    }

    public SpeedVector getBaseSpeed() {
        float speed = (Float) AttributeUtils.getValue(Attribute.MOVEMENT_SPEED, getPlayerData());

        return new SpeedVector(0.0F, speed * 10F * 0.280047F);
    }

    public void move(MoverType moverType, Vector3 vector) {

    }

    /**
     * Converts the input vector to a world-space push for the player's yaw and adds it to the
     * current motion in place.
     */
    public void applyInput(float speed, Vector3 vector) {
        InputVector input = new InputVector(speed, vector, getPlayerData().getLocation().getYaw());
        Vector3 rotated = rotateVector(input.getVector(), input.getSpeed(), input.getYaw());

        getMotion().addInPlace(rotated.x, rotated.y, rotated.z);
    }

    /**
     * Inputs longer than 1 are normalized so diagonals don't exceed speed, then rotated; e.g. (0,
     * 0, 1) at speed 0.1 and yaw 90 gives (-0.1, 0, 0).
     */
    private static Vector3 rotateVector(Vector3 input, float speed, float yaw) {
        double length = input.length();

        if (length < 1.0E-7) {
            return Vector3.ZERO;
        }

        Vector3 scaled = length > 1.0d ? input.normalize() : input;

        scaled = scaled.multiply(speed);

        float sin = MathUtils.sin(yaw * 0.017453292F);
        float cos = MathUtils.cos(yaw * 0.017453292F);

        return new Vector3(scaled.x * cos - scaled.z * sin, scaled.y, scaled.z * cos + scaled.x * sin);
    }

    /**
     * Sets y to 0.42 plus 0.1 per jump-boost level, e.g. amplifier 1 gives 0.62, keeps horizontal
     * motion, and adds 0.2 along the facing when sprinting.
     */
    public void jump() {
        float jumpHeight = getJumpHeight();
        PotionEffectState jumpBoostEffect = null;

        // The effect is looked up as JUMP_BOOST when the server knows that name, otherwise as
        // JUMP.
        if (PotionEffectType.getByName("JUMP_BOOST") != null) {
            jumpBoostEffect = getPlayerData().playerState.getEffect(PotionEffectType.getByName("JUMP_BOOST"), 1L);
        } else {
            jumpBoostEffect = getPlayerData().playerState.getEffect(PotionEffectType.getByName("JUMP"), 1L);
        }

        if (jumpBoostEffect != null) {
            jumpHeight += 0.1F * (jumpBoostEffect.effect.getAmplifier() + 1);
        }
        Vector3 vel = getMotion();
        setMotionXYZ(vel.x, jumpHeight, vel.z);

        if (getPlayerData().isSprinting()) {
            float yaw = new YawRotation(getPlayerData().getLocation().getYaw()).getYaw() * 0.017453292F;

            getMotion().addInPlace(-Math.sin(yaw) * 0.20000000298023224, 0.0,
                    Math.cos(yaw) * 0.20000000298023224);
        }

        jumped = true;
    }

    /**
     * Stores a copy and resets the counters, so the velocity is compared from the current move
     * onward and velocityTicks covers this move and the next.
     */
    public void setPendingVelocity(Vector vector) {
        pendingVelocity = new Vector3(vector.getX(), vector.getY(), vector.getZ());
        velocityVector = vector;
        pendingTicks = 0;
        velocityTicks = 2;
    }

    private void sendMessage(String msg) {
        getPlayerData().player.sendMessage(msg);
    }
}
