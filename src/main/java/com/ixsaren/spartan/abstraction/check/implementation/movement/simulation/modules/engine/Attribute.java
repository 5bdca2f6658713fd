/*
 * Lists the attributes a simulated move can read; movement speed is the only one.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine;

public enum Attribute {
    MOVEMENT_SPEED
}
