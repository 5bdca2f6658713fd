package com.ixsaren.spartan.utils.minecraft.entity;

import com.ixsaren.spartan.abstraction.player.PotionEffectState;
import com.ixsaren.spartan.abstraction.simulation.SimulatedPlayer;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.potion.PotionEffectType;

/**
 * A jump's path. The level is the number of Jump Boost levels: 0 without the effect. A jump starts
 * at 0.42 plus 0.1 a level, and each tick gravity takes 0.08 and drag keeps 0.98 of the rest.
 */
public class EntityJumpUtils {

    private static double takeOff(int level) {
        return 0.42F + 0.1F * level;
    }

    private static double nextTick(double rise) {
        return (rise - 0.08) * 0.9800000190734863;
    }

    // The rise of each tick while the jump still goes up.
    public static double[] getJumpBonuses(int level) {
        List<Double> rises = new ArrayList<>();

        for (double rise = takeOff(level); rise > 0.0; rise = nextTick(rise)) {
            rises.add(rise);
        }
        return rises.stream().mapToDouble(Double::doubleValue).toArray();
    }

    // How high the jump goes above where it started.
    public static double getJumpHeight(int level) {
        double height = 0.0;

        for (double rise : getJumpBonuses(level)) {
            height += rise;
        }
        return height;
    }

    // The ticks from take-off until the jump is back down to where it started.
    public static int getJumpAirTicks(int level) {
        double height = 0.0, rise = takeOff(level);
        int ticks = 0;

        do {
            height += rise;
            rise = nextTick(rise);
            ticks++;
        } while (height > 0.0);
        return ticks;
    }

    // The amplifier of the player's effect of that type, or -1 when there is none.
    public static int getEffectLevel(SimulatedPlayer player, PotionEffectType type) {
        PotionEffectState effect = player.getPotionEffect(type, 0);
        return effect != null ? effect.effect.getAmplifier() : -1;
    }
}
