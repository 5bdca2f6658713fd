package com.ixsaren.spartan.abstraction.event;

import com.ixsaren.spartan.tracking.actions.ActionList;

// An action the player's client reports, such as leaving a bed.
public class EntityActionEvent {

    public final ActionList.Action action;

    public EntityActionEvent(ActionList.Action action) {
        this.action = action;
    }
}
