package com.ixsaren.spartan.abstraction.protocol;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.utils.minecraft.world.BlockPos;
import com.ixsaren.spartan.utils.minecraft.world.BlockSearch;
import com.ixsaren.spartan.utils.minecraft.world.BlockUtils;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerVelocityEvent;

/**
 * A player as the gravity check sees one: the tracked state, the server velocities not yet
 * matched by a move, and the blocks around the player.
 */
public class PlayerData {

    private static final Set<Material> BOUNCY = EnumSet.of(Material.SLIME_BLOCK, Material.RED_BED);
    private static final Set<Material> CLIMBABLE = EnumSet.noneOf(Material.class);
    private static final Set<Material> SEMI_SOLID = EnumSet.noneOf(Material.class);

    static {
        for (Material material : Material.values()) {
            if (BlockUtils.isClimbable(material, true)) {
                CLIMBABLE.add(material);
            }
            if (BlockUtils.isSemiSolid(material)) {
                SEMI_SOLID.add(material);
            }
        }
    }

    public final SimulatedPlayer state;
    public final BlockCache blockCache = new BlockCache();
    public final List<PlayerVelocityEvent> velocityEvents = new ArrayList<>();
    // Moves left in which the player is taken to be flying with the server's leave.
    public int flightTicks = 0;
    private final Flags flags = new Flags();

    public PlayerData(SimulatedPlayer state) {
        this.state = state;
    }

    public Player getPlayer() {
        return state.player;
    }

    public Location getLocation() {
        return state.getLocation();
    }

    public Location getPreviousLocation() {
        return state.lastLocation;
    }

    public boolean isOnGround() {
        return state.isOnGround();
    }

    public World getWorld() {
        return getLocation().getWorld();
    }

    public boolean isUsingVersionOrGreater(MultiVersion.MCVersion version) {
        return state.isVersionAtLeast(version);
    }

    public Flags getFlags() {
        return flags;
    }

    // Read from the blocks around the player's current location.
    public Environment getEnvironment() {
        return new Environment(new WorldAccess(getLocation()));
    }

    // What the server did to the player that the next moves may show.
    public static class Flags {
        public boolean pendingVelocity = false, pendingWallBoost = false, pendingLaunch = false;
    }

    /**
     * The offsets are the player's box, 0.3 to each side of the feet; the search looks at its
     * middle and its corners.
     */
    public static class Environment {

        private static final double[][] BODY = {{0.3, 0.0, 0.3}, {0.3, 1.0, 0.3}};
        private static final double[] FEET = {0.3, 0.0, 0.3};
        private static final double[] BELOW = {0.3, -0.1, 0.3};
        private static final double[][] AROUND = {{0.31, 0.0, 0.31}, {0.31, 1.0, 0.31}};

        private final WorldAccess feet;

        public Environment(WorldAccess feet) {
            this.feet = feet;
        }

        public boolean isInFluid() {
            return BlockSearch.hasLiquid(BODY, feet, true);
        }

        public boolean isInWater() {
            return BlockSearch.containsMaterial(BODY, feet, true, Material.WATER);
        }

        public boolean isInLiquid() {
            return BlockSearch.hasLiquid(FEET, feet, true);
        }

        public boolean isClimbing() {
            return BlockSearch.containsAnyInSets(BODY, feet, true, CLIMBABLE);
        }

        // A bouncy block under the player or one further down, from which a jump goes higher.
        public boolean isJumping() {
            return BlockSearch.containsAnyInSets(new double[][]{BELOW, {0.3, -1.1, 0.3}}, feet, true, BOUNCY);
        }

        public boolean isOnBouncyBlock() {
            return BlockSearch.containsInSets(BELOW, feet, true, BOUNCY);
        }

        // A solid block within 0.01 of the player's sides.
        public boolean isTouchingWall() {
            return BlockSearch.hasSolid(AROUND, feet, true);
        }

        public boolean isOnStep() {
            return BlockSearch.containsAnyInSets(new double[][]{FEET, BELOW}, feet, true, SEMI_SOLID);
        }
    }

    /**
     * The blocks read while the player stays at one location; the next move reads them anew.
     */
    public class BlockCache {

        private final Map<Long, Material> materials = new HashMap<>();
        private Location cachedAt;

        public Material getMaterial(Location location) {
            if (cachedAt != getLocation()) {
                materials.clear();
                cachedAt = getLocation();
            }
            return materials.computeIfAbsent(new BlockPos(location.getX(), location.getY(), location.getZ()).toLong(),
                    key -> location.getBlock().getType());
        }
    }
}
