/*
 * The same three public boolean flags as MoveFlags, all initially false.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight.state;

public class VehicleFlags {

    public boolean wasAirborne = false,
            wasSwimming = false,
            wasClimbing = false;

}
