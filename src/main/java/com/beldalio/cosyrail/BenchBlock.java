/*
 * a bench players can sit on: right-clicking it on the server spawns a small seat entity at the
 * bench centre, turns it to the block's facing, and mounts the player. useWithoutItem turns away
 * sneaking or riding players and lets the client report success without spawning anything, while
 * sit does the spawning and can also be called directly.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;

public class BenchBlock extends FacingBlock {
    /**
     * height of the seat entity above the block's base, in blocks; the seat slab is 7/16 ≈ 0.44
     * tall, so the rider sits just on top of it.
     */
    public static final double SEAT = 0.45;

    public BenchBlock(BlockBehaviour.Properties props) {
        // the shape is a 7-pixel-high slab across the middle of the block plus a thin backrest
        // from 7 to 15 pixels high.
        super(props, Shapes.or(Block.box(0, 0, 4, 16, 7, 12),
                Block.box(0, 7, 11, 16, 15, 13)), false);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (player.isShiftKeyDown() || player.isPassenger()) return InteractionResult.PASS;
        // the client only reports success; the seat is spawned on the server.
        if (level.isClientSide()) return InteractionResult.SUCCESS;
        return sit(level, pos, player, state) ? InteractionResult.SUCCESS_SERVER : InteractionResult.PASS;
    }

    public static boolean sit(Level level, BlockPos pos, Player player, BlockState state) {
        if (player.isPassenger()) return false;
        // AABB(pos) is the one-block cube, so a seat already inside it means the bench is taken
        // and a second rider is refused.
        if (!level.getEntitiesOfClass(SeatEntity.class, new AABB(pos)).isEmpty()) return false;

        SeatEntity seat = new SeatEntity(CosyRail.SEAT, level);
        seat.setPos(pos.getX() + 0.5, pos.getY() + SEAT, pos.getZ() + 0.5);
        seat.setYRot(state.getValue(HorizontalDirectionalBlock.FACING).toYRot());
        level.addFreshEntity(seat);
        // the result is whether mounting succeeded.
        return player.startRiding(seat);
    }
}
