package com.ixsaren.spartan.functionality.server;

import org.bukkit.Bukkit;
import org.bukkit.entity.Player;

public class MultiVersion {

    // Release order; OTHER is a version this plug-in cannot name.
    public enum MCVersion {
        V1_8, V1_9, V1_10, V1_13, V1_19, OTHER
    }

    // The server's own version, which the players' versions are measured against.
    public static final MCVersion referenceVersion = detect(Bukkit.getBukkitVersion());

    /**
     * The newest named version at or below the server's, such as V1_19 for "1.21.4-R0.1-SNAPSHOT".
     */
    private static MCVersion detect(String bukkitVersion) {
        String[] parts = bukkitVersion.split("[.-]");

        try {
            int minor = Integer.parseInt(parts[1]);
            MCVersion found = MCVersion.values()[0];

            for (MCVersion version : MCVersion.values()) {
                if (version != MCVersion.OTHER && Integer.parseInt(version.name().substring(3)) <= minor) {
                    found = version;
                }
            }
            return found;
        } catch (RuntimeException e) {
            return MCVersion.OTHER;
        }
    }

    // With no protocol translator on the server, each player joins with the server's version.
    public static MCVersion getVersion(Player player) {
        return referenceVersion;
    }

    public static boolean isAtLeast(MCVersion version) {
        return referenceVersion.ordinal() >= version.ordinal();
    }
}
