/*
 * Holds one player's tracked state: ground, sprint and sneak flags, server-side location, a short
 * location history, effect and movement data, and the MovementSimulation that owns its prediction.
 * While isDataReady holds, meaning the registry is enabled and the player is not exempt, the
 * getters return the tracked values. Otherwise they read the live Bukkit player. setOnGround
 * shifts the old value into wasOnGround, so calling it once per move makes wasOnGround mean the
 * previous move.
 */
package com.ixsaren.spartan.abstraction.simulation;

import com.ixsaren.spartan.compatibility.player.location.LocationUtils;
import com.ixsaren.spartan.abstraction.event.PendingBlockEvent;
import com.ixsaren.spartan.abstraction.check.implementation.movement.data.MovementData;
import com.ixsaren.spartan.abstraction.player.PlayerEffects;
import com.ixsaren.spartan.abstraction.player.PotionEffectState;
import com.ixsaren.spartan.abstraction.protocol.PlayerTrackers;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.abstraction.profiling.Profile;
import com.ixsaren.spartan.tracking.actions.ActionList;
import com.ixsaren.spartan.functionality.connection.PlayerPing;
import com.ixsaren.spartan.functionality.profiling.ProfileFactory;
import com.ixsaren.spartan.functionality.server.MultiVersion;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;
import com.ixsaren.spartan.utils.minecraft.entity.EntityRef;
import com.ixsaren.spartan.utils.minecraft.world.BlockSearch;

import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.player.PlayerVelocityEvent;
import org.bukkit.potion.PotionEffectType;

public class SimulatedPlayer {

    public final Player player;
    public final PlayerEffects playerState;
    public final MovementData movement;
    private boolean onGround;
    private boolean wasOnGround;
    private int locationHash;
    public int tickCounter;
    public boolean movementFlag, sprinting, sneaking;
    public boolean active, notFlying;
    public boolean teleported, statusFlag;
    private Location serverLocation;
    public Location lastLocation;
    private Profile profile;
    public List<ActionList.Action> pendingActions;
    public final MovementSimulation simulation;
    public byte gameModeId, stateFlags;
    private LinkedList<Location> recentLocations;
    public PlayerVelocityEvent lastVelocityEvent;
    public long lastUpdateTime;
    public final MultiVersion.MCVersion version;
    private Set<EntityRef> entities;
    private PendingBlockEvent blockEvent;
    public long joinTime, flagTime;
    public BlockPlaceEvent lastBlockPlace;
    public final PlayerTrackers trackers = new PlayerTrackers();

    /**
     * serverLocation must be set before lastLocation clones it, and the profile is built last
     * because it receives this object.
     */
    public SimulatedPlayer(Player p) {
        // Initialize meta

        player = p;
        version = MultiVersion.getVersion(p);
        joinTime = System.currentTimeMillis();
        flagTime = 0L;

        // Initialize data

        onGround = false;
        wasOnGround = false;
        sprinting = false;
        sneaking = false;
        movementFlag = false;
        notFlying = false;
        serverLocation = LocationUtils.getPlayerLocation(p);
        pendingActions = new LinkedList<>();
        teleported = false;
        playerState = new PlayerEffects(this);
        movement = new MovementData(this);
        simulation = new MovementSimulation(p);
        lastLocation = serverLocation.clone();
        gameModeId = 1;
        statusFlag = false;
        active = true;
        stateFlags = 0;
        lastUpdateTime = System.currentTimeMillis();
        tickCounter = 0;
        recentLocations = new LinkedList<>();
        locationHash = 0;
        lastVelocityEvent = null;
        entities = new HashSet<>();
        blockEvent = null;
        lastBlockPlace = null;

        // Override data

        setProfile(ProfileFactory.create(this, false));
    }

    public boolean isVersion(MultiVersion.MCVersion other) {
        return this.version.ordinal() == other.ordinal();
    }

    /**
     * Compares enum declaration order rather than any version number.
     */
    public boolean isVersionAtLeast(MultiVersion.MCVersion other) {
        return this.version.ordinal() >= other.ordinal();
    }

    // Methods

    public void setLocationHash(Location location) {
        // Hashes only the sum of the coordinates, so (1, 2, 3) and (3, 2, 1), both summing to 6,
        // give equal hashes.
        locationHash = Objects.hashCode(location.getX()
                + location.getY()
                + location.getZ());
    }

    public boolean matchesLocationHash(Location location) {
        return locationHash == Objects.hashCode(location.getX()
                + location.getY()
                + location.getZ());
    }

    public LinkedList<Location> getRecentLocations() {
        return recentLocations;
    }

    public boolean isOnGround() {
        return isDataReady() ? onGround : player.isOnGround();
    }

    public boolean wasOnGround() {
        return isDataReady() ? wasOnGround : player.isOnGround();
    }

    public boolean isSprinting() {
        return isDataReady() ? sprinting : player.isSprinting();
    }

    public boolean isSneaking() {
        return isDataReady() ? sneaking : player.isSneaking();
    }

    public boolean isFlying() {
        // Unlike the other getters there is no live fallback: it is false whenever data is not
        // ready.
        return isDataReady() && !notFlying;
    }

    public Location getLocation() {
        return isDataReady() ? serverLocation : LocationUtils.getPlayerLocation(player);
    }

    public int getPing() {
        return PlayerPing.getPing(player);
    }

    public UUID getUniqueIdSafe() {
        // Fake players get a new random UUID on every call, so two calls return different values.
        return LocationUtils.isFake(player) ? UUID.randomUUID() : player.getUniqueId();
    }

    public void markTeleported() {
        // Restores effect state and lastLocation from the tracker's snapshot and sets gameModeId
        // back to its constructor value; the flag stays set until clearTeleported.
        playerState.setSnapshot(playerState.tracker.getSnapshot());
        lastLocation = playerState.tracker.getSnapshot().getLocation().clone();
        teleported = true;
        gameModeId = 1;
    }

    public void clearTeleported() {
        teleported = false;
    }

    public Profile getProfile() {
        return profile;
    }

    public boolean isDataReady() {
        return PlayerRegistry.isEnabled()
                && !this.playerState.isExempt();
    }

    public Set<EntityRef> getEntities() {
        return entities;
    }

    public PendingBlockEvent getBlockEvent() {
        return blockEvent;
    }

    // A ping at which moves arrive bunched, so that heights are judged loosely.
    public boolean isLenient() {
        return getPing() >= 200;
    }

    /**
     * Whether a block top lies right under the location: under its middle, and with multiBlocks
     * under the corners of the player's box too.
     */
    public boolean isGroundedAt(Location location, boolean multiBlocks) {
        return BlockSearch.hasSolidTop(new double[]{0.3, -0.01, 0.3}, new WorldAccess(location), multiBlocks);
    }

    public Entity getVehicle() {
        return player.getVehicle();
    }

    public PotionEffectState getPotionEffect(PotionEffectType type, long ticks) {
        return playerState.getEffect(type, ticks);
    }

    public List<Entity> getNearbyEntities(double radius) {
        return player.getNearbyEntities(radius, radius, radius);
    }

    // Setters

    public void setOnGround(boolean value) {
        // The tracker is marked on every true call, including repeated ones.
        wasOnGround = onGround;
        onGround = value;

        if (onGround) {
            this.playerState.tracker.markGround();
        }
    }

    public void setServerLocation(Location location) {
        serverLocation = location;
    }

    public void addRecentLocation(Location location) {
        // Stores a copy so later changes to the caller's Location leave the history intact, and
        // keeps only the newest 8 entries.
        recentLocations.addLast(location.clone());

        if (recentLocations.size() > 8) {
            recentLocations.removeFirst();
        }
    }

    public void setProfile(Profile profile) {
        this.profile = profile;
    }

    public void setBlockEvent(PendingBlockEvent blockEvent) {
        this.blockEvent = blockEvent;
    }

}
