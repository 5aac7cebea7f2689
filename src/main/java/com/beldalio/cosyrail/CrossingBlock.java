/*
 * a level crossing post that closes its barrier and flashes while rolling stock is nearby. Each
 * crossing runs its own chain of scheduled ticks, started in onPlace: every tick asks trainNear,
 * switches CLOSED when the answer changes, and while closed toggles FLASH and rings the bell, then
 * schedules the next tick, sooner while a train is near. CLOSED also drives the shape and the
 * light level, and placement turns the post towards a neighbouring road block when it finds one.
 */
package com.beldalio.cosyrail;

import java.util.Map;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

public class CrossingBlock extends HorizontalDirectionalBlock {
    public static final BooleanProperty CLOSED = BooleanProperty.create("closed");
    public static final BooleanProperty FLASH = BooleanProperty.create("flash");

    /**
     * horizontal search radius in blocks; the vertical reach is fixed at 4.
     */
    public static final int RADIUS = 10;
    /**
     * ticks between checks while no train is near, and the upper bound of the first delay after
     * placement.
     */
    public static final int CHECK = 10;
    /**
     * ticks between flash toggles while a train is near.
     */
    public static final int FLASH_TICKS = 8;

    private static final VoxelShape POST = Block.box(5, 0, 5, 11, 16, 11);
    /**
     * the closed shape adds an arm 2 pixels wide from the post's centre to one edge, rotated into
     * one shape per facing.
     */
    private static final Map<Direction, VoxelShape> CLOSED_SHAPES = Shapes.rotateHorizontal(
            Shapes.or(POST, Block.box(7, 9, 0, 9, 12, 8)));

    public CrossingBlock(BlockBehaviour.Properties props) {
        super(props);
        registerDefaultState(stateDefinition.any().setValue(FACING, Direction.NORTH)
                .setValue(CLOSED, false).setValue(FLASH, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACING, CLOSED, FLASH);
    }

    public static int light(BlockState s) {
        return s.getValue(CLOSED) ? 7 : 0;
    }

    @Override
    protected VoxelShape getShape(BlockState state, BlockGetter level, BlockPos pos, CollisionContext ctx) {
        // an open crossing has only the post, so the arm has no collision.
        return state.getValue(CLOSED) ? CLOSED_SHAPES.get(state.getValue(FACING)) : POST;
    }

    @Override
    public BlockState getStateForPlacement(BlockPlaceContext ctx) {
        Direction facing = ctx.getHorizontalDirection();
        // prefer turning the post to face the road next to it
        Direction road = roadSide(ctx.getLevel(), ctx.getClickedPos());
        // with no road found, the post takes the horizontal direction the player faces.
        return defaultBlockState().setValue(FACING, road != null ? road : facing);
    }

    public static Direction roadSide(BlockGetter level, BlockPos pos) {
        // directions are tried in Plane.HORIZONTAL order, the block below each neighbour before
        // the neighbour itself; the first match wins, and null means no road block beside pos.
        for (Direction d : Direction.Plane.HORIZONTAL) {
            for (BlockPos q : new BlockPos[]{pos.relative(d).below(), pos.relative(d)}) {
                Identifier id = BuiltInRegistries.BLOCK.getKey(level.getBlockState(q).getBlock());
                // only cosystreets blocks count, so without that mod nothing matches and the
                // result is null.
                if (id.getNamespace().equals("cosystreets") && (id.getPath().startsWith("asphalt")
                        || id.getPath().startsWith("gravel_road") || id.getPath().startsWith("cobbled_street"))) {
                    return d;
                }
            }
        }
        return null;
    }

    @Override
    protected void onPlace(BlockState state, Level level, BlockPos pos, BlockState old, boolean moved) {
        super.onPlace(state, level, pos, old, moved);
        // old.is(this) holds when only this block's properties change, as tick does, so the chain
        // starts once per real placement rather than on every state change; nextInt(CHECK) gives 0
        // to 9, so the first check comes 1 to 10 ticks later.
        if (!level.isClientSide() && !old.is(this)) {
            // stagger the first check by a random delay
            level.scheduleTick(pos, this, 1 + level.getRandom().nextInt(CHECK));
        }
    }

    /** true if rolling stock within the radius is moving, or stands within five blocks. */
    public static boolean trainNear(Level level, BlockPos pos) {
        // the search box is the block's cube grown to 21 by 9 by 21 blocks.
        for (RollingStock e : level.getEntitiesOfClass(RollingStock.class, new AABB(pos).inflate(RADIUS, 4, RADIUS))) {
            // a speed of 0.004 or less counts as standing; e.g. standing stock 6 blocks away
            // leaves the crossing open.
            if (Math.abs(e.trainSpeed()) > 0.004 || e.distanceToSqr(Vec3.atCenterOf(pos)) < 25.0) return true;
        }
        return false;
    }

    @Override
    protected void tick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        boolean near = trainNear(level, pos);
        boolean closed = state.getValue(CLOSED);
        if (near != closed) {
            // a change resets the flash phase; UPDATE_ALL also updates neighbours, so the new
            // shape and light take effect.
            level.setBlock(pos, state.setValue(CLOSED, near).setValue(FLASH, false), Block.UPDATE_ALL);
            if (near) {
                level.playSound(null, pos, CosyRail.CROSSING_BELL, SoundSource.BLOCKS, 0.8f, 1.0f);
            }
        } else if (closed) {
            // while closed and unchanged, FLASH flips each tick with UPDATE_CLIENTS; the bell
            // rings when it returns to false, i.e. every second toggle, every 16 ticks at
            // FLASH_TICKS 8, plus once on closing.
            boolean flash = !state.getValue(FLASH);
            level.setBlock(pos, state.setValue(FLASH, flash), Block.UPDATE_CLIENTS);
            if (!flash) level.playSound(null, pos, CosyRail.CROSSING_BELL, SoundSource.BLOCKS, 0.8f, 1.0f);
        }
        // the chain always reschedules itself, and opening drops back to the slower CHECK
        // interval.
        level.scheduleTick(pos, this, near ? FLASH_TICKS : CHECK);
    }

    public static void place(Level level, BlockPos pos, Direction across) {
        // onPlace then starts the tick chain unless a crossing already stood there.
        level.setBlock(pos, CosyRail.CROSSING.defaultBlockState().setValue(FACING, across), Block.UPDATE_ALL);
    }
}
