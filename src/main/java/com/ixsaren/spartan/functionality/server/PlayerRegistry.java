package com.ixsaren.spartan.functionality.server;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.entity.Player;

/**
 * One SimulatedPlayer per online player: made when the player joins, dropped when the player
 * quits. Tracked data is read only while the registry is enabled.
 */
public class PlayerRegistry {

    private static final Map<UUID, SimulatedPlayer> players = new HashMap<>();
    private static boolean enabled = false;

    public static boolean isEnabled() {
        return enabled;
    }

    public static void setEnabled(boolean value) {
        enabled = value;
    }

    public static SimulatedPlayer getSimulatedPlayer(Player player) {
        SimulatedPlayer simulatedPlayer = players.get(player.getUniqueId());

        if (simulatedPlayer == null) {
            simulatedPlayer = new SimulatedPlayer(player);
            players.put(player.getUniqueId(), simulatedPlayer);
        }
        return simulatedPlayer;
    }

    public static void remove(Player player) {
        players.remove(player.getUniqueId());
    }
}
