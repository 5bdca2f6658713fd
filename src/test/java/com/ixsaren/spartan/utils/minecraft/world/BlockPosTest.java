/*
 * Tests BlockPos offsets, facings and cross products, the round trip through a packed long, and
 * the order and uniqueness of box iteration.
 */
package com.ixsaren.spartan.utils.minecraft.world;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.ixsaren.spartan.utils.minecraft.vector.Vector3;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

import org.junit.jupiter.api.Test;

class BlockPosTest {

    @Test
    void offsetsFacingsAndCrossProduct() {
        BlockPos pos = new BlockPos(1, 2, 3);

        assertEquals(new BlockPos(1, 3, 3), pos.up());
        assertEquals(new BlockPos(1, 0, 3), pos.downBy(2));
        assertEquals(new BlockPos(1, 2, 2), pos.north());
        assertEquals(new BlockPos(1, 2, 4), pos.south());
        assertEquals(new BlockPos(-2, 2, 3), pos.offsetFacingBy(EnumFacing.WEST, 3));
        assertEquals(new BlockPos(2, 2, 3), pos.east());
        // The doubles floor to (1, 2, 3), and offset (1, -1, 0) then gives (2, 1, 3).
        assertEquals(new BlockPos(2, 1, 3), new BlockPos(1.5, 2.9, 3.0).offset(1.0, -1.0, 0.0));
        assertEquals(new BlockPos(0, 0, 1), new BlockPos(1, 0, 0).cross(new BlockPos(0, 1, 0)));
        // (1,2,3) × (3,2,1) = (2·1 − 3·2, 3·3 − 1·1, 1·2 − 2·3) = (-4, 8, -4).
        assertEquals(new BlockPos(-4, 8, -4), pos.crossProduct(new Vector3(3, 2, 1)));
    }

    @Test
    void longRoundTripKeepsNegativeAndEdgeCoordinates() {
        for (BlockPos pos : new BlockPos[]{new BlockPos(-123, -64, 456),
                new BlockPos(29999999, 2047, -30000000), BlockPos.ORIGIN}) {
            assertEquals(pos, BlockPos.fromLong(pos.toLong()));
        }
    }

    @Test
    void boxesVisitEveryPositionOnceAndStop() {
        List<Object> positions = new ArrayList<>();
        // The corners are passed max first. A 2 × 3 × 2 box still gives 12 distinct positions,
        // starting at the low corner and ending at the high one.
        BlockPos.allInBox(new BlockPos(1, 2, 1), new BlockPos(0, 0, 0)).forEach(positions::add);

        assertEquals(12, positions.size());
        assertEquals(12, new HashSet<>(positions).size());
        assertEquals(new BlockPos(0, 0, 0), positions.get(0));
        assertEquals(new BlockPos(1, 2, 1), positions.get(11));

        List<BlockPos> mutable = new ArrayList<>();
        for (Object pos : BlockPos.allInBoxMutable(new BlockPos(0, 0, 0), new BlockPos(1, 2, 1))) {
            // Each position is copied so the list keeps its own values, whatever the iterator
            // reuses.
            mutable.add(new BlockPos((Vector3) pos));
        }
        assertEquals(positions, new ArrayList<>(mutable));
    }
}
