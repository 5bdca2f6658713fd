/*
 * Small numeric helpers for rounding, clamping and float trigonometry.
 */
package com.ixsaren.spartan.utils.math;

public class MathUtils {

    public static double round(double value) {
        return round(value, 6.0);
    }

    public static double round(double value, double places) {
        double scale = Math.pow(10.0, places);
        // Scales by ten to the places, rounds to a long and scales back, so 1.23456789 at 3 gives
        // 1235 and then 1.235.
        return Math.round(value * scale) / scale;
    }

    // The part of the value within its block, rounded to places, so 64.4199 gives 0.42 at 3.
    public static double roundTo(double value, double places) {
        return round(value - Math.floor(value), places);
    }

    public static int toInt(double value) {
        // Casts toward zero, so -1.7 gives -1, not -2.
        return (int) value;
    }

    /**
     * If min is above max, the result is min.
     */
    public static double clamp(double value, double min, double max) {
        return Math.max(min, Math.min(max, value));
    }

    public static float sin(float radians) {
        return (float) Math.sin(radians);
    }

    public static float cos(float radians) {
        return (float) Math.cos(radians);
    }
}
