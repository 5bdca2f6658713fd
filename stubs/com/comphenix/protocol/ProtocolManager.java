// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol;

import com.comphenix.protocol.events.PacketAdapter;
import com.comphenix.protocol.events.PacketEvent;

import java.util.ArrayList;
import java.util.List;

public class ProtocolManager {
    private final List<PacketAdapter> listeners = new ArrayList<>();

    public void addPacketListener(PacketAdapter listener) {
        listeners.add(listener);
    }

    // The stand-in's own: a packet from a client reaches the listeners that take its type.
    public void receiveClientPacket(PacketEvent event) {
        for (PacketAdapter listener : listeners) {
            if (listener.getReceivingTypes().contains(event.getPacketType())) {
                listener.onPacketReceiving(event);
            }
        }
    }
}
