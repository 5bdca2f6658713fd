// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit;

import java.util.UUID;
import java.util.logging.Logger;

import org.bukkit.entity.Player;

public final class Bukkit {
    private static final Logger logger = Logger.getLogger("Minecraft");
    private static Server server = new Server();

    public static Server getServer() {
        return server;
    }

    public static void setServer(Server newServer) {
        server = newServer;
    }

    public static Logger getLogger() {
        return logger;
    }

    public static String getBukkitVersion() {
        return server.getBukkitVersion();
    }

    public static Player getPlayer(UUID id) {
        return server.getPlayer(id);
    }
}
