package com.ixsaren.spartan.utils.minecraft.vector;

/**
 * An integer position. Equality and hashing go through the getters, so a subclass that overrides
 * them (such as a mutable position) compares by its current coordinates.
 */
public class Vector3 {

    private final int x, y, z;

    public Vector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public Vector3(double x, double y, double z) {
        this((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getZ() {
        return z;
    }

    public Vector3 cross(Vector3 vec) {
        return new Vector3(
                getY() * vec.getZ() - getZ() * vec.getY(),
                getZ() * vec.getX() - getX() * vec.getZ(),
                getX() * vec.getY() - getY() * vec.getX()
        );
    }

    @Override
    public boolean equals(Object object) {
        if (!(object instanceof Vector3)) {
            return false;
        }
        Vector3 other = (Vector3) object;
        return getX() == other.getX() && getY() == other.getY() && getZ() == other.getZ();
    }

    @Override
    public int hashCode() {
        return (getY() + getZ() * 31) * 31 + getX();
    }
}
