/*
 * Tests the level crossing at (1, 64, 20) beside a line along x = 0. A moving train should close
 * it early, ring the bell once, light and flash the lamps, and open it again after the train has
 * gone. Standing stock should close it only when within five blocks. Tick counts come from
 * CrossingBlock.CHECK and FLASH_TICKS, so the tests follow those constants.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

import org.junit.jupiter.api.Test;

class CrossingTest {
    static final BlockPos CROSSING = new BlockPos(1, 64, 20);

    static BlockState state(World w) {
        return w.level.getBlockState(CROSSING);
    }

    static boolean closed(World w) {
        return state(w).getValue(CrossingBlock.CLOSED);
    }

    /**
     * Counts only the crossing-bell entries in the level's record of played sounds.
     */
    static long bells(World w) {
        return w.level.sounds.stream().filter(s -> s.sound() == CosyRail.CROSSING_BELL).count();
    }

    @Test
    void closesForAPassingTrainAndOpensAfterItLeaves() {
        World w = new World();
        w.line(0, 40);
        w.use(CosyRail.CROSSING.asItem(), CROSSING);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 3);
        // After one check period, the loco standing at z 3, 17 blocks from the crossing, leaves it
        // open and unlit.
        w.tick(CrossingBlock.CHECK);
        assertFalse(closed(w));
        assertEquals(0, state(w).getLightEmission());

        w.ride(w.player, loco);
        w.press(true, false);
        for (int i = 0; i < 300 && !closed(w); i++) w.tick(1);
        assertTrue(closed(w));
        // Closing while the train is still before z 15 shows the crossing looks ahead of a moving
        // train rather than waiting until it is close.
        assertTrue(loco.getZ() < CROSSING.getZ() - 5, "closes ahead of a moving train");
        assertEquals(7, state(w).getLightEmission());
        assertEquals(1, bells(w), "the bell rings on closing");

        boolean flash = state(w).getValue(CrossingBlock.FLASH);
        w.tick(CrossingBlock.FLASH_TICKS);
        assertNotEquals(flash, state(w).getValue(CrossingBlock.FLASH), "the lamps flash");

        // First waits for the loco to stop at the line's end, then runs one more check period so
        // the crossing notices the train has gone.
        for (int i = 0; i < 600 && loco.speed() != 0; i++) w.tick(1);
        w.tick(CrossingBlock.CHECK);
        assertFalse(closed(w), "opens once the train has gone");
        assertEquals(0, state(w).getLightEmission());
        assertFalse(state(w).getValue(CrossingBlock.FLASH));
    }

    @Test
    void standingStockClosesItOnlyWithinFiveBlocks() {
        World w = new World();
        w.line(10, 30);
        w.use(CosyRail.CROSSING.asItem(), CROSSING);
        // The wagon at z 27 stands seven blocks from the crossing at z 20. The one placed later at
        // z 23 is three blocks away.
        w.stock(StockType.GOODS_WAGON, 27);
        w.tick(CrossingBlock.CHECK * 2);
        assertFalse(closed(w), "standing seven blocks away");
        w.stock(StockType.GOODS_WAGON, 23);
        w.tick(CrossingBlock.CHECK);
        assertTrue(closed(w));
    }
}
