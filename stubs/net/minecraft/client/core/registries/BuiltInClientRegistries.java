// Stand-in of Minecraft's BuiltInClientRegistries (stubs/): only what CosyRail calls.
package net.minecraft.client.core.registries;

import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.core.Registry;

/** Client-side registries: renderer providers keyed by the id of the entity / block-entity type they draw. */
public final class BuiltInClientRegistries {
    private BuiltInClientRegistries() {}

    public static final Registry<EntityRendererProvider<?>> ENTITY_RENDERER = new Registry<>("entity_renderer");
    public static final Registry<BlockEntityRendererProvider<?, ?>> BLOCK_ENTITY_RENDERER =
            new Registry<>("block_entity_renderer");
}
