/*
 * Three public mutable boolean flags, each false until a caller sets it.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.flight.state;

public class MoveFlags {

    public boolean wasAirborne = false,
            wasSwimming = false,
            wasClimbing = false;

}
