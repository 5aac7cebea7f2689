// Stand-in of Fabric API's FabricCreativeModeTab (stubs/): only what CosyRail calls.
package net.fabricmc.fabric.api.creativetab.v1;

import net.minecraft.world.item.CreativeModeTab;

public final class FabricCreativeModeTab {
    private FabricCreativeModeTab() {}

    /** A builder for a mod's own creative tab. */
    public static CreativeModeTab.Builder builder() {
        return new CreativeModeTab.Builder();
    }
}
