package com.ixsaren.spartan.abstraction.protocol;

import java.util.EnumMap;
import java.util.HashMap;
import java.util.Map;

/**
 * Timed markers of what recently happened to a player, each under a type and a key. A marker runs
 * out after the server ticks it was given.
 */
public class PlayerTrackers {

    public enum TrackerType {
        TELEPORT, VEHICLE, BUBBLE_WATER, VELOCITY
    }

    private final Map<TrackerType, Map<String, Integer>> markers = new EnumMap<>(TrackerType.class);

    public void add(TrackerType type, String key, int ticks) {
        markers.computeIfAbsent(type, t -> new HashMap<>()).put(key, ticks);
    }

    public boolean has(TrackerType type) {
        Map<String, Integer> keys = markers.get(type);
        return keys != null && !keys.isEmpty();
    }

    public boolean has(TrackerType type, String key) {
        Map<String, Integer> keys = markers.get(type);
        return keys != null && keys.containsKey(key);
    }

    // One server tick: every marker has a tick less, and those with none left run out.
    public void tick() {
        for (Map<String, Integer> keys : markers.values()) {
            keys.replaceAll((key, ticks) -> ticks - 1);
            keys.values().removeIf(ticks -> ticks <= 0);
        }
    }
}
