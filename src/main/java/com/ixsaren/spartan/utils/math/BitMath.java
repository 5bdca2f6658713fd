package com.ixsaren.spartan.utils.math;

public class BitMath {

    // The exponent of the highest set bit, so log2(33554432) is 25.
    public static int log2(int value) {
        return 31 - Integer.numberOfLeadingZeros(value);
    }

    // The smallest power of two not below the value, so 30000000 gives 33554432.
    public static int roundUpToPowerOfTwo(int value) {
        int power = Integer.highestOneBit(value);
        return power == value ? value : power << 1;
    }
}
