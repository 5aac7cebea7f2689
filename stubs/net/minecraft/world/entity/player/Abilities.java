// Stand-in of Minecraft's Abilities (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean invulnerable;
    public boolean flying;
    public boolean mayfly;
    /** Creative building: blocks break at once and items are not used up. */
    public boolean instabuild;
    public boolean mayBuild = true;
}
