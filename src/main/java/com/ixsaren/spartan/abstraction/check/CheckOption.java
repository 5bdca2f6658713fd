package com.ixsaren.spartan.abstraction.check;

import org.bukkit.Location;

// A named setting of a check that flags when its rule is broken.
public abstract class CheckOption {

    protected final AbstractCheck check;
    public final String name;

    protected CheckOption(AbstractCheck check, String name) {
        this.check = check;
        this.name = name;
    }

    public abstract void trigger(String text, Location location, int ticks, boolean setback);
}
