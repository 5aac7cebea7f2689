/*
 * Tests placing rolling stock from items onto the straight line that World.line lays along x = 0,
 * and what a right click on each type does. Placement off track is refused with a message and
 * keeps the item, and placement onto occupied rail is refused. A carriage placed behind an engine
 * couples itself and is drawn up to StockType.spacing behind it. A locomotive seats a driver and
 * then passengers until full, while a goods wagon opens a chest instead and spills it when killed.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.inventory.ChestMenu;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

class StockTest {
    @Test
    void stockGoesOnlyOnFreeTrackAndACarPlacedBehindAnEngineCouplesItself() {
        World w = new World();
        w.line(0, 12);
        // (3, 65, 3) lies off the line at x 0, so the click finds no rail.
        w.use(CosyRail.STOCK_ITEMS.get(StockType.STEAM_LOCO), new BlockPos(3, 65, 3));
        assertEquals("This goes on track", w.said());
        assertFalse(w.player.getMainHandItem().isEmpty(), "no item used");

        RollingStock loco = w.stock(StockType.STEAM_LOCO, 8);
        assertTrue(w.player.getMainHandItem().isEmpty(), "one item used");
        // z 9 lies next to the engine placed at z 8, so placement is refused and only one
        // RollingStock stays near it.
        w.use(CosyRail.STOCK_ITEMS.get(StockType.GOODS_WAGON), new BlockPos(0, 65, 9));
        assertEquals("No room on the track here", w.said());
        assertEquals(1, w.level.getEntitiesOfClass(RollingStock.class, loco.getBoundingBox().inflate(9)).size());

        RollingStock carriage = w.stock(StockType.PASSENGER_CARRIAGE, 5);
        assertEquals("Coupled: 1 cars behind", w.said());
        assertSame(loco, carriage.lead());
        // The engine stands at its block centre, z 8.5; the carriage clicked at z 5 is moved to
        // 8.5 minus the engine-to-carriage spacing.
        assertEquals(8.5 - StockType.spacing(StockType.STEAM_LOCO, StockType.PASSENGER_CARRIAGE),
                carriage.getZ(), 1e-6, "drawn up behind the engine");
    }

    @Test
    void ridersTakeTheDriversSeatThenPassengerSeatsUntilFull() {
        World w = new World();
        w.line(0, 12);
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 6);
        ServerPlayer second = new ServerPlayer(w.level, "Second"), third = new ServerPlayer(w.level, "Third");
        w.level.addFreshEntity(second);
        w.level.addFreshEntity(third);
        // The engine has two seats. The first rider becomes driver with one seat left, the second
        // takes that seat, and the third is refused and stays unmounted.
        assertEquals("You take the driver's seat (1 seats free)", w.ride(w.player, loco));
        assertEquals("You take a seat (0 seats free)", w.ride(second, loco));
        assertEquals("No free seats", w.ride(third, loco));
        assertSame(w.player, loco.driver());
        assertNull(third.getVehicle());
    }

    @Test
    void theGoodsWagonOpensItsChestAndSpillsItWhenBroken() {
        World w = new World();
        w.line(0, 12);
        RollingStock wagon = w.stock(StockType.GOODS_WAGON, 6);
        // ride gives "" because no overlay message came; the click opened a ChestMenu and seated
        // no one.
        assertEquals("", w.ride(w.player, wagon));
        assertInstanceOf(ChestMenu.class, w.player.containerMenu);
        assertNull(w.player.getVehicle(), "no seats");
        // Five track items in slot 4 must drop within 2 blocks of the wagon as an ItemEntity of
        // count 5, leaving the chest empty.
        wagon.chest.setItem(4, new ItemStack(CosyRail.TRACK.asItem(), 5));
        wagon.kill(w.level);
        ItemEntity spilt = w.level.getEntitiesOfClass(ItemEntity.class, wagon.getBoundingBox().inflate(2)).stream()
                .filter(i -> i.getItem().is(CosyRail.TRACK.asItem())).findFirst().orElseThrow();
        assertEquals(5, spilt.getItem().getCount());
        assertTrue(wagon.chest.isEmpty());
    }
}
