// Stand-in of Minecraft's SubmitNodeCollector (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.rendertype.RenderType;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Matrix4f;

/**
 * Collects what renderers submit for a frame. Stand-in: custom geometry is run at once into a per-RenderType
 * buffer that keeps every vertex; text submissions are kept with the pose they were submitted under.
 */
public class SubmitNodeCollector {
    @FunctionalInterface
    public interface CustomGeometryRenderer {
        void render(PoseStack.Pose pose, VertexConsumer buffer);
    }

    public static final class Vertex {
        public float x, y, z, u, v, nx, ny, nz;
        public int argb, overlay, light;
    }

    /** Vertices written for one RenderType, in order. */
    public static final class Buffer implements VertexConsumer {
        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex current() {
            if (vertices.isEmpty()) throw new IllegalStateException("No vertex started: call addVertex first");
            return vertices.get(vertices.size() - 1);
        }

        @Override public VertexConsumer addVertex(float x, float y, float z) {
            Vertex v = new Vertex();
            v.x = x; v.y = y; v.z = z;
            vertices.add(v);
            return this;
        }
        @Override public VertexConsumer setColor(int argb) { current().argb = argb; return this; }
        @Override public VertexConsumer setUv(float u, float v) { Vertex c = current(); c.u = u; c.v = v; return this; }
        @Override public VertexConsumer setOverlay(int overlay) { current().overlay = overlay; return this; }
        @Override public VertexConsumer setLight(int light) { current().light = light; return this; }
        @Override public VertexConsumer setNormal(float nx, float ny, float nz) {
            Vertex c = current(); c.nx = nx; c.ny = ny; c.nz = nz; return this;
        }
    }

    public record TextSubmit(Matrix4f pose, float x, float y, String text, boolean dropShadow,
            Font.DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {}

    /**
     * The game's collector is an interface with no such public fields; these exist only so callers
     * can read back what was submitted.
     */
    public final Map<RenderType, Buffer> buffers = new LinkedHashMap<>();
    public final List<TextSubmit> texts = new ArrayList<>();

    public void submitCustomGeometry(PoseStack poseStack, RenderType type, CustomGeometryRenderer renderer) {
        renderer.render(poseStack.last().copy(), buffers.computeIfAbsent(type, t -> new Buffer()));
    }

    public void submitText(PoseStack poseStack, float x, float y, FormattedCharSequence text, boolean dropShadow,
            Font.DisplayMode mode, int light, int color, int backgroundColor, int outlineColor) {
        texts.add(new TextSubmit(new Matrix4f(poseStack.last().pose()), x, y, text.getString(), dropShadow,
                mode, light, color, backgroundColor, outlineColor));
    }

    /** Stand-in: how many vertices were written for a RenderType (0 if none). */
    public int vertexCount(RenderType type) {
        Buffer b = buffers.get(type);
        return b == null ? 0 : b.vertices.size();
    }
}
