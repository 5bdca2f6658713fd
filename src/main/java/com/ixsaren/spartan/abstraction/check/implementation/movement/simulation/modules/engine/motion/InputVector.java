package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

// A movement input, with the speed it moves at and the yaw it is turned by.
public class InputVector {

    private final float speed;
    private final Vector3 vector;
    private final float yaw;

    public InputVector(float speed, Vector3 vector, float yaw) {
        this.speed = speed;
        this.vector = vector;
        this.yaw = yaw;
    }

    public float getSpeed() {
        return speed;
    }

    public Vector3 getVector() {
        return vector;
    }

    public float getYaw() {
        return yaw;
    }
}
