// Stand-in of Minecraft's MobCategory (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

public enum MobCategory {
    MONSTER,
    CREATURE,
    AMBIENT,
    WATER_CREATURE,
    MISC
}
