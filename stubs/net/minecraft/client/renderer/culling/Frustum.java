// Stand-in of Minecraft's Frustum (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.culling;

import net.minecraft.world.phys.AABB;

/** Stand-in: the visible region is a box; anything touching it is visible. */
public class Frustum {
    private final AABB view;

    public Frustum(AABB view) {
        this.view = view;
    }

    public boolean isVisible(AABB box) {
        return box.intersects(view);
    }
}
