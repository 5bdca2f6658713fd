// Stand-in for ProtocolLib (served, but it cannot load without a live server): only what this plug-in calls.
package com.comphenix.protocol.reflect;

import java.util.List;

// The fields of one type in a packet, by their order.
public class StructureModifier<T> {
    private final List<T> values;

    public StructureModifier(List<T> values) {
        this.values = values;
    }

    public T read(int index) {
        return values.get(index);
    }

    public StructureModifier<T> write(int index, T value) {
        while (values.size() <= index) {
            values.add(null);
        }
        values.set(index, value);
        return this;
    }
}
