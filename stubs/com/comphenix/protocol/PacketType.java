// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol;

public class PacketType {
    public static class Play {
        public static class Client {
            public static final PacketType STEER_VEHICLE = new PacketType();
            public static final PacketType ENTITY_ACTION = new PacketType();
        }
    }
}
