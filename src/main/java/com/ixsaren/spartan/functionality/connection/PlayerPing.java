/*
 * Returns the player's ping in milliseconds, as Bukkit reports it.
 */
package com.ixsaren.spartan.functionality.connection;

import org.bukkit.entity.Player;

public class PlayerPing {

    public static int getPing(Player player) {
        return player.getPing();
    }
}
