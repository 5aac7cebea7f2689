/*
 * Checks that the mod's blocks, items, rolling-stock entity types and block entity types are
 * registered under cosyrail ids, and that the creative tab lists its items in a fixed order. Each
 * test calls World.load() first so registration has run.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;

import org.junit.jupiter.api.Test;

class RegistrationTest {
    /**
     * The order must match the block list in the first test and the start of the creative tab,
     * which lists blocks first.
     */
    static final String[] BLOCKS = {"track", "points", "buffer_stop", "platform", "station_sign",
            "station_bench", "timetable_board", "level_crossing"};

    @Test
    void blocksItemsAndTypesAreRegisteredUnderCosyrailIds() {
        World.load();
        List<Block> blocks = List.of(CosyRail.TRACK, CosyRail.POINTS_BLOCK, CosyRail.BUFFER_STOP, CosyRail.PLATFORM,
                CosyRail.STATION_SIGN, CosyRail.BENCH, CosyRail.TIMETABLE_BOARD, CosyRail.CROSSING);
        for (int i = 0; i < BLOCKS.length; i++) {
            // Each block id has to resolve to the block field, to a BlockItem for that block, and
            // to the item the block returns from asItem.
            Block b = BuiltInRegistries.BLOCK.getValue(CosyRail.id(BLOCKS[i]));
            assertSame(blocks.get(i), b, BLOCKS[i]);
            Item item = BuiltInRegistries.ITEM.getValue(CosyRail.id(BLOCKS[i]));
            assertSame(b, ((BlockItem) item).getBlock());
            assertSame(item, b.asItem());
        }
        for (StockType t : StockType.values()) {
            assertSame(CosyRail.STOCK_ITEMS.get(t), BuiltInRegistries.ITEM.getValue(CosyRail.id(t.id())));
            assertSame(CosyRail.ENTITY_TYPES.get(t), BuiltInRegistries.ENTITY_TYPE.getValue(CosyRail.id(t.id())));
            // Every stock item stacks to one.
            assertEquals(1, new ItemStack(CosyRail.STOCK_ITEMS.get(t)).getMaxStackSize());
        }
        assertSame(CosyRail.SEAT, BuiltInRegistries.ENTITY_TYPE.getValue(CosyRail.id("seat")));
        assertSame(CosyRail.DRIVERS_CARD, BuiltInRegistries.ITEM.getValue(CosyRail.id("drivers_card")));
        assertSame(CosyRail.SIGN_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(CosyRail.id("station_sign")));
        assertSame(CosyRail.BOARD_BE, BuiltInRegistries.BLOCK_ENTITY_TYPE.getValue(CosyRail.id("timetable_board")));
    }

    @Test
    void creativeTabListsBlocksThenStockThenTheDriversCard() {
        World.load();
        CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.getValue(CosyRail.id("rail"));
        // The tab's display items are only checked after buildContents has filled them.
        tab.buildContents(new CreativeModeTab.ItemDisplayParameters(false));
        List<Item> want = new ArrayList<>();
        for (String b : BLOCKS) want.add(BuiltInRegistries.ITEM.getValue(CosyRail.id(b)));
        for (StockType t : StockType.values()) want.add(CosyRail.STOCK_ITEMS.get(t));
        want.add(CosyRail.DRIVERS_CARD);
        // The expected order is the blocks in BLOCKS order, then stock in StockType order, then
        // the driver's card.
        assertEquals(want, tab.getDisplayItems().stream().map(ItemStack::getItem).toList());
        assertEquals("CosyRail", tab.getDisplayName().getString());
        assertSame(CosyRail.STOCK_ITEMS.get(StockType.STEAM_LOCO), tab.getIconItem().getItem());
    }
}
