package com.ixsaren.spartan.tracking.actions;

public class ActionList {

    // The actions a client reports for its own entity.
    public enum Action {
        START_SNEAKING, STOP_SNEAKING, LEAVE_BED, START_SPRINTING, STOP_SPRINTING,
        START_RIDING_JUMP, STOP_RIDING_JUMP, OPEN_INVENTORY, START_FALL_FLYING
    }
}
