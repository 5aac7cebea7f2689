// Stand-in of Minecraft's BlockGetter (stubs/): only what CosyRail calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public interface BlockGetter {
    BlockState getBlockState(BlockPos pos);

    @Nullable BlockEntity getBlockEntity(BlockPos pos);

    /**
     * Height a mob would stand at within the block at pos: the top of its collision shape, or, when
     * it has none, the part of the block below that reaches above its own top (top - 1); negative
     * infinity when there is nothing to stand on.
     */
    default double getBlockFloorHeight(BlockPos pos) {
        VoxelShape here = getBlockState(pos).getCollisionShape(this, pos);
        if (!here.isEmpty()) return here.max(Direction.Axis.Y);
        BlockPos below = pos.below();
        VoxelShape under = getBlockState(below).getCollisionShape(this, below);
        double top = under.isEmpty() ? 0 : under.max(Direction.Axis.Y);
        return top >= 1 ? top - 1 : Double.NEGATIVE_INFINITY;
    }
}
