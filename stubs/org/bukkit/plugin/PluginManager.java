// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.plugin;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.event.Event;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;

// An event reaches the handlers registered for its own class.
public class PluginManager {
    private final Map<Class<?>, List<Object[]>> handlers = new HashMap<>();

    public void registerEvents(Listener listener, Plugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterCount() == 1) {
                handlers.computeIfAbsent(method.getParameterTypes()[0], type -> new ArrayList<>())
                        .add(new Object[]{listener, method});
            }
        }
    }

    public void callEvent(Event event) {
        for (Object[] handler : handlers.getOrDefault(event.getClass(), List.of())) {
            try {
                ((Method) handler[1]).invoke(handler[0], event);
            } catch (IllegalAccessException | InvocationTargetException e) {
                throw new IllegalStateException("Could not pass " + event.getClass().getSimpleName(), e);
            }
        }
    }
}
