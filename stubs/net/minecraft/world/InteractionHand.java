// Stand-in of Minecraft's InteractionHand (stubs/): only what CosyRail calls.
package net.minecraft.world;

public enum InteractionHand {
    MAIN_HAND,
    OFF_HAND
}
