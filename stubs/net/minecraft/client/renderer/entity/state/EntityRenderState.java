// Stand-in of Minecraft's EntityRenderState (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.world.entity.EntityType;

import org.jspecify.annotations.Nullable;

/** What a renderer copied from its entity for one frame. */
public class EntityRenderState {
    public @Nullable EntityType<?> entityType;
    public double x, y, z;
    public int lightCoords = LightTexture.FULL_BRIGHT;
    public float shadowRadius;
}
