package com.ixsaren.spartan.compatibility.player.location;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Player;

public class LocationUtils {

    public static Location getPlayerLocation(Player player) {
        return player.getLocation();
    }

    // A fake player (one a plug-in made) is not the server's online player of that id.
    public static boolean isFake(Player player) {
        return Bukkit.getPlayer(player.getUniqueId()) != player;
    }
}
