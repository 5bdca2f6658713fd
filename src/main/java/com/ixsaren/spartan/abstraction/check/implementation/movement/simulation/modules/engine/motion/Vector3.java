/*
 * A three-part double vector for motion maths whose fields can be changed. copy, add, multiply and
 * normalize return a new vector and leave this one as it was. The setters and addInPlace change
 * this vector itself, so changing a shared instance such as ZERO through them changes it for every
 * reader.
 */
package com.ixsaren.spartan.abstraction.check.implementation.movement.simulation.modules.engine.motion;

public class Vector3 {

    /**
     * The shared origin; its fields are public and settable, so copy it before changing anything.
     */
    public static final Vector3 ZERO = new Vector3(0.0, 0.0, 0.0);

    public double x, y, z;

    public Vector3(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public void setX(double x) {
        this.x = x;
    }

    public void setY(double y) {
        this.y = y;
    }

    public void setZ(double z) {
        this.z = z;
    }

    public Vector3 copy() {
        return new Vector3(x, y, z);
    }

    public Vector3 add(double x, double y, double z) {
        return new Vector3(this.x + x, this.y + y, this.z + z);
    }

    /**
     * Changes this vector and returns it for chaining, unlike add, which leaves it as it was.
     */
    public Vector3 addInPlace(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    public Vector3 multiply(double factor) {
        return new Vector3(x * factor, y * factor, z * factor);
    }

    public double length() {
        return Math.sqrt(x * x + y * y + z * z);
    }

    /**
     * Divides by the length, so a zero vector gives NaN components, because 0 times infinity is
     * NaN.
     */
    public Vector3 normalize() {
        return multiply(1.0 / length());
    }

    // Within 0.03 of the other vector, the precision to which a client reports its moves.
    public boolean isNear(Vector3 other) {
        // The straight-line distance is compared strictly, so exactly 0.03 is not near. For
        // example, (0,0,0) and (0.02,0.02,0) are about 0.028 apart and match.
        return Math.sqrt((x - other.x) * (x - other.x) + (y - other.y) * (y - other.y)
                + (z - other.z) * (z - other.z)) < 0.03;
    }
}
