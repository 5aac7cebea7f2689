/*
 * Tests driving, coupling and automatic running of trains on a straight line along x = 0, with
 * World.press holding the controls and World.tick advancing the level. It covers throttle and
 * brake rates, and coupling by backing into stock up to a cap of six followers. It also covers
 * uncoupling by sneak click, splitting a train by killing a car, the driver's card with its
 * platform stops, and carrying a train through save and unload. unload and load take a car out of
 * the level and put it back as a chunk reload would.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntitySpawnReason;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.junit.jupiter.api.Test;

class TrainTest {
    static String click(World w, RollingStock car, ItemStack held, boolean sneak) {
        w.player.setShiftKeyDown(sneak);
        w.player.setItemInHand(InteractionHand.MAIN_HAND, held);
        w.player.interactOn(car, InteractionHand.MAIN_HAND);
        // Sneak is cleared after the click so it cannot carry into later rides or clicks.
        w.player.setShiftKeyDown(false);
        return w.said();
    }

    @Test
    void pullingBackUnwindsTheThrottleBrakesHardThenReversesAndAnEmptyCabShutsTheThrottle() {
        World w = new World();
        w.line(0, 30);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 10);
        w.ride(w.player, loco);
        w.press(true, false);
        w.tick(60);
        w.press(false, true);
        w.tick(1);
        // After 60 ticks forward the throttle is expected to be at 1; one tick of pulling back
        // takes 0.04 off it before any braking.
        assertEquals(1 - 0.04, loco.throttle(), 1e-9, "the throttle unwinds first");

        w.player.stopRiding();
        double running = loco.speed();
        // With the cab empty, the throttle shuts and speed falls by exactly BRAKE in one tick.
        w.tick(1);
        assertEquals(0, loco.throttle());
        assertEquals(running - RollingStock.BRAKE, loco.speed(), 1e-9);
        // Back in the cab with backward still pressed from before, the next tick brakes at twice
        // BRAKE.
        w.ride(w.player, loco);
        running = loco.speed();
        w.tick(1);
        assertEquals(running - 2 * RollingStock.BRAKE, loco.speed(), 1e-9, "pulling back brakes twice as hard");
        w.tick(60);
        assertEquals(-0.5, loco.throttle(), 1e-9);
        assertTrue(loco.speed() < 0, "then it backs");
    }

    @Test
    void backingIntoUnpoweredStockCouplesItUpToSixCars() {
        World w = new World();
        w.line(0, 35);
        RollingStock carriage = w.stock(StockType.PASSENGER_CARRIAGE, 3);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 12);
        w.ride(w.player, loco);
        w.press(false, true);
        // Backs the engine one tick at a time until the carriage stops being its own lead, giving
        // up after 100 ticks.
        for (int i = 0; i < 100 && carriage.isLead(); i++) w.tick(1);
        assertEquals("Coupled: 1 cars behind", w.said());
        assertSame(loco, carriage.lead());
        assertEquals(0, loco.speed());
        w.tick(1);
        assertEquals(2, loco.links());
        assertEquals(1, carriage.links());

        World full = new World();
        full.line(0, 35);
        RollingStock engine = full.stock(StockType.STEAM_LOCO, 30);
        // Each carriage is placed behind the last and couples itself on placement, giving the
        // engine six followers.
        for (int z : new int[]{27, 25, 22, 20, 17, 15}) full.stock(StockType.PASSENGER_CARRIAGE, z);
        assertEquals(6, engine.followers().size());
        RollingStock seventh = full.stock(StockType.PASSENGER_CARRIAGE, 8);
        assertTrue(seventh.isLead(), "a full train takes no more cars by hand");
        full.ride(full.player, engine);
        full.press(false, true);
        // With six followers already, 150 ticks of backing only produce the full-length message.
        full.tick(150);
        assertEquals("The train is full length", full.said());
        assertTrue(seventh.isLead());

        World cut = new World();
        cut.line(0, 30);
        RollingStock engine2 = cut.stock(StockType.STEAM_LOCO, 20);
        RollingStock a = cut.stock(StockType.PASSENGER_CARRIAGE, 17);
        RollingStock b = cut.stock(StockType.PASSENGER_CARRIAGE, 15);
        // A sneak click on a uncouples it before the test backs the engine.
        assertEquals("Uncoupled", click(cut, a, ItemStack.EMPTY, true));
        // Removes the rail block under car b, then backs the engine: a is taken back into the
        // train while b stays its own lead.
        cut.level.removeBlock(BlockPos.containing(b.position()), false);
        cut.ride(cut.player, engine2);
        cut.press(false, true);
        cut.tick(2);
        assertSame(engine2, a.lead());
        assertTrue(b.isLead(), "a car with no room behind stays a train of its own");
    }

    @Test
    void sneakClickUncouplesAndBreakingACarSplitsTheTrain() {
        World w = new World();
        w.line(0, 20);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 15);
        RollingStock a = w.stock(StockType.PASSENGER_CARRIAGE, 12);
        RollingStock b = w.stock(StockType.PASSENGER_CARRIAGE, 10);
        RollingStock c = w.stock(StockType.GOODS_WAGON, 7);
        assertEquals(3, loco.followers().size());

        assertEquals("Uncoupled", click(w, c, ItemStack.EMPTY, true));
        assertTrue(c.isLead());
        assertEquals("Nothing to uncouple", click(w, c, ItemStack.EMPTY, true));

        // Killing the first carriage leaves the engine with no followers and makes b the lead of
        // the cars behind it.
        a.kill(w.level);
        assertTrue(b.isLead(), "the cars behind become a train");
        assertEquals(0, loco.followers().size());
        assertEquals(0, b.links());
    }

    @Test
    void driversCardSendsTheTrainToStopAtThePlatformEndAndLeaveAfterItsDwell() {
        World w = new World();
        w.line(0, 30);
        String name = w.station(14, 17, new BlockPos(3, 64, 15));
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 6);
        RollingStock carriage = w.stock(StockType.PASSENGER_CARRIAGE, 3);
        // Clicking the carriage with the card turns on auto-run for the engine at its head.
        assertEquals("Auto-run on: 10 s at each stop", click(w, carriage, new ItemStack(CosyRail.DRIVERS_CARD), false));
        assertTrue(loco.autoRun());
        w.ride(w.player, carriage);
        for (int i = 0; i < 600 && loco.mode() != RollingStock.MODE_WAITING; i++) w.tick(1);
        assertEquals("Arriving at " + name, w.said());
        assertEquals(10, carriage.waitSeconds());
        assertEquals(0, loco.speed());
        // The platforms run from z 14 to 17, so the block edge at z 18 is the platform end; the
        // nose stops within 0.2 of it.
        assertEquals(18, loco.getZ() + StockType.STEAM_LOCO.length / 2, 0.2, "nose just past the platform");

        // Ten seconds of dwell is 200 ticks, plus 40 more ticks for the train to start moving
        // again.
        w.tick(20 * 10 + 40);
        assertEquals(RollingStock.MODE_AUTO, carriage.mode());
        assertTrue(loco.getZ() > 18, "leaves for the end of the line");

        w.player.stopRiding();
        assertEquals("Auto-run off", click(w, loco, new ItemStack(CosyRail.DRIVERS_CARD), false));
        assertEquals(RollingStock.MODE_MANUAL, carriage.mode());
    }

    /**
     * Saves first, so the tag holds the live state, then removes the car as a chunk unload does.
     */
    static ValueOutput unload(RollingStock car) {
        ValueOutput saved = new ValueOutput(new CompoundTag());
        car.saveWithoutId(saved);
        car.remove(Entity.RemovalReason.UNLOADED_TO_CHUNK);
        return saved;
    }

    /**
     * Builds a new entity of the type's registered entity type with the LOAD reason, fills it from
     * the saved tag, and adds it to the level.
     */
    static RollingStock load(World w, StockType type, ValueOutput saved) {
        RollingStock back = CosyRail.ENTITY_TYPES.get(type).create(w.level, EntitySpawnReason.LOAD);
        back.load(new ValueInput(saved.tag()));
        w.level.addFreshEntity(back);
        return back;
    }

    @Test
    void aTrainKeepsItsPlaceLinksLoadAndAutoRunThroughSaveAndLoadAndWaitsForEveryCar() {
        World w = new World();
        w.line(0, 30);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 8);
        RollingStock wagon = w.stock(StockType.GOODS_WAGON, 5);
        wagon.chest.setItem(0, new ItemStack(CosyRail.TRACK.asItem(), 3));
        click(w, loco, new ItemStack(CosyRail.DRIVERS_CARD), false);
        ValueOutput saved = unload(wagon);
        // unload(loco) runs before load, so the old engine is gone before its copy is added; loco
        // now refers to the copy.
        loco = load(w, StockType.STEAM_LOCO, unload(loco));

        w.tick(20);
        // The wagon is still unloaded, so the auto-running engine stays at z 8.5 for all 20 ticks.
        assertEquals(8.5, loco.getZ(), 1e-9, "never moves a train it cannot see whole");

        RollingStock back = load(w, StockType.GOODS_WAGON, saved);
        assertEquals(3, back.chest.getItem(0).getCount());
        // The reloaded wagon finds the reloaded engine as its lead, and once the train moves the
        // spacing between the two is kept.
        assertSame(loco, back.lead());
        w.tick(20);
        assertTrue(loco.getZ() > 8.6);
        assertEquals(StockType.spacing(StockType.STEAM_LOCO, StockType.GOODS_WAGON), loco.getZ() - back.getZ(), 1e-6);
        assertEquals(List.of(RollingStock.MODE_AUTO, RollingStock.MODE_AUTO), List.of(loco.mode(), back.mode()));
    }
}
