// Stand-in of Minecraft's BuiltInRegistries (stubs/): only what CosyRail calls.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.Identifier;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

public final class BuiltInRegistries {
    private static final Identifier AIR = Identifier.withDefaultNamespace("air");

    /** Items and blocks fall back to minecraft:air for unknown ids and unregistered values. */
    public static final Registry<Item> ITEM = new Registry<>("item", AIR);
    public static final Registry<Block> BLOCK = new Registry<>("block", AIR);
    /**
     * This registry has no default here, so unknown ids give null, while Minecraft's entity type
     * registry falls back to pig.
     */
    public static final Registry<EntityType<?>> ENTITY_TYPE = new Registry<>("entity_type");
    public static final Registry<BlockEntityType<?>> BLOCK_ENTITY_TYPE = new Registry<>("block_entity_type");
    public static final Registry<SoundEvent> SOUND_EVENT = new Registry<>("sound_event");
    public static final Registry<CreativeModeTab> CREATIVE_MODE_TAB = new Registry<>("creative_mode_tab");

    private BuiltInRegistries() {}
}
