package com.ixsaren.spartan.abstraction.profiling;

import java.util.UUID;

// Who a player is, kept across joins.
public class Profile {

    public final String name;
    public final UUID uniqueId;

    public Profile(String name, UUID uniqueId) {
        this.name = name;
        this.uniqueId = uniqueId;
    }
}
