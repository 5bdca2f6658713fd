/*
 * Holds the four keys a player holds for one move. They are fixed when the object is built, and
 * matches compares all four against another set in one call.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

// The keys a player holds for one move.
public class MoverInput {

    private final boolean forward, jumping, left, right;

    public MoverInput(boolean forward, boolean jumping, boolean left, boolean right) {
        this.forward = forward;
        this.jumping = jumping;
        this.left = left;
        this.right = right;
    }

    public boolean isForward() {
        return forward;
    }

    public boolean isJumping() {
        return jumping;
    }

    /**
     * True only when all four flags equal the given ones, taken in the order forward, jumping,
     * left, right. Swapping two arguments compares the wrong keys without any error.
     */
    public boolean matches(boolean forward, boolean jumping, boolean left, boolean right) {
        return this.forward == forward && this.jumping == jumping && this.left == left && this.right == right;
    }
}
