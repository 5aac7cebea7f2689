// Stand-in of Minecraft's Enemy (stubs/): only what CosyRail calls.
package net.minecraft.world.entity.monster;

/** Marks hostile mobs. */
public interface Enemy {
}
