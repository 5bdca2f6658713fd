package com.ixsaren.spartan.abstraction.event;

import com.comphenix.protocol.events.PacketEvent;

// A packet from the player's client, as ProtocolLib hands it over.
public class ProtocolEvent {

    public final PacketEvent packetEvent;

    public ProtocolEvent(PacketEvent packetEvent) {
        this.packetEvent = packetEvent;
    }
}
