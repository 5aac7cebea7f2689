// Stand-in of Minecraft's BlockSoundSets (stubs/): only what CosyRail calls.
package net.minecraft.world.level.block.sounds;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;

public final class BlockSoundSets {
    public static final ResourceKey<BlockSoundSet> METAL = key("metal");
    public static final ResourceKey<BlockSoundSet> STONE = key("stone");
    public static final ResourceKey<BlockSoundSet> WOOD = key("wood");

    private BlockSoundSets() {}

    private static ResourceKey<BlockSoundSet> key(String name) {
        return ResourceKey.create(Registries.BLOCK_SOUND_SET, Identifier.withDefaultNamespace(name));
    }
}
