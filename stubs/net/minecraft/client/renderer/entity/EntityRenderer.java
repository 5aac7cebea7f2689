// Stand-in of Minecraft's EntityRenderer (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.culling.Frustum;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.phys.AABB;

/**
 * Draws one kind of entity in two steps: extractRenderState copies the entity into a state, submit draws from it.
 */
public abstract class EntityRenderer<T extends Entity, S extends EntityRenderState> {
    /** Stand-in light: there is no light engine, so entities are lit as under open sky with no block light. */
    public static final int OPEN_SKY_LIGHT = LightTexture.pack(0, 15);

    protected final Font font;
    protected float shadowRadius;

    protected EntityRenderer(EntityRendererProvider.Context context) {
        this.font = context.getFont();
    }

    public abstract S createRenderState();

    /** Stand-in of the host's per-frame path: a fresh state filled from the entity. */
    public final S createRenderState(T entity, float partial) {
        S s = createRenderState();
        extractRenderState(entity, s, partial);
        return s;
    }

    public void extractRenderState(T entity, S state, float partial) {
        state.entityType = entity.getType();
        state.x = Mth.lerp(partial, entity.xo, entity.getX());
        state.y = Mth.lerp(partial, entity.yo, entity.getY());
        state.z = Mth.lerp(partial, entity.zo, entity.getZ());
        state.lightCoords = OPEN_SKY_LIGHT;
        state.shadowRadius = shadowRadius;
    }

    protected AABB getBoundingBoxForCulling(T entity, float partial) {
        return entity.getBoundingBox();
    }

    /** Whether the entity's culling box touches the visible region. */
    public boolean shouldRender(T entity, Frustum frustum, float partial) {
        return frustum.isVisible(getBoundingBoxForCulling(entity, partial));
    }

    public void submit(S state, PoseStack poseStack, SubmitNodeCollector collector, CameraRenderState camera) {
    }
}
