// Stand-in for Minecraft 1.21.1 (not served here): the math helpers the mod calls.
package net.minecraft.util;

/**
 * sin and cos are exact here; Minecraft reads a lookup table.
 */
public final class Mth {
    private Mth() {}

    public static int floor(double value) { return (int) Math.floor(value); }
    public static int ceil(double value) { return (int) Math.ceil(value); }
    public static float sin(float value) { return (float) Math.sin(value); }
    public static float cos(float value) { return (float) Math.cos(value); }
    public static int clamp(int value, int min, int max) { return Math.min(Math.max(value, min), max); }
    public static double clamp(double value, double min, double max) { return value < min ? min : Math.min(value, max); }
    public static double lerp(double delta, double start, double end) { return start + delta * (end - start); }
}
