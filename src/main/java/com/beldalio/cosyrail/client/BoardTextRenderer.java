/*
 * Draws the text of station signs and timetable boards in two steps: extractRenderState copies the
 * block's facing and a list of lines, each with a matching colour, into a reused State, and submit
 * later draws from that State alone. A station sign gives one white line drawn on both faces. A
 * timetable board gives four lines stacked at fixed heights on one face. The lines and colours
 * lists must stay index-aligned, because line() reads both by the same index. Each line is centred
 * and shrunk to fit a fixed width.
 */
package com.beldalio.cosyrail.client;

import com.beldalio.cosyrail.StationSignBlockEntity;
import com.beldalio.cosyrail.TimetableBoardBlockEntity;
import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.blockentity.BlockEntityRenderer;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.blockentity.state.BlockEntityRenderState;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.client.renderer.state.level.CameraRenderState;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.phys.Vec3;

import org.jspecify.annotations.Nullable;

/**
 * Draws the few words of a station sign or timetable board on the block's
 * front face. Full-bright and polygon-offset so it always reads over the panel.
 */
public class BoardTextRenderer<T extends BlockEntity> implements BlockEntityRenderer<T, BoardTextRenderer.State> {
    /**
     * Only used to measure text width, so line() can centre and scale each line.
     */
    private final Font font;

    public BoardTextRenderer(BlockEntityRendererProvider.Context context) {
        this.font = context.font();
    }

    /**
     * Reused from frame to frame: extractRenderState overwrites it and submit only reads it. The
     * sign flag picks the layout: a single two-sided line, or the four-line timetable.
     */
    public static class State extends BlockEntityRenderState {
        public Direction facing = Direction.NORTH;
        public final List<Component> lines = new ArrayList<>();
        public final List<Integer> colours = new ArrayList<>();
        public boolean sign;
    }

    @Override public State createRenderState() { return new State(); }

    @Override
    public void extractRenderState(T be, State s, float partial, Vec3 camera,
            ModelFeatureRenderer.@Nullable CrumblingOverlay breaking) {
        BlockEntityRenderer.super.extractRenderState(be, s, partial, camera, breaking);
        // Blocks whose state has no FACING property fall back to north, so submit always has a
        // rotation to apply.
        s.facing = be.getBlockState().hasProperty(HorizontalDirectionalBlock.FACING)
                ? be.getBlockState().getValue(HorizontalDirectionalBlock.FACING) : Direction.NORTH;
        // Both lists must be cleared because the State is reused; without this, lines from earlier
        // frames would pile up.
        s.lines.clear();
        s.colours.clear();
        // Each branch adds exactly one colour per line, which keeps the two lists the same length.
        if (be instanceof StationSignBlockEntity sign) {
            s.sign = true;
            s.lines.add(Component.literal(sign.name()));
            s.colours.add(0xFFFFFFFF);
        } else if (be instanceof TimetableBoardBlockEntity b) {
            s.sign = false;
            s.lines.add(Component.translatable("board.cosyrail.title"));
            s.colours.add(0xFFFFD86A);
            // An empty station name shows a translated placeholder instead of a blank row.
            s.lines.add(b.station().isEmpty()
                    ? Component.translatable("board.cosyrail.no_name") : Component.literal(b.station()));
            s.colours.add(0xFFFFFFFF);
            s.lines.add(Component.translatable("board.cosyrail.wait", b.dwell()));
            s.colours.add(0xFFD8E6D8);
            // The fourth line has three cases: a countdown using departIn while a train waits,
            // otherwise "next soon" if the station is served, otherwise "no trains". It is green
            // only in the waiting case.
            s.lines.add(b.waiting()
                    ? Component.translatable("board.cosyrail.train_in", b.departIn())
                    : b.served()
                        ? Component.translatable("board.cosyrail.next_soon")
                        : Component.translatable("board.cosyrail.no_trains"));
            s.colours.add(b.waiting() ? 0xFF8CF08C : 0xFFD8E6D8);
        }
    }

    @Override
    public void submit(State s, PoseStack ps, SubmitNodeCollector collector, CameraRenderState camera) {
        ps.pushPose();
        // Moves the origin to the block's horizontal centre, so the Y rotation pivots there; y
        // stays 0, so later heights are measured from the block's bottom.
        ps.translate(0.5, 0.0, 0.5);
        ps.rotate(Axis.YP.rotationDegrees(-s.facing.toYRot()));
        if (s.sign) {
            // Both faces, so one sign reads from either side of the street.
            for (int side = 0; side < 2; side++) {
                ps.pushPose();
                if (side == 1) ps.rotate(Axis.YP.rotationDegrees(180f));
                // Puts the text 10/16 of a block up and 0.1 out along local +Z; on the second pass
                // the 180° turn makes the same offset land on the opposite face.
                ps.translate(0.0, 10.0 / 16.0, 0.1);
                line(ps, collector, s, 0, 0.0, 0.8, 0.02, s.lightCoords);
                ps.popPose();
            }
        } else {
            // Timetable: four lines stacked down the board's front face.
            ps.translate(0.0, 0.0, 0.06875);
            // Heights are in sixteenths of a block: the title sits at 14.4/16 = 0.9, and each
            // following line is 2.4/16 = 0.15 lower. The first two lines get a larger size cap.
            double[] ys = {14.4, 12.0, 9.6, 7.2};
            double[] sizes = {0.011, 0.011, 0.008, 0.008};
            // Bounded by both the list size and the array length, so an empty State draws nothing
            // and a fifth line would be ignored.
            for (int i = 0; i < s.lines.size() && i < ys.length; i++) {
                ps.pushPose();
                ps.translate(0.0, ys[i] / 16.0, 0.0);
                line(ps, collector, s, i, 0.0, 0.80, sizes[i], s.lightCoords);
                ps.popPose();
            }
        }
        ps.popPose();
    }

    /** One centered, full-bright line; scaled down so it fits the width. */
    private void line(PoseStack ps, SubmitNodeCollector collector, State s,
            int i, double y, double width, double size, int light) {
        FormattedCharSequence text = s.lines.get(i).getVisualOrderText();
        int w = font.width(text);
        // Scale to fill the available width — never past the line's own height
        // cap, so a short headline doesn't blow up past its allotted row.
        double scale = Math.min(size, width / Math.max(1, w));
        ps.pushPose();
        // The negative Y scale flips the font's downward-growing y so glyphs stand upright in the
        // world.
        ps.scale((float) scale, (float) -scale, (float) scale);
        // x = -w/2 centres the line horizontally; -4.5 is half the font's usual 9-pixel line
        // height, which centres it vertically. 0xF000F0 is packed full-bright light.
        collector.submitText(ps, -w / 2f, -4.5f, text, false,
                Font.DisplayMode.POLYGON_OFFSET, 0xF000F0, s.colours.get(i), 0, 0);
        ps.popPose();
    }
}
