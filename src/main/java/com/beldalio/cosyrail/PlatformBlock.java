/*
 * a full-cube platform block, plus two static checks other code can use to recognise platforms, on
 * one block or around a track position.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.Shapes;

/** a full-block station platform. */
public class PlatformBlock extends FacingBlock {
    public PlatformBlock(BlockBehaviour.Properties props) {
        // the shape is a full block.
        super(props, Shapes.block(), true);
    }

    /** whether any horizontal neighbour of the given track position is a platform. */
    public static boolean beside(BlockGetter level, BlockPos track) {
        for (Direction d : Direction.Plane.HORIZONTAL) {
            // only the four neighbours at the track's own height are checked, not those above or
            // below.
            BlockState s = level.getBlockState(track.relative(d));
            if (s.getBlock() instanceof PlatformBlock) return true;
        }
        return false;
    }

    public static boolean is(Block b) {
        // instanceof, so subclasses count too and null gives false.
        return b instanceof PlatformBlock;
    }
}
