// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.event.player;

import org.bukkit.entity.Player;
import org.bukkit.util.Vector;

public class PlayerVelocityEvent {
    private final Player player;
    private final Vector velocity;

    public PlayerVelocityEvent(Player player, Vector velocity) {
        this.player = player;
        this.velocity = velocity;
    }

    public Player getPlayer() {
        return player;
    }

    public Vector getVelocity() {
        return velocity;
    }
}
