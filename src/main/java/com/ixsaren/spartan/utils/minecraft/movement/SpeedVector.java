package com.ixsaren.spartan.utils.minecraft.movement;

// The speed along the first and the second kind of input.
public class SpeedVector {

    public final float primarySpeed, secondarySpeed;

    public SpeedVector(float primarySpeed, float secondarySpeed) {
        this.primarySpeed = primarySpeed;
        this.secondarySpeed = secondarySpeed;
    }
}
