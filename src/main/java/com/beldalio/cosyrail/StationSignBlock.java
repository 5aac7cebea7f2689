/*
 * The station sign block. Its block entity holds the name; a click on the server steps an
 * unprotected sign on to its next stock name.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.Shapes;

public class StationSignBlock extends FacingBlock implements EntityBlock {
    public StationSignBlock(BlockBehaviour.Properties props) {
        // a post with the name board across its top.
        super(props, Shapes.or(Block.box(7, 0, 7, 9, 10, 9),
                Block.box(0, 10, 7, 16, 16, 9)), false);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new StationSignBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos, Player player,
                                               BlockHitResult hit) {
        if (level instanceof ServerLevel server && level.getBlockEntity(pos) instanceof StationSignBlockEntity sign
                && Guard.mayChange(server, pos, player)) {
            sign.setName(sign.nextStockName());
        }
        return InteractionResult.SUCCESS;
    }
}
