/*
 * A check option that passes a flag on to its check only while its value is true. An option built
 * for a sub-check is named after it with a dot, and it is off whenever the sub-check is disabled.
 */
package com.ixsaren.spartan.abstraction.check.option;

import com.ixsaren.spartan.abstraction.check.AbstractCheck;
import com.ixsaren.spartan.abstraction.check.CheckOption;
import com.ixsaren.spartan.abstraction.check.MovementCheckBase;

import org.bukkit.Location;

// An option that is on or off; only an option that is on flags.
public class BooleanCheckOption extends CheckOption {

    private final boolean value;

    public BooleanCheckOption(AbstractCheck check, String name, boolean value) {
        super(check, name);
        this.value = value;
    }

    public BooleanCheckOption(MovementCheckBase subCheck, String name, boolean value) {
        // A sub-check named "speed" and an option named "limit" give "speed.limit"; a null
        // sub-check name keeps the bare option name.
        this(subCheck.superCheck, subCheck.name != null ? subCheck.name + "." + name : name, value && subCheck.enabled);
    }

    @Override
    public void trigger(String text, Location location, int ticks, boolean setback) {
        if (value) {
            check.trigger(name, text, location, ticks, setback);
        }
    }
}
