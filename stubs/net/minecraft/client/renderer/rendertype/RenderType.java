// Stand-in of Minecraft's RenderType (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

/** A draw layer: its name, texture and whether it blends (translucent). Equal by value. */
public record RenderType(String name, Identifier texture, boolean translucent, boolean outline) {}
