// Stand-in of Minecraft's FormattedCharSequence (stubs/): only what CosyRail calls.
package net.minecraft.util;

/** Text ready for drawing; the stand-in keeps the plain string. */
public record FormattedCharSequence(String getString) {
}
