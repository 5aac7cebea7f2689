// Stand-in of Minecraft's BlockSoundSet (stubs/): only what CosyRail calls.
package net.minecraft.world.level.block.sounds;

/** A block's set of step/break/place sounds; the stand-in only names it by key. */
public final class BlockSoundSet {
    private BlockSoundSet() {}
}
