/*
 * Builds box geometry in the current frame of its own PoseStack: callers push, move and rotate
 * through the wrapper methods, then call box, cube, bar, glow, glowBox or haze. Every one of these
 * ends in drawArgb, which writes six textured quads to the VertexConsumer. A mesh runs in one of
 * two modes: drawing, with a consumer and light level, or measuring, with a null consumer so
 * drawArgb returns at once. Because seatMark uses the current pose, a position recorded in the
 * measuring pass reflects every push, move and rotate applied before it.
 */
package com.beldalio.cosyrail.client;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;
import com.mojang.math.Axis;

import net.minecraft.client.renderer.texture.OverlayTexture;

import org.joml.Vector3f;

/**
 * Sink for the rolling-stock model. Box parts are emitted as quads with
 * outward normals and UVs into one of sixteen material tiles, tinted per
 * vertex. A mesh built from a seat array draws nothing and only records
 * the transformed positions passed to {@link #seatMark}. {@link #glow} is
 * a full-bright cube.
 */
public final class Mesh {
    /** Material-tile ids: atlas cell column = id % 4, row = id / 4. */
    public static final int PLAIN = 0, WOOD = 1, METAL = 2, RIVET = 3,
            BULB = 4, BRASS = 5, PAINT = 6, GLASS = 7,
            CUSHION = 8, COAL = 9, ROOF = 10, PLANKS = 11,
            LINING = 12, RUBBER = 13, GRILLE = 14, SOOT = 15;

    /**
     * Public so callers can apply their own transforms. In drawing mode it starts from the given
     * pose; in measuring mode it starts from identity.
     */
    public final PoseStack ps = new PoseStack();
    private final VertexConsumer vc;
    private final int light;
    /**
     * Null in drawing mode, which turns seatMark into a no-op.
     */
    private final Vector3f[] marks;

    public Mesh(PoseStack.Pose pose, VertexConsumer vc, int light) {
        this.ps.last().set(pose);
        this.vc = vc;
        this.light = light;
        this.marks = null;
    }

    /** Measurement-pass mesh: only collects transformed seat positions. */
    public Mesh(Vector3f[] marks) {
        this.vc = null;
        this.light = 0;
        this.marks = marks;
    }

    /**
     * Does nothing in drawing mode or for an index outside the array. Each call stores a fresh
     * Vector3f, so entries never share an object.
     */
    public void seatMark(int i, double x, double y, double z) {
        if (marks != null && i >= 0 && i < marks.length) {
            marks[i] = ps.last().pose().transformPosition(
                    (float) x, (float) y, (float) z, new Vector3f());
        }
    }

    public void push() { ps.pushPose(); }
    public void pop() { ps.popPose(); }

    public void move(double x, double y, double z) {
        ps.translate((float) x, (float) y, (float) z);
    }

    /**
     * Angles are in radians, unlike the degree-based rotations in BoardTextRenderer.
     */
    public void rotY(double rad) { ps.rotate(Axis.YP.rotation((float) rad)); }
    public void rotX(double rad) { ps.rotate(Axis.XP.rotation((float) rad)); }
    public void rotZ(double rad) { ps.rotate(Axis.ZP.rotation((float) rad)); }

    public void scale(double s) { ps.scale((float) s, (float) s, (float) s); }

    public void box(double x0, double y0, double z0, double x1, double y1, double z1, int rgb, int tile) {
        draw((float) x0, (float) y0, (float) z0, (float) x1, (float) y1, (float) z1, rgb, tile, light);
    }

    /** Box of size (sx,sy,sz) centered at (cx,cy,cz). */
    public void cube(double cx, double cy, double cz, double sx, double sy, double sz, int rgb, int tile) {
        // Example: cube(0, 1, 0, 2, 0.5, 2) spans (-1, 0.75, -1) to (1, 1.25, 1).
        box(cx - sx / 2, cy - sy / 2, cz - sz / 2, cx + sx / 2, cy + sy / 2, cz + sz / 2, rgb, tile);
    }

    /** Full-bright cube of the given size on the bulb tile. */
    public void glow(double cx, double cy, double cz, double size, int rgb) {
        float h = (float) size / 2f;
        draw((float) cx - h, (float) cy - h, (float) cz - h, (float) cx + h, (float) cy + h, (float) cz + h,
                rgb, BULB, 0xF000F0);
    }

    /** Full-bright box between two corners. */
    public void glowBox(double x0, double y0, double z0, double x1, double y1, double z1, int rgb, int tile) {
        draw((float) x0, (float) y0, (float) z0, (float) x1, (float) y1, (float) z1, rgb, tile, 0xF000F0);
    }

    /** A thin beam from one point to another, pitched and yawed to the
     *  line between the points. */
    public void bar(double x0, double y0, double z0, double x1, double y1, double z1,
            double thick, int rgb, int tile) {
        // The beam is built as a box along local +Y from 0 to len. Yaw turns it toward the
        // target's horizontal direction, and pitch tilts +Y down toward it.
        double dx = x1 - x0, dy = y1 - y0, dz = z1 - z0;
        double len = Math.sqrt(dx * dx + dy * dy + dz * dz);
        // A zero-length beam is skipped, because dy / len would divide by zero.
        if (len < 1e-5) return;
        push();
        move(x0, y0, z0);
        double yaw = Math.atan2(dx, dz);
        // The clamp keeps rounding from pushing acos outside [-1, 1], where it would return NaN.
        // Example: a beam along +Z gives yaw 0 and pitch π/2, which turns +Y onto +Z; a vertical
        // beam gives pitch 0.
        double pitch = Math.acos(Math.max(-1, Math.min(1, dy / len)));
        rotY(yaw);
        rotX(pitch);
        box(-thick / 2, 0, -thick / 2, thick / 2, len, thick / 2, rgb, tile);
        pop();
    }

    /** A translucent full-bright box; the alpha comes from the given ARGB colour. */
    public void haze(double x0, double y0, double z0, double x1, double y1, double z1, int argb) {
        // The caller's alpha is used as given, whereas draw() forces full opacity.
        drawArgb((float) x0, (float) y0, (float) z0, (float) x1, (float) y1, (float) z1,
                argb, BULB, 0xF000F0);
    }

    private void draw(float x0, float y0, float z0, float x1, float y1, float z1, int rgb, int tile, int lightCoords) {
        // OR-ing in 0xFF000000 makes the colour fully opaque whatever the caller passed.
        drawArgb(x0, y0, z0, x1, y1, z1, 0xFF000000 | rgb, tile, lightCoords);
    }

    private void drawArgb(float x0, float y0, float z0, float x1, float y1, float z1, int argb, int tile, int lightCoords) {
        // Measuring mode emits no vertices.
        if (vc == null) return;
        PoseStack.Pose pose = ps.last();
        // The tile's cell in the 4x4 material atlas, inset from the seams
        // so neighbors never bleed in.
        float u0 = tile % 4 * 0.25f + 0.002f, u1 = u0 + 0.246f;
        float v0 = tile / 4 * 0.25f + 0.002f, v1 = v0 + 0.246f;
        int o = OverlayTexture.NO_OVERLAY;
        // +Y (top)
        quad(pose, argb, lightCoords, o, 0, 1, 0, x0, y1, z0, u0, v0, x0, y1, z1, u0, v1, x1, y1, z1, u1, v1, x1, y1, z0, u1, v0);
        // -Y (bottom)
        quad(pose, argb, lightCoords, o, 0, -1, 0, x0, y0, z0, u0, v0, x1, y0, z0, u1, v0, x1, y0, z1, u1, v1, x0, y0, z1, u0, v1);
        // -Z (north)
        quad(pose, argb, lightCoords, o, 0, 0, -1, x0, y0, z0, u1, v1, x0, y1, z0, u1, v0, x1, y1, z0, u0, v0, x1, y0, z0, u0, v1);
        // +Z (south)
        quad(pose, argb, lightCoords, o, 0, 0, 1, x0, y0, z1, u0, v1, x1, y0, z1, u1, v1, x1, y1, z1, u1, v0, x0, y1, z1, u0, v0);
        // -X (west)
        quad(pose, argb, lightCoords, o, -1, 0, 0, x0, y0, z0, u0, v1, x0, y0, z1, u1, v1, x0, y1, z1, u1, v0, x0, y1, z0, u0, v0);
        // +X (east)
        quad(pose, argb, lightCoords, o, 1, 0, 0, x1, y0, z0, u1, v1, x1, y1, z0, u1, v0, x1, y1, z1, u0, v0, x1, y0, z1, u0, v1);
    }

    /**
     * All four vertices share one normal, which setNormal transforms by the pose, so lighting
     * follows the rotated face.
     */
    private void quad(PoseStack.Pose pose, int argb, int lightCoords, int o, float nx, float ny, float nz,
            float ax, float ay, float az, float au, float av,
            float bx, float by, float bz, float bu, float bv,
            float cx, float cy, float cz, float cu, float cv,
            float dx, float dy, float dz, float du, float dv) {
        vertex(pose, argb, lightCoords, o, nx, ny, nz, ax, ay, az, au, av);
        vertex(pose, argb, lightCoords, o, nx, ny, nz, bx, by, bz, bu, bv);
        vertex(pose, argb, lightCoords, o, nx, ny, nz, cx, cy, cz, cu, cv);
        vertex(pose, argb, lightCoords, o, nx, ny, nz, dx, dy, dz, du, dv);
    }

    private void vertex(PoseStack.Pose pose, int argb, int lightCoords, int o, float nx, float ny, float nz,
            float x, float y, float z, float u, float v) {
        vc.addVertex(pose, x, y, z)
                .setColor(argb)
                .setUv(u, v)
                .setOverlay(o)
                .setLight(lightCoords)
                .setNormal(pose, nx, ny, nz);
    }

    /** Per-channel blend of two 0xRRGGBB colors. */
    public static int mix(int a, int b, double t) {
        // t = 0 gives a and t = 1 gives b. Example: 0xFF0000 and 0x0000FF at t = 0.5 give 127.5,
        // which rounds to 128, for 0x800080. Any alpha bits are dropped.
        int r = (int) Math.round(((a >> 16) & 0xFF) * (1 - t) + ((b >> 16) & 0xFF) * t);
        int g = (int) Math.round(((a >> 8) & 0xFF) * (1 - t) + ((b >> 8) & 0xFF) * t);
        int bl = (int) Math.round((a & 0xFF) * (1 - t) + (b & 0xFF) * t);
        return (r << 16) | (g << 8) | bl;
    }
}
