package com.ixsaren.spartan.abstraction.check;

import com.ixsaren.spartan.abstraction.protocol.PlayerData;

// What a movement check is built with: the player it watches.
public class CheckContext {

    public final PlayerData playerData;

    public CheckContext(PlayerData playerData) {
        this.playerData = playerData;
    }
}
