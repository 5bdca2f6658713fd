/*
 * Stores a yaw folded into the range from -180 inclusive to 180 exclusive.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

public class YawRotation {

    private final float yaw;

    // Kept between -180 and 180 degrees, so 270 becomes -90.
    public YawRotation(float yaw) {
        // Java's % keeps the sign, so -450 gives -90 and needs no change, while 190 stays 190 and
        // becomes -170 below.
        float wrapped = yaw % 360.0F;

        if (wrapped >= 180.0F) {
            wrapped -= 360.0F;
        } else if (wrapped < -180.0F) {
            wrapped += 360.0F;
        }
        this.yaw = wrapped;
    }

    public float getYaw() {
        return yaw;
    }
}
