/*
 * A block that turns to face the player who places it. Its shape is given facing north and turned
 * to each facing; a solid block keeps the same full shape every way round.
 */
package com.beldalio.cosyrail;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;
import net.minecraft.world.phys.shapes.Shapes;

/** A horizontal-facing block placed facing the player, its shape turned to its facing. */
public class FacingBlock extends HorizontalDirectionalBlock {
    private final VoxelShape shape;
    private final Map<Direction, VoxelShape> shapes;
    private final boolean solid;

    public FacingBlock(BlockBehaviour.Properties props, VoxelShape shape, boolean solid) {
        super(props);
        this.shape = shape;
        this.shapes = Shapes.rotateHorizontal(shape);
        this.solid = solid;
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection().getOpposite());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return solid ? shape : shapes.get(state.getValue(FACING));
    }
}
