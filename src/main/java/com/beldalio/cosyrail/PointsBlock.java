/*
 * Acts as a flat rail junction whose straight route runs along FACING and whose branch leaves to
 * one side, with THROWN choosing between them. Track code reads the route through piece, entering
 * and current, which turn the block state into route index 0 or 1. A hand throw goes through
 * useWithoutItem to throwPoints and flips THROWN straight away. A redstone change goes through
 * neighborChanged, which records the new signal in POWERED and schedules a tick. That tick then
 * sets THROWN to match POWERED, retrying while rolling stock stands on the block.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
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
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.redstone.Orientation;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jspecify.annotations.Nullable;

/**
 * Points: a two-way junction with a straight route and a branch. They are thrown by hand or follow a
 * redstone signal; while rolling stock stands on them they cannot be changed.
 *
 * On placement the block faces the player's direction, and {@link #LEFT} is set by which half of the
 * block was clicked.
 */
public class PointsBlock extends HorizontalDirectionalBlock implements Track.Shaped {
    /** Whether the branch leaves to the left of the facing (otherwise to the right). */
    public static final BooleanProperty LEFT = BooleanProperty.create("left");
    /** Which exit the points are thrown to — flipped by the redstone or by hand. */
    public static final BooleanProperty THROWN = BooleanProperty.create("thrown");

    /** Its last seen signal, for edge detection. */
    public static final BooleanProperty POWERED = BooleanProperty.create("powered");

    /**
     * The one shape for every state: a full-width slab two pixels high, returned by getShape.
     */
    private static final VoxelShape FLAT = Block.box(0, 0, 0, 16, 2, 16);

    public PointsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // Every property named here must also be added in createBlockStateDefinition, or setValue
        // on it fails.
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH).setValue(LEFT, false)
                .setValue(THROWN, false).setValue(POWERED, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, LEFT, THROWN, POWERED);
    }

    /** The branch exit, to the point's left or right by its face. */
    public static Direction branchSide(BlockState state) {
        // For example, facing NORTH with LEFT set gives WEST; with LEFT clear it gives EAST.
        Direction facing = state.getValue(FACING);
        return state.getValue(LEFT) ? facing.getCounterClockWise() : facing.getClockWise();
    }

    /** The track piece for the straight route (0) or the branch (1). */
    @Override
    public Track.Piece piece(BlockState state, BlockPos pos, int branch) {
        Direction facing = state.getValue(FACING);
        // The entry is always the side behind the facing. Any branch other than 1 gives the
        // straight route. Facing NORTH and thrown with LEFT clear, the piece runs from SOUTH to
        // EAST.
        Direction exit = branch == 1 ? branchSide(state) : facing;
        return new Track.Piece(pos, new Track.Port(facing.getOpposite(), 0), new Track.Port(exit, 0),
                branch == 1 ? 1 : 0, false);
    }

    @Override
    public int entering(BlockState state, Direction side) {
        // From the back the train takes whichever route is set; from the straight or branch exit
        // it is on route 0 or 1 whatever the setting; the fourth side belongs to no route and
        // gives -1.
        Direction facing = state.getValue(FACING);
        if (side == facing.getOpposite()) {
            return current(state);
        }
        if (side == facing) {
            return 0;
        }
        return side == branchSide(state) ? 1 : -1;
    }

    @Override
    public int current(BlockState state) {
        return state.getValue(THROWN) ? 1 : 0;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return FLAT;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext context) {
        // Which half was clicked comes from the click's offset from the block centre, projected
        // onto the direction to the player's right.
        Direction facing = context.getHorizontalDirection();
        Vec3 offset = context.getClickLocation().subtract(Vec3.atCenterOf(context.getClickedPos()));
        Direction right = facing.getClockWise();
        // Facing NORTH, right is EAST, so a click 0.3 west of centre gives -0.3 and LEFT is true;
        // a click exactly on the centre line gives 0 and LEFT is false.
        boolean left = offset.x * right.getStepX() + offset.z * right.getStepZ() < 0;
        // Placed already powered, it comes up already thrown.
        boolean powered = context.getLevel().hasNeighborSignal(context.getClickedPos());
        // THROWN mirrors POWERED, so a later tick finds them equal and does nothing.
        return defaultBlockState().setValue(FACING, facing).setValue(LEFT, left)
                .setValue(POWERED, powered).setValue(THROWN, powered);
    }

    @Override
    public void setPlacedBy(Level level, BlockPos pos, BlockState state, @Nullable LivingEntity placer, ItemStack stack) {
        super.setPlacedBy(level, pos, state, placer, stack);
        // Runs only on the server, and passes the placer only when it is a player.
        if (level instanceof ServerLevel serverLevel) {
            TrackBlock.settleAround(serverLevel, pos, placer instanceof Player player ? player : null, 0);
        }
    }

    /** Rolling stock on the points block — nothing may change the route under a train. */
    public static boolean occupied(Level level, BlockPos pos) {
        // AABB(pos) inflated 0.9 and 1.0 spans 2.8 blocks across in x and z and 3 blocks in y,
        // from one below to two above, so a car overhanging the block also counts.
        return !level.getEntitiesOfClass(RollingStock.class,
                new AABB(pos).inflate(0.9, 1.0, 0.9)).isEmpty();
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level, BlockPos pos,
                                          Player player, InteractionHand hand, BlockHitResult hit) {
        // TRY_WITH_EMPTY_HAND makes the game go on to useWithoutItem, so the points can be thrown
        // with an item in hand.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        // The client returns SUCCESS without changing anything; the change comes from the server.
        if (level instanceof ServerLevel serverLevel) {
            throwPoints(serverLevel, pos, player);
        }
        return InteractionResult.SUCCESS;
    }

    /** Throw the points by hand; returns whether they were changed. */
    public static boolean throwPoints(ServerLevel level, BlockPos pos, @Nullable Player player) {
        // The state is read again here because this static method can be called with any position.
        BlockState state = level.getBlockState(pos);
        if (!(state.getBlock() instanceof PointsBlock)) {
            return false;
        }
        // Any refusal from Guard returns false before the state is touched.
        if (!Guard.mayChange(level, pos, player)) {
            return false;
        }
        // Points under rolling stock stay as they are.
        if (occupied(level, pos)) {
            Out.tell(player, "points_busy");
            return false;
        }
        // Only THROWN changes and POWERED stays as it is, so a hand throw stands until the signal
        // next changes, when tick sets THROWN to the new signal.
        BlockState next = state.cycle(THROWN);
        level.setBlock(pos, next, Block.UPDATE_ALL);
        // Pitch 1 when thrown to the branch, 0.9 when set back to straight.
        level.playSound(null, pos, CosyRail.POINTS, SoundSource.BLOCKS, 0.7f,
                next.getValue(THROWN) ? 1f : 0.9f);
        Out.tell(player, next.getValue(THROWN) ? "points_turnout" : "points_straight");
        return true;
    }

    @Override
    protected void neighborChanged(BlockState state, Level level, BlockPos pos, Block neighbor,
                                   @Nullable Orientation orientation, boolean movedByPiston) {
        if (!(level instanceof ServerLevel serverLevel)) {
            return;
        }
        boolean powered = level.hasNeighborSignal(pos);
        // Acts only on an edge. A repeated update with the same signal schedules nothing, and
        // UPDATE_CLIENTS stores POWERED without notifying neighbours.
        if (powered != state.getValue(POWERED)) {
            level.setBlock(pos, state.setValue(POWERED, powered), Block.UPDATE_CLIENTS);
            // The points themselves move on the next tick.
            serverLevel.scheduleTick(pos, this, 1);
        }
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        // POWERED is the position the signal asks for: powered means branch, unpowered means
        // straight.
        boolean wanted = state.getValue(POWERED);
        if (state.getValue(THROWN) == wanted) {
            return; // already in the position the signal asks for
        }
        // This waits ten ticks and checks again, over and over, until the block is clear. A later
        // edge that makes THROWN already match POWERED ends the retries at the early return.
        if (occupied(level, pos)) {
            // Stock on the points: retry later.
            level.scheduleTick(pos, this, 10);
            return;
        }
        // UPDATE_ALL, unlike the POWERED write, also notifies neighbours, so the new route is seen
        // around the block as well as by clients.
        level.setBlock(pos, state.setValue(THROWN, wanted), Block.UPDATE_ALL);
        level.playSound(null, pos, CosyRail.POINTS, SoundSource.BLOCKS, 0.7f, wanted ? 1f : 0.9f);
    }
}
