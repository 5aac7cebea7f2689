/*
 * Renders every RollingStock entity with the procedural models. Each frame, extractRenderState
 * copies the entity's type, couplings and lamp state into a State and interpolates its yaw, pitch,
 * wheel angle and hurt values. submit then turns the pose by yaw, pitch and a short hurt roll, and
 * queues the opaque model in the cutout atlas layer. If the lamps are lit, it also queues the
 * headlight haze in a translucent layer that uses the same atlas.
 */
package com.beldalio.cosyrail.client;

import com.beldalio.cosyrail.CosyRail;
import com.beldalio.cosyrail.RollingStock;
import com.beldalio.cosyrail.StockType;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Mth;
import net.minecraft.world.phys.AABB;

/**
 * One renderer for every stock type (models differ, the submit doesn't). The
 * body pitches to the rail slope and rolls briefly when hit — the classic
 * minecart wobble.
 */
public class StockRenderer extends EntityRenderer<RollingStock, StockRenderer.State> {
    public static final Identifier ATLAS_TEX = CosyRail.id("textures/entity/rail_atlas.png");
    public static final RenderType ATLAS = RenderTypes.entityCutout(ATLAS_TEX);
    /** Translucent pass for the headlight haze. */
    public static final RenderType HAZE = RenderTypes.entityTranslucent(ATLAS_TEX, false);

    public StockRenderer(EntityRendererProvider.Context ctx) {
        super(ctx);
        shadowRadius = 0.8F;
    }

    public static class State extends EntityRenderState {
        public StockType type = StockType.GOODS_WAGON;
        public float yaw;
        public float pitch;
        public float wheel;
        public float hurtTime;
        public float hurtDir;
        public float damage;
        public int links;
        public boolean lit;
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    protected AABB getBoundingBoxForCulling(RollingStock e, float partial) {
        // The hitbox is widened by half the car length in X and Z, so a long car is not culled
        // while some of its body is still in view.
        return super.getBoundingBoxForCulling(e, partial)
                .inflate(e.type.length / 2.0, 0.5, e.type.length / 2.0);
    }

    @Override
    public void extractRenderState(RollingStock e, State s, float partial) {
        super.extractRenderState(e, s, partial);
        s.type = e.type;
        // rotLerp interpolates across the ±180° wrap, so yaw doesn't spin the long way round.
        s.yaw = Mth.rotLerp(partial, e.yRotO, e.getYRot());
        s.pitch = Mth.lerp(partial, e.xRotO, e.getXRot());
        s.wheel = Mth.lerp(partial, e.wheelRotO, e.wheelRot);
        s.links = e.links();
        // Only powered types show lamps, whatever the entity reports.
        s.lit = e.type.powered && e.lampsLit();
        // Subtracting partial makes the wobble fade smoothly between ticks. Damage is kept at zero
        // or above.
        s.hurtTime = e.getHurtTime() - partial;
        s.hurtDir = e.getHurtDir();
        s.damage = Math.max(e.getDamage() - partial, 0);
    }

    @Override
    public void submit(State s, PoseStack pose, SubmitNodeCollector nodes, CameraRenderState cam) {
        pose.pushPose();
        pose.rotate(Axis.YP.rotationDegrees(-s.yaw));
        pose.rotate(Axis.XP.rotationDegrees(s.pitch));
        if (s.hurtTime > 0) {
            // For hurtTime 5, damage 30 and hurtDir 1, the roll is sin(5)·5·30/60 ≈ -2.4°. The
            // sine is in radians, so the sign swings as hurtTime falls, while its factors shrink
            // the angle to nothing.
            float roll = Mth.sin(s.hurtTime) * s.hurtTime * s.damage / 60.0F * s.hurtDir;
            pose.rotate(Axis.ZP.rotationDegrees(roll));
        }
        // The lambdas capture these locals, not the State fields.
        int light = s.lightCoords;
        StockType type = s.type;
        float wheel = s.wheel;
        int links = s.links;
        boolean lit = s.lit;
        nodes.submitCustomGeometry(pose, ATLAS, (pap, buf) ->
                StockModels.draw(new Mesh(pap, buf, light), type, wheel, links, lit));
        if (lit) {
            nodes.submitCustomGeometry(pose, HAZE, (pap, buf) ->
                    StockModels.beam(new Mesh(pap, buf, light), type));
        }
        pose.popPose();
        // super.submit is called after popPose, so it receives the pose without the yaw, pitch and
        // roll.
        super.submit(s, pose, nodes, cam);
    }
}
