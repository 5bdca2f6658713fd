/*
 * Static checks that ask whether blocks reached from a WorldAccess base are of a given kind: an
 * exact Material, a member of any of several material sets, solid, liquid, lava, solid-topped or
 * passable. Each check tests either a double[][] of offsets in turn or a single double[] offset.
 * With multiBlocks false, an offset is added to world.copy() and one block is read; with it true,
 * the offset goes to getSurroundingLocations and each location returned is tested. Each method
 * returns true on the first match and keeps no state.
 */
package com.ixsaren.spartan.utils.minecraft.world;

import java.util.Set;

import org.bukkit.Material;

import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.utils.minecraft.material.MaterialLookup;

public class BlockSearch {

    /**
     * A null material returns false before any block is read, and an empty blocks array also gives
     * false. Each entry must hold at least three values, read as the x, y and z offsets.
     */
    public static boolean containsMaterial(double[][] blocks, WorldAccess world, boolean multiBlocks, Material material) {
        if (material != null) {
            for (double[] block : blocks) {
                // In multi-block mode the offset is not added but passed to
                // getSurroundingLocations, and a match at any returned location ends the whole
                // search.
                if (multiBlocks) {
                    for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                        if (material == worldPos.getBlock().material) {
                            return true;
                        }
                    }
                } else if (material == world.copy().add(block[0], block[1], block[2]).getBlock().material) {
                    return true;
                }
            }
        }
        return false;
    }

    @SafeVarargs
    public static boolean containsAnyInSets(double[][] blocks, WorldAccess world, boolean multiBlocks, Set<Material>... materialSet) {
        // For each location the sets are tried in the order given. With no sets passed, nothing
        // can match and the result is false, though every location is still read.
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    Material material = worldPos.getBlock().material;

                    for (Set<Material> set : materialSet) {
                        if (set.contains(material)) {
                            return true;
                        }
                    }
                }
            } else {
                // The offset is added to world.copy() rather than world, so each entry in blocks
                // is measured from the same base location instead of accumulating.
                Material material = world.copy().add(block[0], block[1], block[2]).getBlock().material;

                for (Set<Material> set : materialSet) {
                    if (set.contains(material)) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    @SafeVarargs
    public static boolean containsInSets(double[] block, WorldAccess world, boolean multiBlocks, Set<Material>... materialSet) {
        // This is the single-offset form of containsAnyInSets; only indexes 0 to 2 of block are
        // read, so it needs at least three values.
        double blockX = block[0],
                blockY = block[1],
                blockZ = block[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                Material material = worldPos.getBlock().material;

                for (Set<Material> set : materialSet) {
                    if (set.contains(material)) {
                        return true;
                    }
                }
            }
        } else {
            Material material = world.copy().add(blockX, blockY, blockZ).getBlock().material;

            for (Set<Material> set : materialSet) {
                if (set.contains(material)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * The block's solid flag is read; in multi-block mode, one solid location among those returned
     * is enough.
     */
    public static boolean hasSolid(double[][] blocks, WorldAccess world, boolean multiBlocks) {
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    if (worldPos.getBlock().solid) {
                        return true;
                    }
                }
            } else if (world.copy().add(block[0], block[1], block[2]).getBlock().solid) {
                return true;
            }
        }
        return false;
    }

    /**
     * Unlike the array form, the single-block branch returns the flag itself, so a non-solid block
     * gives false with no further search.
     */
    public static boolean hasSolid(double[] blocks, WorldAccess world, boolean multiBlocks) {
        double blockX = blocks[0],
                blockY = blocks[1],
                blockZ = blocks[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                if (worldPos.getBlock().solid) {
                    return true;
                }
            }
            return false;
        } else {
            return world.copy().add(blockX, blockY, blockZ).getBlock().solid;
        }
    }

    /**
     * The liquid test is isLiquid(false), and the same argument is used in both branches and in
     * the single-offset overload.
     */
    public static boolean hasLiquid(double[][] blocks, WorldAccess world, boolean multiBlocks) {
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    if (worldPos.getBlock().isLiquid(false)) {
                        return true;
                    }
                }
            } else if (world.copy().add(block[0], block[1], block[2]).getBlock().isLiquid(false)) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLiquid(double[] blocks, WorldAccess world, boolean multiBlocks) {
        double blockX = blocks[0],
                blockY = blocks[1],
                blockZ = blocks[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                if (worldPos.getBlock().isLiquid(false)) {
                    return true;
                }
            }
            return false;
        } else {
            return world.copy().add(blockX, blockY, blockZ).getBlock().isLiquid(false);
        }
    }

    /**
     * MaterialLookup.find("lava") is evaluated again for each location tested, and matches
     * compares the block with whatever it returns.
     */
    public static boolean hasLava(double[][] blocks, WorldAccess world, boolean multiBlocks) {
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    if (worldPos.getBlock().matches(MaterialLookup.find("lava"))) {
                        return true;
                    }
                }
            } else if (world.copy().add(block[0], block[1], block[2]).getBlock().matches(MaterialLookup.find("lava"))) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasLava(double[] blocks, WorldAccess world, boolean multiBlocks) {
        double blockX = blocks[0],
                blockY = blocks[1],
                blockZ = blocks[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                if (worldPos.getBlock().matches(MaterialLookup.find("lava"))) {
                    return true;
                }
            }
            return false;
        } else {
            return world.copy().add(blockX, blockY, blockZ).getBlock().matches(MaterialLookup.find("lava"));
        }
    }

    /**
     * This has the same shape as hasSolid but tests isSolidTop instead of the solid flag.
     */
    public static boolean hasSolidTop(double[][] blocks, WorldAccess world, boolean multiBlocks) {
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    if (worldPos.getBlock().isSolidTop()) {
                        return true;
                    }
                }
            } else if (world.copy().add(block[0], block[1], block[2]).getBlock().isSolidTop()) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasSolidTop(double[] blocks, WorldAccess world, boolean multiBlocks) {
        double blockX = blocks[0],
                blockY = blocks[1],
                blockZ = blocks[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                if (worldPos.getBlock().isSolidTop()) {
                    return true;
                }
            }
            return false;
        } else {
            return world.copy().add(blockX, blockY, blockZ).getBlock().isSolidTop();
        }
    }

    /**
     * Passability is tested with isPassable(true) in every branch, so the single-offset and
     * multi-block forms agree on what counts as passable.
     */
    public static boolean hasPassable(double[][] blocks, WorldAccess world, boolean multiBlocks) {
        for (double[] block : blocks) {
            if (multiBlocks) {
                for (WorldAccess worldPos : world.getSurroundingLocations(block[0], block[1], block[2])) {
                    if (worldPos.getBlock().isPassable(true)) {
                        return true;
                    }
                }
            } else if (world.copy().add(block[0], block[1], block[2]).getBlock().isPassable(true)) {
                return true;
            }
        }
        return false;
    }

    /**
     * In multi-block mode, false is returned only after every surrounding location has failed the
     * test.
     */
    public static boolean hasPassable(double[] blocks, WorldAccess world, boolean multiBlocks) {
        double blockX = blocks[0],
                blockY = blocks[1],
                blockZ = blocks[2];

        if (multiBlocks) {
            for (WorldAccess worldPos : world.getSurroundingLocations(blockX, blockY, blockZ)) {
                if (worldPos.getBlock().isPassable(true)) {
                    return true;
                }
            }
            return false;
        } else {
            return world.copy().add(blockX, blockY, blockZ).getBlock().isPassable(true);
        }
    }

}
