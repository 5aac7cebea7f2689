/*
 * Tests points at (0, 64, 5). The branch side comes from which half of the ground is clicked when
 * placing. A click throws the points with a sound and a message, stock on them refuses a throw,
 * and a redstone signal throws them once they are clear. after3() shows the route taken: a
 * Track.Cursor walked 3 blocks south from z 3 ends on the straight rail at z 6, or on the branch
 * rail west at (-1, 64, 5) when thrown.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class PointsTest {
    /**
     * JUnit makes a new test instance for each test method, so each test gets its own World and
     * these fields.
     */
    final World w = new World();
    final BlockPos points = new BlockPos(0, 64, 5);

    /** Places points at pos, clicking the ground below dx off the centre line. */
    void place(BlockPos pos, double dx) {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CosyRail.POINTS_BLOCK.asItem()));
        // The hit sits on the top face of the block below, offset dx east (+) or west (-) of the
        // centre line.
        w.player.useItemOn(InteractionHand.MAIN_HAND, new BlockHitResult(
                new Vec3(pos.getX() + 0.5 + dx, pos.getY(), pos.getZ() + 0.5), Direction.UP, pos.below(), false));
    }

    BlockState state() {
        return w.level.getBlockState(points);
    }

    /** Where a cursor from the middle of the rail at z 3, heading south, is after 3 blocks. */
    BlockPos after3() {
        Track.Cursor c = new Track.Cursor(new BlockPos(0, 64, 3), 1, 0.5, 0);
        // move returns the distance actually covered, so 3 proves the cursor was not stopped
        // early. From z 3.5, three blocks straight reaches z 6.5, which is block z 6.
        assertEquals(3, c.move(w.level, 3), 1e-9);
        return c.pos;
    }

    Level.PlayedSound lastSound() {
        return w.level.sounds.getLast();
    }

    /** Line to z 4, points at z 5 facing south with the branch west, rails beyond both exits. */
    void junction() {
        // The straight line reaches z 4, the points sit at z 5, more line follows from z 6 to 8,
        // and one rail lies west at x -1.
        w.line(0, 4);
        place(points, 0);
        w.line(6, 8);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(-1, 64, 5));
    }

    @Test
    void theBranchLeavesOnTheSideOfTheClickedHalf() {
        // Clicking 0.3 east of the centre puts the branch on the east side; the second placement,
        // 0.3 west, puts it on the west side.
        place(points, 0.3);
        assertEquals(Direction.SOUTH, state().getValue(PointsBlock.FACING));
        assertEquals(Direction.EAST, PointsBlock.branchSide(state()));
        BlockPos other = new BlockPos(3, 64, 5);
        place(other, -0.3);
        assertEquals(Direction.WEST, PointsBlock.branchSide(w.level.getBlockState(other)));
    }

    @Test
    void aClickThrowsThePointsWithSoundAndMessage() {
        junction();
        // The west rail has taken an east-west shape, joining the branch exit.
        assertEquals(TrackShape.EAST_WEST, w.level.getBlockState(new BlockPos(-1, 64, 5)).getValue(TrackBlock.SHAPE));
        assertEquals(new BlockPos(0, 64, 6), after3());
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.click(points);
        assertTrue(state().getValue(PointsBlock.THROWN));
        assertEquals("Points set to the branch", w.said());
        assertSame(CosyRail.POINTS, lastSound().sound());
        // Throwing to the branch plays pitch 1, and setting the points straight plays 0.9.
        assertEquals(1f, lastSound().pitch());
        assertEquals(new BlockPos(-1, 64, 5), after3());
        // Using a rail item on the block above the points throws them back instead of placing a
        // rail there, so that block stays air.
        w.use(CosyRail.TRACK.asItem(), points.above());
        assertFalse(state().getValue(PointsBlock.THROWN), "thrown back with a rail in hand");
        assertTrue(w.level.getBlockState(points.above()).isAir());
        assertEquals("Points set straight", w.said());
        assertEquals(0.9f, lastSound().pitch());
    }

    @Test
    void stockOnThePointsRefusesAThrow() {
        junction();
        // A wagon placed at z 6 counts as being on the points. The refused throw plays no sound,
        // which the unchanged sound count checks.
        w.stock(StockType.GOODS_WAGON, 6);
        int heard = w.level.sounds.size();
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.click(points);
        assertFalse(state().getValue(PointsBlock.THROWN));
        assertEquals("A train is on the points", w.said());
        assertEquals(heard, w.level.sounds.size());
    }

    @Test
    void thePointsFollowARedstoneSignalOnceClear() {
        junction();
        BlockPos power = new BlockPos(1, 64, 5);
        // The redstone block stands east of the points, and two ticks let the update take effect.
        w.level.setBlock(power, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        w.tick(2);
        assertTrue(state().getValue(PointsBlock.THROWN));
        assertSame(CosyRail.POINTS, lastSound().sound());
        assertEquals(new BlockPos(-1, 64, 5), after3());

        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.click(points);
        w.tick(20);
        // The hand throw holds for 20 ticks even though the signal is still on.
        assertFalse(state().getValue(PointsBlock.THROWN), "a hand throw stands until the signal changes");

        w.level.setBlock(power, Blocks.AIR.defaultBlockState(), Block.UPDATE_ALL);
        w.tick(2);
        RollingStock wagon = w.stock(StockType.GOODS_WAGON, 6);
        w.level.setBlock(power, Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        // With the wagon on the points, the renewed signal does not throw them for 25 ticks.
        w.tick(25);
        assertFalse(state().getValue(PointsBlock.THROWN), "not under stock");
        wagon.discard();
        // After the wagon is removed, the points throw within 10 ticks without any new signal
        // change.
        w.tick(10);
        assertTrue(state().getValue(PointsBlock.THROWN), "retried once clear");

        BlockPos other = new BlockPos(3, 64, 5);
        // Power is placed before the points, so they see the signal as soon as they are placed.
        w.level.setBlock(other.relative(Direction.EAST), Blocks.REDSTONE_BLOCK.defaultBlockState(), Block.UPDATE_ALL);
        place(other, 0);
        w.tick(2);
        assertTrue(w.level.getBlockState(other).getValue(PointsBlock.THROWN), "placed powered, comes up thrown");
    }
}
