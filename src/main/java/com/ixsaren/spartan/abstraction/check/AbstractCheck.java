package com.ixsaren.spartan.abstraction.check;

import com.ixsaren.spartan.abstraction.protocol.PlayerPacket;

import me.ixsaren.spartan.system.Enums;

import org.bukkit.Location;

/**
 * The check a player has for one hack type. The plug-in hands it every event of that player;
 * sub-checks and options flag on its behalf.
 */
public abstract class AbstractCheck {

    public final Enums.HackType hackType;
    public final PlayerPacket protocol;
    private long triggeredUntil = 0L;

    protected AbstractCheck(Enums.HackType hackType, PlayerPacket protocol) {
        this.hackType = hackType;
        this.protocol = protocol;
    }

    // Passes the event on while the check applies to the player.
    public final void handle(Object object) {
        if (isApplicable()) {
            handleEvent(System.currentTimeMillis() <= triggeredUntil, object);
        }
    }

    protected abstract void handleEvent(boolean wasJustTriggered, Object object);

    protected abstract boolean isApplicable();

    /**
     * A flag of one option: the console line, the setback when asked, and the check counted as
     * just triggered for the given ticks.
     */
    public void trigger(String option, String text, Location location, int ticks, boolean setback) {
        triggeredUntil = System.currentTimeMillis() + ticks * 50L;
        Check.report(protocol.player.player, hackType.name() + " (" + option + ")", text, setback ? location : null);
    }
}
