// Stand-in for the Bukkit API (not served by any reachable registry): only what this plug-in calls.
package org.bukkit.event.vehicle;

import org.bukkit.entity.Entity;
import org.bukkit.event.Event;

public class VehicleEnterEvent extends Event {
    private final Entity vehicle, entered;

    public VehicleEnterEvent(Entity vehicle, Entity entered) {
        this.vehicle = vehicle;
        this.entered = entered;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public Entity getEntered() {
        return entered;
    }
}
