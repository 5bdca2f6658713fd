// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol.events;

import com.comphenix.protocol.PacketType;

import java.util.List;

import org.bukkit.plugin.Plugin;

public abstract class PacketAdapter {
    protected final Plugin plugin;
    private final List<PacketType> types;

    public PacketAdapter(Plugin plugin, PacketType... types) {
        this.plugin = plugin;
        this.types = List.of(types);
    }

    public void onPacketReceiving(PacketEvent event) {
    }

    // The stand-in's own: the client packets this listener receives.
    public List<PacketType> getReceivingTypes() {
        return types;
    }
}
