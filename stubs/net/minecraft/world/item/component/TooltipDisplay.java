// Stand-in of Minecraft's TooltipDisplay (stubs/): only what CosyRail calls.
package net.minecraft.world.item.component;

/** Which parts of a tooltip are hidden; the stand-in hides none. */
public final class TooltipDisplay {
    public static final TooltipDisplay DEFAULT = new TooltipDisplay();

    private TooltipDisplay() {}
}
