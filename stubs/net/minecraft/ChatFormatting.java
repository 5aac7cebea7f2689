// Stand-in of Minecraft's ChatFormatting (stubs/): only what CosyRail calls.
package net.minecraft;

public enum ChatFormatting {
    GRAY, DARK_GRAY
}
