/*
 * Integer block coordinates built on Vector3, with helpers that return positions shifted by raw
 * deltas, by another vector or along an EnumFacing. It also packs a position into one long and
 * walks every position of a box. The offset and arithmetic methods shown never change the
 * receiver; each builds a fresh BlockPos. toLong and fromLong share the bit layout computed once
 * in the static block. The allInBox iterators step x fastest, then y, then z; the mutable variant
 * hands back one shared MutableBlockPos that it rewrites on each step.
 */
package com.ixsaren.spartan.utils.minecraft.world;

import com.ixsaren.spartan.utils.math.BitMath;
import com.ixsaren.spartan.utils.minecraft.vector.IntVector3;
import com.ixsaren.spartan.utils.minecraft.vector.Vector3;

import java.util.Iterator;

public class BlockPos extends Vector3 {
    public static final BlockPos ORIGIN = new BlockPos(0, 0, 0);

    /**
     * Widths in bits of each coordinate field inside the long from toLong: x sits highest, y in
     * the middle and z in the lowest bits.
     */
    private static final int xBits;
    private static final int zBits;
    private static final int yBits;
    private static final int yShift;
    private static final int xShift;
    /**
     * Masks keep only a field's low bits, so a negative coordinate, sign-extended when widened to
     * long, cannot spill into the neighbouring field.
     */
    private static final long xMask;
    private static final long yMask;
    private static final long zMask;

    static {
        // Order matters: yBits takes whatever of the 64 bits x and z leave, and the shifts stack z
        // at bit 0, y above it and x above y. If xBits comes out as 26, y gets 12 bits, yShift is
        // 26 and xShift is 38, so xShift + xBits is exactly 64.
        xBits = 1 + BitMath.log2(BitMath.roundUpToPowerOfTwo(30000000));
        zBits = xBits;
        yBits = 64 - xBits - zBits;
        yShift = zBits;
        xShift = yShift + yBits;
        xMask = (1L << xBits) - 1L;
        yMask = (1L << yBits) - 1L;
        zMask = (1L << zBits) - 1L;
    }

    public BlockPos(int x, int y, int z) {
        super(x, y, z);
    }

    public BlockPos(double x, double y, double z) {
        super(x, y, z);
    }

    public BlockPos(IntVector3 vec) {
        this(vec.x, vec.y, vec.z);
    }

    public BlockPos(Vector3 vector) {
        this(vector.getX(), vector.getY(), vector.getZ());
    }

    /**
     * The deltas are doubles, so the sum goes through the double constructor; offsetByInt stays in
     * int arithmetic and uses the int constructor.
     */
    public BlockPos offset(double dx, double dy, double dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos offsetByInt(int dx, int dy, int dz) {
        return new BlockPos(getX() + dx, getY() + dy, getZ() + dz);
    }

    public BlockPos add(Vector3 vec) {
        return new BlockPos(getX() + vec.getX(), getY() + vec.getY(), getZ() + vec.getZ());
    }

    public BlockPos subtract(Vector3 vec) {
        return new BlockPos(getX() - vec.getX(), getY() - vec.getY(), getZ() - vec.getZ());
    }

    /**
     * Every axis is multiplied by the same factor: 0 collapses to the origin and -1 mirrors
     * through it.
     */
    public BlockPos scale(int multiplier) {
        return new BlockPos(getX() * multiplier, getY() * multiplier, getZ() * multiplier);
    }

    /**
     * Each single-step helper delegates to its By form with distance 1, which goes through
     * offsetFacingBy; a negative distance moves the opposite way.
     */
    public BlockPos up() {
        return upBy(1);
    }

    public BlockPos upBy(int distance) {
        return offsetFacingBy(EnumFacing.UP, distance);
    }

    public BlockPos down() {
        return downBy(1);
    }

    public BlockPos downBy(int distance) {
        return offsetFacingBy(EnumFacing.DOWN, distance);
    }

    public BlockPos north() {
        return northBy(1);
    }

    public BlockPos northBy(int distance) {
        return offsetFacingBy(EnumFacing.NORTH, distance);
    }

    public BlockPos south() {
        return southBy(1);
    }

    public BlockPos southBy(int distance) {
        return offsetFacingBy(EnumFacing.SOUTH, distance);
    }

    public BlockPos west() {
        return westBy(1);
    }

    public BlockPos westBy(int distance) {
        return offsetFacingBy(EnumFacing.WEST, distance);
    }

    public BlockPos east() {
        return eastBy(1);
    }

    public BlockPos eastBy(int distance) {
        return offsetFacingBy(EnumFacing.EAST, distance);
    }

    public BlockPos offsetFacing(EnumFacing facing) {
        return offsetFacingBy(facing, 1);
    }

    /**
     * Each axis moves by the facing's front offset times amount, so the direction a facing maps to
     * is defined by EnumFacing.
     */
    public BlockPos offsetFacingBy(EnumFacing facing, int amount) {
        return new BlockPos(
                getX() + facing.getFrontOffsetX() * amount,
                getY() + facing.getFrontOffsetY() * amount,
                getZ() + facing.getFrontOffsetZ() * amount
        );
    }

    /**
     * Cross product in int arithmetic. Example: (1,0,0) x (0,1,0) gives (0*0-0*1, 0*0-1*0,
     * 1*1-0*0) = (0,0,1).
     */
    public BlockPos crossProduct(Vector3 vec) {
        return new BlockPos(
                getY() * vec.getZ() - getZ() * vec.getY(),
                getZ() * vec.getX() - getX() * vec.getZ(),
                getX() * vec.getY() - getY() * vec.getX()
        );
    }

    // Packs x, y and z into a single long
    public long toLong() {
        // The int is sign-extended on widening and the mask keeps its two's-complement low bits.
        // Example with the 26/12/26 layout: (-1,0,0) sets the top 26 bits and leaves the rest
        // zero. Coordinates wider than their field lose their high bits.
        return (getX() & xMask) << xShift |
                (getY() & yMask) << yShift |
                (getZ() & zMask);
    }

    /**
     * This reverses toLong: each field is shifted left until its top bit reaches bit 63, then
     * shifted right with >> so that negatives come back. Subtraction binds tighter than the
     * shifts, so with 26/12/26, x is (serialized << 0) >> 38 and z is << 38 then >> 38.
     */
    public static BlockPos fromLong(long serialized) {
        int x = (int) (serialized << 64 - xShift - xBits >> 64 - xBits);
        int y = (int) (serialized << 64 - yShift - yBits >> 64 - yBits);
        int z = (int) (serialized << 64 - zBits >> 64 - zBits);
        return new BlockPos(x, y, z);
    }

    /**
     * Corners may be given in any order, since each axis is normalised to min and max first. The
     * box includes both corners, and each iterator() call starts a fresh walk.
     */
    public static Iterable<BlockPos> allInBox(BlockPos min, BlockPos max) {
        BlockPos minPos = new BlockPos(
                Math.min(min.getX(), max.getX()),
                Math.min(min.getY(), max.getY()),
                Math.min(min.getZ(), max.getZ())
        );
        BlockPos maxPos = new BlockPos(
                Math.max(min.getX(), max.getX()),
                Math.max(min.getY(), max.getY()),
                Math.max(min.getZ(), max.getZ())
        );

        return new Iterable<BlockPos>() {
            @Override
            public Iterator<BlockPos> iterator() {
                return new com.google.common.collect.AbstractIterator<BlockPos>() {
                    // This is null until the first computeNext, which returns minPos itself.
                    private BlockPos current;

                    protected BlockPos nextPosition() {
                        if (current == null) {
                            current = minPos;
                            return current;
                        }

                        // maxPos is last in x-then-y-then-z order, so reaching it ends the walk;
                        // endOfData marks the Guava iterator finished.
                        if (current.equals(maxPos)) {
                            return endOfData();
                        }

                        int x = current.getX();
                        int y = current.getY();
                        int z = current.getZ();

                        // Advances like an odometer: x counts up, then wraps to minPos while y
                        // steps, then both wrap while z steps. Example for (0,0,0) to (1,1,0):
                        // (0,0,0), (1,0,0), (0,1,0), (1,1,0), then end.
                        if (x < maxPos.getX()) {
                            x++;
                        } else if (y < maxPos.getY()) {
                            x = minPos.getX();
                            y++;
                        } else if (z < maxPos.getZ()) {
                            x = minPos.getX();
                            y = minPos.getY();
                            z++;
                        }

                        // A new object is built per step, so callers may keep the returned
                        // positions.
                        current = new BlockPos(x, y, z);
                        return current;
                    }

                    protected BlockPos computeNext() {
                        return nextPosition();
                    }
                };
            }
        };
    }

    // Like allInBox, but reuses one mutable position for every step
    public static Iterable<MutableBlockPos> allInBoxMutable(BlockPos min, BlockPos max) {
        // The bounds and walk order are the same as allInBox, but every element is the same
        // MutableBlockPos. A caller that stores positions must copy them, for example with new
        // BlockPos(pos), before advancing.
        BlockPos minPos = new BlockPos(
                Math.min(min.getX(), max.getX()),
                Math.min(min.getY(), max.getY()),
                Math.min(min.getZ(), max.getZ())
        );
        BlockPos maxPos = new BlockPos(
                Math.max(min.getX(), max.getX()),
                Math.max(min.getY(), max.getY()),
                Math.max(min.getZ(), max.getZ())
        );

        return new Iterable<MutableBlockPos>() {
            @Override
            public Iterator<MutableBlockPos> iterator() {
                return new com.google.common.collect.AbstractIterator<MutableBlockPos>() {
                    private MutableBlockPos currentMutable;

                    protected MutableBlockPos nextMutablePosition() {
                        if (currentMutable == null) {
                            // The object is built from minPos's coordinates because it is
                            // overwritten in place on later steps, while minPos must remain the
                            // box's lower corner.
                            currentMutable = new MutableBlockPos(
                                    minPos.getX(),
                                    minPos.getY(),
                                    minPos.getZ()
                            );
                            return currentMutable;
                        }

                        if (currentMutable.equals(maxPos)) {
                            return endOfData();
                        }

                        int x = currentMutable.getX();
                        int y = currentMutable.getY();
                        int z = currentMutable.getZ();

                        if (x < maxPos.getX()) {
                            x++;
                        } else if (y < maxPos.getY()) {
                            x = minPos.getX();
                            y++;
                        } else if (z < maxPos.getZ()) {
                            x = minPos.getX();
                            y = minPos.getY();
                            z++;
                        }

                        // Writes go straight into the public fields that the overridden getters
                        // read, which changes the element the caller received on the previous
                        // step.
                        currentMutable.posX = x;
                        currentMutable.posY = y;
                        currentMutable.posZ = z;
                        return currentMutable;
                    }

                    protected MutableBlockPos computeNext() {
                        return nextMutablePosition();
                    }
                };
            }
        };
    }

    /**
     * Vector3's cross is routed to crossProduct, so the result is a new BlockPos.
     */
    @Override
    public Vector3 cross(Vector3 vec) {
        return crossProduct(vec);
    }

    /**
     * Coordinates live in posX, posY and posZ; the superclass is built at 0,0,0 and the getters
     * are overridden, so BlockPos methods reading getX/getY/getZ see the current fields. The
     * private constructor limits creation to BlockPos.
     */
    public static final class MutableBlockPos extends BlockPos {
        public int posX;
        public int posY;
        public int posZ;

        private MutableBlockPos(int x, int y, int z) {
            super(0, 0, 0);
            this.posX = x;
            this.posY = y;
            this.posZ = z;
        }

        @Override
        public int getX() {
            return posX;
        }

        @Override
        public int getY() {
            return posY;
        }

        @Override
        public int getZ() {
            return posZ;
        }

        /**
         * This returns a fresh BlockPos from crossProduct, which does not follow later rewrites of
         * this position.
         */
        @Override
        public Vector3 cross(Vector3 vec) {
            return super.crossProduct(vec);
        }
    }
}
