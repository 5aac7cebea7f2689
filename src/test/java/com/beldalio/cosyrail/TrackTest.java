/*
 * Tests how hand-placed track shapes itself against its neighbours and how Track.Cursor walks
 * along it. Shapes are read from the TrackBlock.SHAPE property, and a rail with nothing to join
 * takes the direction the player faces, set by face. Cursor checks compare the distance move
 * returns, which stops short at a line's end, with the end block and point; points sit 0.125 above
 * the block's base. The World is an instance field, and JUnit makes a fresh instance for each
 * test, so each test gets a fresh world.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

class TrackTest {
    final World w = new World();

    TrackShape shape(int x, int y, int z) {
        return w.level.getBlockState(new BlockPos(x, y, z)).getValue(TrackBlock.SHAPE);
    }

    /**
     * Puts the player back at its starting spot with the given yaw: 0 looks south (+z) and -90
     * looks east (+x).
     */
    void face(float yaw) {
        w.player.snapTo(0.5, 64, -3, yaw, 30);
    }

    /** A cursor in the middle of the north-south rail at pos, heading south. */
    Track.Cursor south(int x, int y, int z) {
        return new Track.Cursor(new BlockPos(x, y, z), 1, 0.5, 0);
    }

    @Test
    void aLineLaidByHandRunsStraightAndACursorStopsAtItsEnds() {
        w.line(0, 4);
        for (int z = 0; z <= 4; z++) assertEquals(TrackShape.NORTH_SOUTH, shape(0, 64, z));
        Track.Cursor c = south(0, 64, 2);
        // From the middle of z 2 heading south, the move of 10 is cut to 2.5: half of block 2 plus
        // blocks 3 and 4, ending on the south edge at z 5. Moving back returns -5, covering all
        // five blocks to z 0.
        assertEquals(2.5, c.move(w.level, 10), 1e-9);
        assertEquals(new BlockPos(0, 64, 4), c.pos);
        assertEquals(new Vec3(0.5, 64.125, 5), c.point(w.level));
        assertEquals(-5, c.move(w.level, -10), 1e-9);
        assertEquals(new Vec3(0.5, 64.125, 0), c.point(w.level));
        assertEquals(0.7, south(0, 64, 2).move(w.level, 0.7), 1e-9);
        // There is no rail at (3, 64, 2), so the cursor moves nothing.
        assertEquals(0, new Track.Cursor(new BlockPos(3, 64, 2), 0, 0.5, 0).move(w.level, 1));
    }

    @Test
    void aRailBesideAnEndTurnsTheCorner() {
        w.line(0, 3);
        face(-90);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(1, 64, 3));
        w.use(CosyRail.TRACK.asItem(), new BlockPos(2, 64, 3));
        assertEquals(TrackShape.NORTH_EAST, shape(0, 64, 3));
        assertEquals(TrackShape.EAST_WEST, shape(1, 64, 3));
        assertEquals(TrackShape.EAST_WEST, shape(2, 64, 3));
        Track.Cursor c = south(0, 64, 1);
        // The distance is 1.5 from mid z 1 to the corner block's edge, a quarter circle of radius
        // 0.5 (pi/4) through that block, then two straight blocks, ending on the east edge of x 2.
        assertEquals(3.5 + Math.PI / 4, c.move(w.level, 10), 1e-9);
        assertEquals(new BlockPos(2, 64, 3), c.pos);
        assertEquals(new Vec3(3, 64.125, 3.5), c.point(w.level));
    }

    @Test
    void aFreeRailBesideIsReshapedToMeetANewPiece() {
        face(-90);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(0, 64, 0));
        assertEquals(TrackShape.EAST_WEST, shape(0, 64, 0));
        face(0);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(0, 64, 1));
        assertEquals(TrackShape.NORTH_SOUTH, shape(0, 64, 0), "the free rail turns to meet the new one");
        assertEquals(TrackShape.NORTH_SOUTH, shape(0, 64, 1));
        assertTrue(Track.linked(w.level, Track.at(w.level, new BlockPos(0, 64, 1)), 1));
    }

    @Test
    void aRailBelowAHigherOneClimbsToItThroughALowAndAHighSlope() {
        w.line(0, 3);
        w.level.setBlock(new BlockPos(0, 64, 5), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(0, 65, 5));
        w.use(CosyRail.TRACK.asItem(), new BlockPos(0, 64, 4));
        assertEquals(TrackShape.LOW_SOUTH, shape(0, 64, 3));
        assertEquals(TrackShape.HIGH_SOUTH, shape(0, 64, 4));
        Track.Cursor c = south(0, 64, 2);
        // Each slope rises 0.5 over one block, so its length is sqrt(1.25). The flat 1.5 is half
        // of z 2 plus the whole rail at y 65.
        assertEquals(1.5 + 2 * Math.sqrt(1.25), c.move(w.level, 10), 1e-9);
        assertEquals(new BlockPos(0, 65, 5), c.pos);
        assertEquals(new Vec3(0.5, 65.125, 6), c.point(w.level));
    }

    @Test
    void aTrainStopsAtTheBufferStopThoughTrackGoesOnBeyond() {
        w.line(0, 9);
        w.use(CosyRail.BUFFER_STOP.asItem(), new BlockPos(0, 64, 10));
        w.line(11, 14);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 3);
        w.ride(w.player, loco);
        w.press(true, false);
        w.tick(300);
        assertEquals(0, loco.speed());
        assertEquals("End of the line", w.said());
        // The nose (centre plus half the engine's length) rests at z 11, the far face of the
        // buffer stop's block, and goes no further onto the rails at z 11 to 14.
        assertEquals(11, loco.getZ() + StockType.STEAM_LOCO.length / 2, 0.05);
    }

    @Test
    void settlingLeavesRailsBeyondTheBufferBeamAlone() {
        BlockPos r = new BlockPos(0, 64, 11);
        w.use(CosyRail.TRACK.asItem(), r);
        // With the rail at z 11 spawn-protected, placing a rail beside it must not reshape it.
        w.level.spawnProtected.add(r);
        face(-90);
        w.use(CosyRail.TRACK.asItem(), new BlockPos(1, 64, 11));
        assertEquals(TrackShape.NORTH_SOUTH, shape(0, 64, 11), "settling asks the guard first");
        w.level.spawnProtected.clear();
        face(0);
        w.use(CosyRail.BUFFER_STOP.asItem(), new BlockPos(0, 64, 10));
        // Placing the buffer stop next to it leaves the existing rail as it was.
        assertEquals(TrackShape.NORTH_SOUTH, shape(0, 64, 11));
        // A rail placed anew at z 11, still facing south, ends east-west rather than north-south
        // toward the buffer stop at z 10.
        w.player.breakBlock(r);
        w.use(CosyRail.TRACK.asItem(), r);
        assertEquals(TrackShape.EAST_WEST, shape(0, 64, 11), "a new rail there does not bend to the beam");
    }
}
