package com.ixsaren.spartan.abstraction.check;

import com.ixsaren.spartan.abstraction.protocol.PlayerData;
import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;
import com.ixsaren.spartan.abstraction.world.WorldAccess;
import com.ixsaren.spartan.utils.minecraft.entity.EntityJumpUtils;
import com.ixsaren.spartan.utils.minecraft.entity.PotionEffectUtils;

import org.bukkit.Location;

/**
 * A sub-check of an AbstractCheck: one rule, which flags through its own options.
 */
public abstract class MovementCheckBase {

    public final AbstractCheck superCheck;
    protected final PlayerPacket protocol;
    // Put before the names of its options; null for none.
    public final String name;
    public final boolean enabled;

    protected MovementCheckBase(AbstractCheck superCheck, String name, boolean enabled) {
        this.superCheck = superCheck;
        this.protocol = superCheck.protocol;
        this.name = name;
        this.enabled = enabled;
    }

    protected PlayerData.Environment environment(Location location) {
        return new PlayerData.Environment(new WorldAccess(location));
    }

    // The jump table's level: 0 without Jump Boost, else the amplifier plus one.
    protected int jumpLevel() {
        return EntityJumpUtils.getEffectLevel(protocol.player, PotionEffectUtils.JUMP_BOOST) + 1;
    }
}
