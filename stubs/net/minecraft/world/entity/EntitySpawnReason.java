// Stand-in of Minecraft's EntitySpawnReason (stubs/): only what CosyRail calls.
package net.minecraft.world.entity;

public enum EntitySpawnReason {
    NATURAL,
    COMMAND,
    SPAWN_ITEM_USE,
    LOAD
}
