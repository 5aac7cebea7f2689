// Stand-in of Minecraft's BlockEntityRenderState (stubs/): only what CosyRail calls.
package net.minecraft.client.renderer.blockentity.state;

import net.minecraft.client.renderer.LightTexture;
import net.minecraft.client.renderer.feature.ModelFeatureRenderer;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** What a block-entity renderer copied from its block entity for one frame. */
public class BlockEntityRenderState {
    public @Nullable BlockPos blockPos;
    public @Nullable BlockState blockState;
    public int lightCoords = LightTexture.FULL_BRIGHT;
    public ModelFeatureRenderer.@Nullable CrumblingOverlay breakProgress;
}
