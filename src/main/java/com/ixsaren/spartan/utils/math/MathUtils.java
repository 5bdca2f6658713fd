package com.ixsaren.spartan.utils.math;

public class MathUtils {

    public static double round(double value, double places) {
        double scale = Math.pow(10.0, places);
        return Math.round(value * scale) / scale;
    }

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
