/*
 * Holds three integer coordinates that cannot change once the object is built.
 */
package com.ixsaren.spartan.utils.minecraft.vector;

public class IntVector3 {

    public final int x, y, z;

    public IntVector3(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }
}
