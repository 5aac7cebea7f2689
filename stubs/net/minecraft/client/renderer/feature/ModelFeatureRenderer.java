// Stand-in of Minecraft's ModelFeatureRenderer (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    /** Block-breaking crack overlay: progress 0-9. */
    public record CrumblingOverlay(int progress) {}
}
