package com.ixsaren.spartan.abstraction.event;

import org.bukkit.event.block.BlockPlaceEvent;

// A block the player placed, and when.
public class PendingBlockEvent {

    public final BlockPlaceEvent event;
    public final long time;

    public PendingBlockEvent(BlockPlaceEvent event) {
        this.event = event;
        this.time = System.currentTimeMillis();
    }
}
