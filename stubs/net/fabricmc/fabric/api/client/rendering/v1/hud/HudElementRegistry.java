// Stand-in of Fabric API's HudElementRegistry (stubs/): only what CosyRail calls.
package net.fabricmc.fabric.api.client.rendering.v1.hud;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

public final class HudElementRegistry {
    /** Elements in draw order: first drawn first, so later ones sit on top. */
    private static final Map<Identifier, HudElement> ELEMENTS = new LinkedHashMap<>();

    private HudElementRegistry() {}

    public static void addLast(Identifier id, HudElement element) {
        if (ELEMENTS.containsKey(id)) throw new IllegalArgumentException("Duplicate HUD element: " + id);
        ELEMENTS.put(id, element);
    }

    /** Stand-in: one HUD frame, drawing every element in order into the target. */
    public static void extractAll(GuiGraphicsExtractor graphics) {
        for (HudElement e : ELEMENTS.values()) e.extract(graphics);
    }

    /** Stand-in: the registered element for an id, or null. */
    public static HudElement get(Identifier id) {
        return ELEMENTS.get(id);
    }
}
