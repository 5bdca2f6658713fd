// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.plugin.java;

import org.bukkit.Bukkit;
import org.bukkit.Server;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {
    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return Bukkit.getServer();
    }
}
