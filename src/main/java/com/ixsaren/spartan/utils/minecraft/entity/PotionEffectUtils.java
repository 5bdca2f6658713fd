/*
 * Looks up the Jump Boost effect type by name once, when the class loads. It is null if the server
 * knows neither name.
 */
package com.ixsaren.spartan.utils.minecraft.entity;

import org.bukkit.potion.PotionEffectType;

public class PotionEffectUtils {

    // Jump Boost, named JUMP before 1.20.5.
    public static final PotionEffectType JUMP_BOOST = PotionEffectType.getByName("JUMP_BOOST") != null
            ? PotionEffectType.getByName("JUMP_BOOST") : PotionEffectType.getByName("JUMP");
}
