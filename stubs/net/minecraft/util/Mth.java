// Stand-in of Minecraft's Mth (stubs/): only what CosyRail calls.
package net.minecraft.util;

public final class Mth {
    public static final float DEG_TO_RAD = (float) Math.PI / 180.0F;

    private Mth() {}

    public static float sin(float rad) {
        return (float) Math.sin(rad);
    }

    public static float lerp(float t, float a, float b) {
        return a + t * (b - a);
    }

    public static double lerp(double t, double a, double b) {
        return a + t * (b - a);
    }

    /** Interpolates two angles in degrees the short way round. */
    public static float rotLerp(float t, float a, float b) {
        float diff = (float) (((b - a) % 360 + 540) % 360 - 180);
        return a + t * diff;
    }
}
