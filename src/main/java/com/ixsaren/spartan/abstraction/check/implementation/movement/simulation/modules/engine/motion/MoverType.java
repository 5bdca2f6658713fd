/*
 * Kinds of mover for a simulated move; the enum has the one value SELF.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

public enum MoverType {
    SELF
}
