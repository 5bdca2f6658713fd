package com.ixsaren.spartan.utils.minecraft.entity;

public class EntityUtils {

    // AbstractHorse, the base of all horses, came with 1.11; older servers know only Horse.
    public static final boolean abstractHorseSupported = classExists("org.bukkit.entity.AbstractHorse");

    private static boolean classExists(String name) {
        try {
            Class.forName(name);
            return true;
        } catch (ClassNotFoundException e) {
            return false;
        }
    }
}
