// Stand-in of Minecraft's RenderTypes (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.rendertype;

import net.minecraft.resources.Identifier;

public final class RenderTypes {
    private RenderTypes() {}

    public static RenderType entityCutout(Identifier texture) {
        return new RenderType("entity_cutout", texture, false, true);
    }

    public static RenderType entityTranslucent(Identifier texture, boolean affectsOutline) {
        return new RenderType("entity_translucent", texture, true, affectsOutline);
    }
}
