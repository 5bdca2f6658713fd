package com.ixsaren.spartan.functionality.profiling;

import com.ixsaren.spartan.abstraction.profiling.Profile;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class ProfileFactory {

    private static final Map<UUID, Profile> profiles = new HashMap<>();

    /**
     * The profile kept for the player's id, made on first use; refresh replaces it with a new one.
     */
    public static Profile create(SimulatedPlayer player, boolean refresh) {
        UUID id = player.getUniqueIdSafe();
        Profile profile = profiles.get(id);

        if (profile == null || refresh) {
            profile = new Profile(player.player.getName(), id);
            profiles.put(id, profile);
        }
        return profile;
    }
}
