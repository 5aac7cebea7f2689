// Stand-in of Minecraft's InterpolationHandler (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Eases a client copy of an entity toward the position and rotation last sent by the server. */
public interface InterpolationHandler {
    void interpolateTo(Vec3 pos, float yRot, float xRot);

    /** One client tick of easing. */
    void interpolate();

    boolean hasActiveInterpolation();
}
