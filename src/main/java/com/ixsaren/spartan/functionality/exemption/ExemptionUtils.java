package com.ixsaren.spartan.functionality.exemption;

import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;
import com.ixsaren.spartan.functionality.server.PlayerRegistry;

public class ExemptionUtils {

    /**
     * Whether a check may look at the player now. Gliding, swimming, riding and flying with the
     * server's leave each exempt the player, unless the check's flag for that state lets it through.
     */
    public static boolean canCheck(PlayerPacket protocol, boolean gliding, boolean swimming, boolean vehicle, boolean flying) {
        SimulatedPlayer player = protocol.player;
        return PlayerRegistry.isEnabled()
                && (gliding || !player.player.isGliding())
                && (swimming || !player.player.isSwimming())
                && (vehicle || player.getVehicle() == null)
                && (flying || !player.playerState.isExempt());
    }
}
