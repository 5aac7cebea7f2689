// Stand-in of Minecraft's Orientation (stubs/): only what CosyRail calls.
package net.minecraft.world.level.redstone;

/** The direction a neighbour update travels; the stand-in host always passes null. */
public final class Orientation {
    private Orientation() {}
}
