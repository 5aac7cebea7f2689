/*
 * Drives a steam loco on a line from z 0 to 12 by holding forward, then checks throttle and speed,
 * the stop at the buffer end and its message.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class DrivingTest {
    @Test
    void forwardOpensTheThrottleAndTheTrainStopsAtTheEndOfTheLine() {
        World w = new World();
        w.line(0, 12);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 3);
        w.ride(w.player, loco);
        assertSame(w.player, loco.driver());
        double z0 = loco.getZ();
        w.press(true, false);
        w.tick(20);
        assertTrue(loco.throttle() > 0.3 && loco.speed() > 0, "throttle rises, speed follows");
        // 200 more ticks are enough for the train to run out of line, and its speed must then be
        // exactly zero.
        w.tick(200);
        assertEquals(0, loco.speed());
        assertTrue(loco.getZ() > z0 + 5);
        assertEquals("End of the line", w.said());
    }
}
