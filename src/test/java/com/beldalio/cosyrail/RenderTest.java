/*
 * Draws mod content through the client renderer registries and counts what reaches a
 * SubmitNodeCollector. A steam loco is drawn as quads with haze only at night. A goods wagon's
 * door vertices span the same width on both sides. A timetable board submits four text lines.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import com.beldalio.cosyrail.client.StockRenderer;
import com.mojang.blaze3d.vertex.PoseStack;

import net.minecraft.client.Minecraft;
import net.minecraft.client.core.registries.BuiltInClientRegistries;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.entity.EntityRenderer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.state.EntityRenderState;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class RenderTest {
    @SuppressWarnings("unchecked")
    static SubmitNodeCollector draw(Entity e) {
        // The renderer is looked up by the stock type's id, so the entity passed in must be a
        // RollingStock.
        var r = (EntityRenderer<Entity, EntityRenderState>) BuiltInClientRegistries.ENTITY_RENDERER
                .getValue(CosyRail.id(((RollingStock) e).type.id()))
                .create(new EntityRendererProvider.Context(Minecraft.getInstance().font));
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        // The render state is built with partial tick 0 and a default camera.
        r.submit(r.createRenderState(e, 0), new PoseStack(), nodes, new CameraRenderState());
        return nodes;
    }

    @Test
    void aSteamLocoRendersAsQuadsWithHazeOnlyWhenItsLampsAreLit() {
        World w = new World();
        w.line(0, 6);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 3);
        SubmitNodeCollector day = draw(loco);
        assertTrue(day.vertexCount(StockRenderer.ATLAS) > 0);
        // A vertex count divisible by four means the atlas geometry is made of quads.
        assertEquals(0, day.vertexCount(StockRenderer.ATLAS) % 4);
        assertEquals(0, day.vertexCount(StockRenderer.HAZE));
        // 18000 is midnight in day time, so the loco's lamps are lit and haze is drawn.
        w.level.dayTime = 18000;
        assertTrue(draw(loco).vertexCount(StockRenderer.HAZE) > 0);
    }

    @Test
    void aGoodsWagonsDoorsStandOutAlikeOnBothSides() {
        World w = new World();
        w.line(0, 6);
        // Keeps only the atlas vertices in the door colour.
        var door = draw(w.stock(StockType.GOODS_WAGON, 3)).buffers.get(StockRenderer.ATLAS).vertices.stream()
                .filter(v -> v.argb == 0xFF7A4E30).toList();
        var left = door.stream().filter(v -> v.x < 0).mapToDouble(v -> v.x).summaryStatistics();
        var right = door.stream().filter(v -> v.x > 0).mapToDouble(v -> v.x).summaryStatistics();
        // The x-span of the door vertices on the left (x < 0) must equal the span on the right (x
        // > 0) to within 1e-4.
        assertEquals(right.getMax() - right.getMin(), left.getMax() - left.getMin(), 1e-4);
    }

    @Test
    @SuppressWarnings("unchecked")
    void aTimetableBoardRendersFourLines() {
        World w = new World();
        w.use(CosyRail.TIMETABLE_BOARD.asItem(), new BlockPos(1, 64, 2));
        BlockEntity board = w.level.getBlockEntity(new BlockPos(1, 64, 2));
        var r = (BlockEntityRenderer<BlockEntity, BlockEntityRenderState>) BuiltInClientRegistries.BLOCK_ENTITY_RENDERER
                .getValue(CosyRail.id("timetable_board"))
                .create(new BlockEntityRendererProvider.Context(Minecraft.getInstance().font));
        // The block entity renderer fills its state from the board first, then submits from that
        // state.
        BlockEntityRenderState s = r.createRenderState();
        r.extractRenderState(board, s, 0, Vec3.ZERO, null);
        SubmitNodeCollector nodes = new SubmitNodeCollector();
        r.submit(s, new PoseStack(), nodes, new CameraRenderState());
        // The board is drawn as exactly four text submissions.
        assertEquals(4, nodes.texts.size());
    }
}
