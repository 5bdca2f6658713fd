// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.reflect.StructureModifier;

import java.util.ArrayList;

public class PacketContainer {
    private final StructureModifier<Boolean> booleans = new StructureModifier<>(new ArrayList<>());

    public StructureModifier<Boolean> getBooleans() {
        return booleans;
    }
}
