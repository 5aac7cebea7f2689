// Stand-in of Minecraft's LinearInterpolationHandler (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

import net.minecraft.world.phys.Vec3;

/** Covers the way to a new target in equal parts over a fixed number of ticks. */
public class LinearInterpolationHandler implements InterpolationHandler {
    private final Entity entity;
    private final int steps;
    private Vec3 target = Vec3.ZERO;
    private float targetYRot, targetXRot;
    private int remaining;

    private LinearInterpolationHandler(Entity entity, int steps) {
        this.entity = entity;
        this.steps = Math.max(1, steps);
    }

    public static LinearInterpolationHandler create(Entity entity, int steps) {
        return new LinearInterpolationHandler(entity, steps);
    }

    @Override
    public void interpolateTo(Vec3 pos, float yRot, float xRot) {
        target = pos;
        targetYRot = yRot;
        targetXRot = xRot;
        remaining = steps;
    }

    @Override
    public void interpolate() {
        if (remaining <= 0) return;
        double k = 1.0 / remaining;
        Vec3 at = entity.position();
        entity.setPos(at.add(target.subtract(at).scale(k)));
        entity.setYRot(entity.getYRot() + (float) (wrap(targetYRot - entity.getYRot()) * k));
        entity.setXRot(entity.getXRot() + (float) ((targetXRot - entity.getXRot()) * k));
        remaining--;
    }

    @Override
    public boolean hasActiveInterpolation() {
        return remaining > 0;
    }

    private static double wrap(double degrees) {
        double d = degrees % 360;
        if (d >= 180) d -= 360;
        if (d < -180) d += 360;
        return d;
    }
}
