// Stand-in of Minecraft's Pose (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

public enum Pose {
    STANDING,
    FALL_FLYING,
    SLEEPING,
    SWIMMING,
    CROUCHING
}
