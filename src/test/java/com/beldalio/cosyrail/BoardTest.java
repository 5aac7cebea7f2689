/*
 * Tests the timetable board by placing it at BOARD in a fresh World and clicking it: with an empty
 * hand, plain or sneaking, or with the driver's card in hand. Each click helper returns w.said(),
 * the player's latest overlay message, so each check compares that text. Between them the tests
 * cover the station-and-dwell readout, the dwell cycle, switching auto-run on nearby stock, the
 * waiting and served state of an arriving train, and keeping the board's state through save, load
 * and the update tag.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;

import org.junit.jupiter.api.Test;

class BoardTest {
    /**
     * Every helper targets this position: board(w) places the board here, and click and card use
     * it.
     */
    static final BlockPos BOARD = new BlockPos(2, 64, 6);

    /**
     * Uses the board's item on BOARD and casts whatever block entity stands there, so the cast
     * only holds if the placement worked.
     */
    static TimetableBoardBlockEntity board(World w) {
        w.use(CosyRail.TIMETABLE_BOARD.asItem(), BOARD);
        return (TimetableBoardBlockEntity) w.level.getBlockEntity(BOARD);
    }

    /**
     * The hand is emptied so the click counts as a use without an item. Sneaking is turned off
     * again after the click so later clicks are plain.
     */
    static String click(World w, boolean sneak) {
        w.player.setShiftKeyDown(sneak);
        w.player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        w.click(BOARD);
        w.player.setShiftKeyDown(false);
        return w.said();
    }

    /**
     * Leaves the card in the main hand, so any later click also holds it unless a helper changes
     * the hand.
     */
    static String card(World w) {
        w.player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(CosyRail.DRIVERS_CARD));
        w.click(BOARD);
        return w.said();
    }

    @Test
    void clickShowsTheStationAndTheDwell() {
        World w = new World();
        board(w);
        // With no station sign nearby the board reads as an unnamed stop, and the dwell starts at
        // 10 s.
        assertEquals("Unnamed stop: trains wait 10 s", click(w, false));
        w.use(CosyRail.STATION_SIGN.asItem(), new BlockPos(4, 64, 12));
        // The name is read back from the sign's block entity because a new sign takes a stock name
        // rather than a fixed one.
        String name = ((StationSignBlockEntity) w.level.getBlockEntity(new BlockPos(4, 64, 12))).name();
        assertEquals(name + ": trains wait 10 s", click(w, false));
    }

    @Test
    void sneakClickCyclesTheDwell() {
        World w = new World();
        TimetableBoardBlockEntity board = board(w);
        // Starting from 10, the sneak clicks step through 20, 30, 60 and 5, then back to 10, so
        // five clicks return the dwell to where it started.
        for (int s : new int[]{20, 30, 60, 5, 10}) assertEquals("Trains wait " + s + " s here", click(w, true));
        assertEquals(10, board.dwell());

        CompoundTag tag = new CompoundTag();
        // 15 is not in the cycle, so the next sneak click starts the cycle again at 10 rather than
        // stepping on from 15.
        tag.put("Dwell", 15);
        board.loadCustomOnly(new ValueInput(tag));
        assertEquals("Trains wait 10 s here", click(w, true), "an odd dwell restarts the cycle");

        // Protecting the board's position makes a sneak click change nothing and send no message,
        // which the unchanged message count checks.
        w.level.spawnProtected.add(BOARD);
        int messages = w.player.overlayMessages.size();
        click(w, true);
        assertEquals(10, board.dwell(), "refused on protected ground");
        assertEquals(messages, w.player.overlayMessages.size());
    }

    @Test
    void driversCardTogglesAutoRunOfTheTrainStandingNear() {
        World w = new World();
        w.line(0, 12);
        board(w);
        assertEquals("No train near this board", card(w));
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 3);
        // This sneak click moves the dwell from 10 to 20, and the card's message shows that the
        // train takes the board's dwell.
        click(w, true);
        assertEquals("Auto-run on: 20 s at each stop", card(w));
        assertTrue(loco.autoRun());
        assertEquals("Auto-run off", card(w));
        assertFalse(loco.autoRun());

        w.level.spawnProtected.add(BOARD);
        card(w);
        assertFalse(loco.autoRun(), "refused on protected ground");
    }

    @Test
    void driversCardSkipsUnpoweredFarAndMovingStock() {
        World w = new World();
        w.line(0, 30);
        board(w);
        // The carriage at z 1 has no power of its own, and the loco at z 25 is too far away, so
        // the card finds no train.
        w.stock(StockType.PASSENGER_CARRIAGE, 1);
        RollingStock far = w.stock(StockType.STEAM_LOCO, 25);
        assertEquals("No train near this board", card(w));
        assertFalse(far.autoRun());

        RollingStock loco = w.stock(StockType.STEAM_LOCO, 8);
        w.ride(w.player, loco);
        w.press(true, false);
        // After 30 ticks at full forward, the asserted speed shows that the loco at z 8 is still
        // moving when the card is used.
        w.tick(30);
        assertTrue(Math.abs(loco.trainSpeed()) >= 0.02);
        w.player.stopRiding();
        // Moves the player off the train and back near the start, so the card is clicked on foot
        // while the loco rolls on.
        w.player.snapTo(0.5, 64, -3, 0, 30);
        assertEquals("No train near this board", card(w));
        assertFalse(loco.autoRun());
    }

    @Test
    void anArrivingTrainShowsItsDepartureOnTheBoard() {
        World w = new World();
        w.line(0, 30);
        String name = w.station(14, 17, new BlockPos(3, 64, 15));
        TimetableBoardBlockEntity board = board(w);
        w.stock(StockType.STEAM_LOCO, 3);
        card(w);
        // Ticks one at a time until the train waits at the board, with 600 as an upper bound so a
        // train that never arrives fails the test instead of hanging it.
        for (int i = 0; i < 600 && !board.waiting(); i++) w.tick(1);
        assertTrue(board.waiting() && board.served());
        // No sneak click happened in this test, so the departure shows the default 10 s dwell.
        assertEquals(name + ": departs in 10 s", click(w, false));
        // 11 seconds at 20 ticks each is 220 ticks, which runs past the 10 s dwell, so waiting
        // clears while served stays set.
        w.tick(20 * 11);
        assertFalse(board.waiting());
        assertTrue(board.served(), "served stays set");
    }

    @Test
    void aBoardKeepsItsStateThroughSaveAndLoad() {
        World w = new World();
        TimetableBoardBlockEntity board = board(w);
        w.use(CosyRail.STATION_SIGN.asItem(), new BlockPos(4, 64, 12));
        click(w, true);
        // The fresh entity is built from the same position and state, so only the saved tag
        // carries the dwell and the station over.
        TimetableBoardBlockEntity fresh = new TimetableBoardBlockEntity(BOARD, board.getBlockState());
        fresh.loadCustomOnly(new ValueInput(board.saveCustomOnly(w.level.registryAccess())));
        // One sneak click moved the dwell from 10 to 20, which is the value the save has to carry.
        assertEquals(20, fresh.dwell());
        assertEquals(board.station(), fresh.station());
        assertFalse(fresh.station().isEmpty());
        // The update tag is what clients receive, so it has to carry the dwell as well.
        fresh.loadCustomOnly(new ValueInput(board.getUpdateTag(w.level.registryAccess())));
        assertEquals(20, fresh.dwell(), "clients get the same");
    }
}
