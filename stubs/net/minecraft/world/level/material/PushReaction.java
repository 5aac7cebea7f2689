// Stand-in of Minecraft's PushReaction (stubs/): only what CosyRail calls.
package net.minecraft.world.level.material;

public enum PushReaction {
    NORMAL, DESTROY, IMMOVEABLE
}
