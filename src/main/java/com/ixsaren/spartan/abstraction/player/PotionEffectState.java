package com.ixsaren.spartan.abstraction.player;

import org.bukkit.potion.PotionEffect;

// An effect that is active on a player.
public class PotionEffectState {

    public final PotionEffect effect;

    public PotionEffectState(PotionEffect effect) {
        this.effect = effect;
    }
}
