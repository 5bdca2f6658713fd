package com.ixsaren.spartan.abstraction.protocol;

import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.functionality.server.MultiVersion;

import org.bukkit.Location;

/**
 * A player as the flight check sees one: the move it makes now, from where, and its version.
 */
public class PlayerPacket {

    public final SimulatedPlayer player;
    public final MultiVersion.MCVersion version;

    public PlayerPacket(SimulatedPlayer player) {
        this.player = player;
        this.version = player.version;
    }

    public Location getLocation() {
        return player.getLocation();
    }

    public Location getFromLocation() {
        return player.lastLocation;
    }

    // Where the blocks that the player may collide with are searched from.
    public WorldAccess getCollisionLocation() {
        return new WorldAccess(getLocation());
    }

    public boolean isVersionAtLeast(MultiVersion.MCVersion other) {
        return player.isVersionAtLeast(other);
    }
}
