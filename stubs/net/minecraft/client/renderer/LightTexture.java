// Stand-in of Minecraft's LightTexture (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer;

public final class LightTexture {
    /** Block light 15 and sky light 15: 0xF000F0. */
    public static final int FULL_BRIGHT = pack(15, 15);

    private LightTexture() {}

    /** Packed light: block light in bits 4-7, sky light in bits 20-23. */
    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    public static int block(int packed) { return (packed >> 4) & 0xF; }
    public static int sky(int packed) { return (packed >> 20) & 0xF; }
}
