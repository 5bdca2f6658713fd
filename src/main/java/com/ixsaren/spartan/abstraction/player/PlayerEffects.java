package com.ixsaren.spartan.abstraction.player;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

import org.bukkit.Location;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

/**
 * A player's effects and exemption, and the tracker that remembers where the player last stood on
 * the ground.
 */
public class PlayerEffects {

    private final SimulatedPlayer player;
    public final GroundTracker tracker;

    public PlayerEffects(SimulatedPlayer player) {
        this.player = player;
        this.tracker = new GroundTracker();
    }

    /**
     * The active effect of that type that lasts at least the given number of ticks more, or null.
     */
    public PotionEffectState getEffect(PotionEffectType type, long ticks) {
        PotionEffect effect = player.player.getPotionEffect(type);
        return effect != null && effect.getDuration() >= ticks ? new PotionEffectState(effect) : null;
    }

    // A player whom the server lets fly is not held to the tracked movement.
    public boolean isExempt() {
        return player.player.getAllowFlight();
    }

    // Fixes the ground the tracker reports, until the player next stands on the ground.
    public void setSnapshot(Snapshot snapshot) {
        tracker.lastGround = snapshot;
    }

    public class GroundTracker {

        private Snapshot lastGround;

        public void markGround() {
            lastGround = new Snapshot(player.getLocation());
        }

        // Before the player has stood on the ground, the current location.
        public Snapshot getSnapshot() {
            return lastGround != null ? lastGround : new Snapshot(player.getLocation());
        }
    }

    public static class Snapshot {

        private final Location location;

        public Snapshot(Location location) {
            this.location = location.clone();
        }

        public Location getLocation() {
            return location;
        }
    }
}
