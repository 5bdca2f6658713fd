// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol;

public class ProtocolLibrary {
    private static final ProtocolManager manager = new ProtocolManager();

    public static ProtocolManager getProtocolManager() {
        return manager;
    }
}
