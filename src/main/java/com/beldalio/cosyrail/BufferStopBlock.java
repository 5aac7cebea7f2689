/*
 * The end of a line: a track piece open on one side and closed by a beam on its facing side. Its
 * piece is a dead end, so trains stop at the beam and settling never reshapes rails towards it.
 */
package com.beldalio.cosyrail;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

public class BufferStopBlock extends HorizontalDirectionalBlock implements Track.Shaped {
    /** A rail slab with the beam across its north edge, turned to each facing. */
    private static final Map<Direction, VoxelShape> SHAPES = Shapes.rotateHorizontal(
            Shapes.or(Block.box(0, 0, 0, 16, 2, 16), Block.box(1, 2, 0, 15, 12, 4)));

    public BufferStopBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING);
    }

    /** The beam goes on the side the player looks towards. */
    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        return defaultBlockState().setValue(FACING, ctx.getHorizontalDirection());
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        return SHAPES.get(state.getValue(FACING));
    }

    /** Runs from the open side to the beam; port 1 is the dead end. */
    @Override
    public Track.Piece piece(BlockState state, BlockPos pos, int branch) {
        Direction facing = state.getValue(FACING);
        return new Track.Piece(pos, new Track.Port(facing.getOpposite(), 0), new Track.Port(facing, 0), 0, true);
    }

    @Override
    public int entering(BlockState state, Direction from) {
        return from == state.getValue(FACING).getOpposite() ? 0 : -1;
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state,
            @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        if (level instanceof ServerLevel server) {
            TrackBlock.settleAround(server, pos, placer instanceof Player p ? p : null, 0);
        }
    }
}
