package com.ixsaren.spartan.abstraction.check;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class Check {

    // Where a check takes what it sees from.
    public enum DetectionType {
        PACKETS
    }

    /**
     * Logs the flag on the console and, when a setback location is given, puts the player back
     * there.
     */
    public static void report(Player player, String check, String text, Location setback) {
        Bukkit.getLogger().info(player.getName() + " failed " + check + ": " + text);

        if (setback != null) {
            player.teleport(setback);
        }
    }
}
