// Stand-in of Minecraft's OverlayTexture (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.texture;

public final class OverlayTexture {
    /** Packed overlay coordinates u | v << 16; (0, 10) is "no hurt tint, no white flash". */
    public static final int NO_OVERLAY = pack(0, 10);

    private OverlayTexture() {}

    public static int pack(int u, int v) {
        return u | v << 16;
    }
}
