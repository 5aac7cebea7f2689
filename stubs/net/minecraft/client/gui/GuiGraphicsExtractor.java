// Stand-in of Minecraft's GuiGraphicsExtractor (stubs/): only what CosyRail calls.
package net.minecraft.client.gui;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.network.chat.Component;

/** The HUD draw target; stand-in keeps what was drawn in public lists, in draw order. */
public class GuiGraphicsExtractor {
    public record Fill(int x0, int y0, int x1, int y1, int argb) {}
    public record Text(String text, int x, int y, int width, int argb, boolean shadow) {}

    private final int width, height;
    public final List<Fill> fills = new ArrayList<>();
    public final List<Text> texts = new ArrayList<>();

    public GuiGraphicsExtractor(int guiWidth, int guiHeight) {
        this.width = guiWidth;
        this.height = guiHeight;
    }

    public int guiWidth() { return width; }
    public int guiHeight() { return height; }

    /** A solid rectangle; corners are normalised so x0 <= x1, y0 <= y1. */
    public void fill(int x0, int y0, int x1, int y1, int argb) {
        fills.add(new Fill(Math.min(x0, x1), Math.min(y0, y1), Math.max(x0, x1), Math.max(y0, y1), argb));
    }

    public void text(Font font, Component text, int x, int y, int argb, boolean shadow) {
        String s = text.getString();
        texts.add(new Text(s, x, y, font.width(s), argb, shadow));
    }
}
