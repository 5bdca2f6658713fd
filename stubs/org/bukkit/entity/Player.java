// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.entity;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity {
    private final String name;
    private final UUID uniqueId;
    private final Map<PotionEffectType, PotionEffect> effects = new HashMap<>();
    private boolean sprinting, sneaking, allowFlight;
    private float walkSpeed = 0.2F;
    private int teleports = 0;

    public Player(String name, Location location) {
        super(location);
        this.name = name;
        this.uniqueId = UUID.nameUUIDFromBytes(name.getBytes());
    }

    public String getName() {
        return name;
    }

    public UUID getUniqueId() {
        return uniqueId;
    }

    public boolean isSprinting() {
        return sprinting;
    }

    public void setSprinting(boolean sprinting) {
        this.sprinting = sprinting;
    }

    public boolean isSneaking() {
        return sneaking;
    }

    public boolean getAllowFlight() {
        return allowFlight;
    }

    public void setAllowFlight(boolean allowFlight) {
        this.allowFlight = allowFlight;
    }

    // This stand-in has no elytra, trident or swimming.
    public boolean isGliding() {
        return false;
    }

    public boolean isRiptiding() {
        return false;
    }

    public boolean isSwimming() {
        return false;
    }

    // As on a server, a teleport fires its event and is shown on the console.
    @Override
    public boolean teleport(Location location) {
        teleports++;
        Bukkit.getServer().getPluginManager().callEvent(new PlayerTeleportEvent(this, getLocation(), location));
        System.out.println(name + " teleported to " + location);
        return super.teleport(location);
    }

    // The stand-in server's own: how many times the player was teleported.
    public int getTeleports() {
        return teleports;
    }

    public float getWalkSpeed() {
        return walkSpeed;
    }

    public int getPing() {
        return 0;
    }

    public PotionEffect getPotionEffect(PotionEffectType type) {
        return effects.get(type);
    }

    public boolean addPotionEffect(PotionEffect effect) {
        effects.put(effect.getType(), effect);
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public void sendMessage(String message) {
        System.out.println("[to " + name + "] " + message);
    }
}
