package com.ixsaren.spartan.abstraction.check;

import com.ixsaren.spartan.abstraction.protocol.PlayerData;

import me.ixsaren.spartan.system.Enums;

/**
 * The base of a check that runs on each move of one player.
 */
public abstract class MovementCheck {

    protected final PlayerData playerData;
    private final Enums.HackType hackType;
    private final Check.DetectionType detectionType;
    private final String name;
    private final boolean setback;

    /**
     * The console line names the hack type, or the check's own name where there is none. With
     * setback, a flag puts the player back where the move started.
     */
    protected MovementCheck(CheckContext context, Enums.HackType hackType, Check.DetectionType detectionType,
                            String name, boolean setback) {
        this.playerData = context.playerData;
        this.hackType = hackType;
        this.detectionType = detectionType;
        this.name = name;
        this.setback = setback;
    }

    public abstract void run();

    // The body runs only while the player's tracked data can be trusted.
    protected void execute(Runnable body) {
        if (playerData.state.isDataReady()) {
            body.run();
        }
    }

    protected void flag(String text) {
        Check.report(playerData.getPlayer(),
                (hackType != null ? hackType.name() : name) + " (" + detectionType.name().toLowerCase() + ")",
                text, setback ? playerData.getPreviousLocation() : null);
    }
}
