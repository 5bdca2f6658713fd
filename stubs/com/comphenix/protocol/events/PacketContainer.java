// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;
import com.comphenix.protocol.reflect.StructureModifier;
import com.comphenix.protocol.wrappers.EnumWrappers;

import java.util.ArrayList;

public class PacketContainer {
    private final PacketType type;
    /**
     * Empty until written, so read throws here; ProtocolLib reads a new packet's default values.
     */
    private final StructureModifier<Boolean> booleans = new StructureModifier<>(new ArrayList<>());
    private final StructureModifier<EnumWrappers.PlayerAction> playerActions = new StructureModifier<>(new ArrayList<>());

    public PacketContainer(PacketType type) {
        this.type = type;
    }

    public PacketType getType() {
        return type;
    }

    public StructureModifier<Boolean> getBooleans() {
        return booleans;
    }

    public StructureModifier<EnumWrappers.PlayerAction> getPlayerActions() {
        return playerActions;
    }
}
