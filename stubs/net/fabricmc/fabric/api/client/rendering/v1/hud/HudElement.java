// Stand-in of Fabric API's HudElement (stubs/): only what CosyRail calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import net.minecraft.client.gui.GuiGraphicsExtractor;

@FunctionalInterface
public interface HudElement {
    void extract(GuiGraphicsExtractor graphics);
}
