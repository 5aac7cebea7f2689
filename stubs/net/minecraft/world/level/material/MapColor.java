// Stand-in of Minecraft's MapColor (stubs/): only what CosyRail calls.
package net.minecraft.world.level.material;

public enum MapColor {
    NONE, STONE, METAL, WOOD, COLOR_RED, COLOR_GREEN, COLOR_LIGHT_GRAY
}
