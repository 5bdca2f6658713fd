/*
 * Tests BlockSearch against a stub world with a few blocks laid around a player's feet. Each
 * search adds an offset, or a list of offsets, to the feet point and checks the block found there
 * against a material, a set of materials or a kind such as solid, liquid or passable. A flag also
 * reaches corner points.
 */
package com.ixsaren.spartan.utils.minecraft.world;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ixsaren.spartan.abstraction.world.WorldAccess;

import java.util.Set;

import org.bukkit.Material;
import org.bukkit.World;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class BlockSearchTest {

    /**
     * Offsets are x, y, z added to the feet point. BELOW gives (0.5, 63, 0.5), the stone block.
     */
    private static final double[] BELOW = {0.0, -1.0, 0.0};
    private static final double[] BESIDE = {1.0, 0.0, 0.0};
    private static final double[] CORNERS_BELOW = {0.6, -1.0, 0.6};

    private World world;
    private WorldAccess feet;

    @BeforeEach
    void layBlocks() {
        world = new World("world");
        // Around the feet block (0,64,0): stone below, water to the east, lava under the
        // north-west diagonal, snow above.
        world.getBlockAt(0, 63, 0).setType(Material.STONE);
        world.getBlockAt(1, 64, 0).setType(Material.WATER);
        world.getBlockAt(-1, 63, -1).setType(Material.LAVA);
        world.getBlockAt(0, 65, 0).setType(Material.SNOW);
        feet = new WorldAccess(world, 0.5, 64.0, 0.5);
    }

    @Test
    void findsMaterialsAtAnOffset() {
        assertTrue(BlockSearch.containsMaterial(new double[][]{BESIDE, BELOW}, feet, false, Material.STONE));
        assertFalse(BlockSearch.containsMaterial(new double[][]{BELOW}, feet, false, Material.DIRT));
        // A null material is expected to match nothing.
        assertFalse(BlockSearch.containsMaterial(new double[][]{BELOW}, feet, false, null));
        // True if the block is in any one of the given sets.
        assertTrue(BlockSearch.containsAnyInSets(new double[][]{BELOW}, feet, false, Set.of(Material.DIRT), Set.of(Material.STONE)));
        assertFalse(BlockSearch.containsAnyInSets(new double[][]{BESIDE}, feet, false, Set.of(Material.STONE)));
        assertTrue(BlockSearch.containsInSets(BESIDE, feet, false, Set.of(Material.WATER)));
        // The corner a box of half-width 0.6 reaches, which the plain offset misses.
        assertFalse(BlockSearch.containsInSets(CORNERS_BELOW, feet, false, Set.of(Material.LAVA)));
        // With corners on, lava at (-1,63,-1) is found. That is where 0.5 − 0.6 = −0.1 floors on
        // both x and z, so the search must reach the negative side of the offset too.
        assertTrue(BlockSearch.containsInSets(CORNERS_BELOW, feet, true, Set.of(Material.LAVA)));
        assertTrue(BlockSearch.containsMaterial(new double[][]{CORNERS_BELOW}, feet, true, Material.LAVA));
        assertTrue(BlockSearch.containsAnyInSets(new double[][]{CORNERS_BELOW}, feet, true, Set.of(Material.LAVA)));
        // The search does not move the point it starts from.
        assertTrue(BlockSearch.containsMaterial(new double[][]{BELOW}, feet, false, Material.STONE));
    }

    @Test
    void findsBlockKindsWithAndWithoutCorners() {
        assertTrue(BlockSearch.hasSolid(BELOW, feet, false));
        assertTrue(BlockSearch.hasSolid(new double[][]{BESIDE, BELOW}, feet, true));
        // With corners, the points beside hold only water and air, neither solid.
        assertFalse(BlockSearch.hasSolid(BESIDE, feet, true));

        assertTrue(BlockSearch.hasLiquid(BESIDE, feet, false));
        assertTrue(BlockSearch.hasLiquid(new double[][]{CORNERS_BELOW}, feet, true));
        // Below holds stone, and the lava is not found from the BELOW offset even with corners.
        assertFalse(BlockSearch.hasLiquid(BELOW, feet, true));

        assertTrue(BlockSearch.hasLava(CORNERS_BELOW, feet, true));
        // (0.5 − 1, 63, 0.5 − 1) floors to (-1, 63, -1), the lava block.
        assertTrue(BlockSearch.hasLava(new double[][]{{-1.0, -1.0, -1.0}}, feet, false));
        assertFalse(BlockSearch.hasLava(BESIDE, feet, false));

        // Snow carries a player without being solid; water has no top to stand on.
        assertTrue(BlockSearch.hasSolidTop(new double[]{0.0, 1.0, 0.0}, feet, false));
        assertTrue(BlockSearch.hasSolidTop(new double[][]{BELOW}, feet, true));
        assertFalse(BlockSearch.hasSolidTop(BESIDE, feet, true));

        assertTrue(BlockSearch.hasPassable(BESIDE, feet, false));
        assertTrue(BlockSearch.hasPassable(new double[][]{BELOW, BESIDE}, feet, true));
        // Stone below is not passable, while the water beside is.
        assertFalse(BlockSearch.hasPassable(new double[][]{BELOW}, feet, false));
        assertFalse(BlockSearch.hasPassable(BELOW, feet, true));
    }
}
