/*
 * registers the mod's sounds, blocks, block items, items, block entity types, entity types and
 * creative tab, and keeps them in static fields that other classes read. Entity types are
 * registered when the class loads, through the field initialisers and the static block in textual
 * order, while the rest is registered in onInitialize, so those fields stay null until it runs.
 * The helpers chain together: block gives each block a block item of the same name, and each item
 * passes through item, which appends it to TAB for the creative tab.
 */
package com.beldalio.cosyrail;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Function;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.creativetab.v1.FabricCreativeModeTab;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.sounds.BlockSoundSet;
import net.minecraft.world.level.block.sounds.BlockSoundSets;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.material.MapColor;
import net.minecraft.world.level.material.PushReaction;

public class CosyRail implements ModInitializer {
    public static final String MOD_ID = "cosyrail";
    /**
     * true when the cosystreets mod is present; read once when the class loads.
     */
    public static final boolean STREETS = FabricLoader.getInstance().isModLoaded("cosystreets");
    /**
     * filled by item in registration order and read by the creative tab when it builds its
     * contents, so the tab lists the block items first (track through level_crossing), then one
     * stock item per StockType in enum order, then the driver's card.
     */
    public static final List<Item> TAB = new ArrayList<>();

    public static SoundEvent CHUFF;
    public static SoundEvent WHISTLE;
    public static SoundEvent STEAM_HISS;
    public static SoundEvent TRAM_BELL;
    public static SoundEvent TRAM_HUM;
    public static SoundEvent COUPLE;
    public static SoundEvent POINTS;
    public static SoundEvent CROSSING_BELL;

    public static Block TRACK;
    public static Block POINTS_BLOCK;
    public static Block BUFFER_STOP;
    public static Block PLATFORM;
    public static Block STATION_SIGN;
    public static Block BENCH;
    public static Block TIMETABLE_BOARD;
    public static Block CROSSING;

    public static Item DRIVERS_CARD;
    public static BlockEntityType<StationSignBlockEntity> SIGN_BE;
    public static BlockEntityType<TimetableBoardBlockEntity> BOARD_BE;
    /**
     * ENTITY_TYPES is filled at class load by the static block below, STOCK_ITEMS only in
     * onInitialize.
     */
    public static final Map<StockType, Item> STOCK_ITEMS = new EnumMap<>(StockType.class);
    public static final Map<StockType, EntityType<RollingStock>> ENTITY_TYPES = new EnumMap<>(StockType.class);

    public static final ResourceKey<EntityType<?>> SEAT_KEY = ResourceKey.create(Registries.ENTITY_TYPE, id("seat"));
    /**
     * the seat is a 0.25-block cube that cannot be summoned by command.
     */
    public static final EntityType<SeatEntity> SEAT = Registry.register(BuiltInRegistries.ENTITY_TYPE,
            SEAT_KEY, EntityType.Builder.of(SeatEntity::new, MobCategory.MISC)
                    .sized(0.25f, 0.25f).noSummon().clientTrackingRange(10).build(SEAT_KEY));

    static {
        // one entity type per kind of rolling stock
        for (StockType t : StockType.values()) {
            // each rolling stock kind gets its own entity type named and sized from its StockType;
            // the factory lambda captures t, so every entity built by that type is told its kind.
            ResourceKey<EntityType<?>> key = ResourceKey.create(Registries.ENTITY_TYPE, id(t.id()));
            EntityType<RollingStock> et = Registry.register(BuiltInRegistries.ENTITY_TYPE, key,
                    EntityType.Builder.<RollingStock>of((type, level) -> new RollingStock(type, level, t),
                                    MobCategory.MISC)
                            .sized(t.width, t.height).clientTrackingRange(10).updateInterval(1)
                            .build(key));
            ENTITY_TYPES.put(t, et);
        }
    }

    @Override
    public void onInitialize() {
        CHUFF = sound("entity.steam_loco.chuff");
        WHISTLE = sound("entity.steam_loco.whistle");
        STEAM_HISS = sound("entity.steam_loco.hiss");
        TRAM_BELL = sound("entity.tram.bell");
        TRAM_HUM = sound("entity.tram.hum");
        COUPLE = sound("entity.train.couple");
        POINTS = sound("block.points.throw");
        CROSSING_BELL = sound("block.level_crossing.bell");

        // noOcclusion stops these non-cube blocks from hiding the faces of their neighbours.
        TRACK = block("track", TrackBlock::new,
                props(MapColor.METAL, 0.7f, BlockSoundSets.METAL).noOcclusion());
        POINTS_BLOCK = block("points", PointsBlock::new,
                props(MapColor.METAL, 0.7f, BlockSoundSets.METAL).noOcclusion());
        BUFFER_STOP = block("buffer_stop", BufferStopBlock::new,
                props(MapColor.COLOR_RED, 1.5f, BlockSoundSets.METAL).noOcclusion());
        PLATFORM = block("platform", PlatformBlock::new,
                props(MapColor.COLOR_LIGHT_GRAY, 1.5f, BlockSoundSets.STONE));
        // immovable, so pistons cannot push it.
        STATION_SIGN = block("station_sign", StationSignBlock::new,
                props(MapColor.COLOR_GREEN, 1.5f, BlockSoundSets.WOOD).noOcclusion()
                        .pushReaction(PushReaction.IMMOVEABLE));
        BENCH = block("station_bench", BenchBlock::new,
                props(MapColor.WOOD, 1.5f, BlockSoundSets.WOOD).noOcclusion());
        TIMETABLE_BOARD = block("timetable_board", TimetableBoardBlock::new,
                props(MapColor.COLOR_GREEN, 1.5f, BlockSoundSets.WOOD).noOcclusion()
                        .pushReaction(PushReaction.IMMOVEABLE));
        // the light level comes from CrossingBlock.light, so a closed crossing glows at level 7
        // and an open one gives none.
        CROSSING = block("level_crossing", CrossingBlock::new,
                props(MapColor.COLOR_RED, 2.0f, BlockSoundSets.METAL).noOcclusion()
                        .lightLevel(CrossingBlock::light).pushReaction(PushReaction.IMMOVEABLE));

        // the block entity types must follow the blocks, since Set.of rejects a null element and
        // STATION_SIGN and TIMETABLE_BOARD are null until assigned above.
        SIGN_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("station_sign"),
                new BlockEntityType<>(StationSignBlockEntity::new, Set.of(STATION_SIGN)));
        BOARD_BE = Registry.register(BuiltInRegistries.BLOCK_ENTITY_TYPE, id("timetable_board"),
                new BlockEntityType<>(TimetableBoardBlockEntity::new, Set.of(TIMETABLE_BOARD)));

        for (StockType t : StockType.values()) {
            // each stock item is limited to stacks of one.
            STOCK_ITEMS.put(t, item(t.id(), p -> new StockItem(t, p.stacksTo(1))));
        }
        DRIVERS_CARD = item("drivers_card",
                p -> new DriversCardItem(p.stacksTo(1)));

        ResourceKey<CreativeModeTab> tab = ResourceKey.create(Registries.CREATIVE_MODE_TAB, id("rail"));
        // icon and contents are lambdas run when the tab is shown, by which time STOCK_ITEMS and
        // TAB have been filled.
        Registry.register(BuiltInRegistries.CREATIVE_MODE_TAB, tab, FabricCreativeModeTab.builder()
                .title(Component.translatable("itemGroup.cosyrail.rail"))
                .icon(() -> new ItemStack(STOCK_ITEMS.get(StockType.STEAM_LOCO)))
                .displayItems((params, out) -> TAB.forEach(i -> out.accept(new ItemStack(i)))).build());

        // hands off to Stations.clear whenever a server stops.
        ServerLifecycleEvents.SERVER_STOPPED.register(server -> Stations.clear());
    }

    /**
     * every registry id of the mod goes through here, e.g. id("seat") gives cosyrail:seat.
     */
    public static Identifier id(String path) {
        return Identifier.fromNamespaceAndPath(MOD_ID, path);
    }

    private static SoundEvent sound(String name) {
        Identifier id = id(name);
        // the sound event uses the same id as its registry entry, e.g. "entity.tram.bell" becomes
        // cosyrail:entity.tram.bell, with a variable range.
        return Registry.register(BuiltInRegistries.SOUND_EVENT, id, SoundEvent.createVariableRangeEvent(id));
    }

    private static BlockBehaviour.Properties props(MapColor colour, float strength,
                                                   ResourceKey<BlockSoundSet> sound) {
        return BlockBehaviour.Properties.of().mapColor(colour).strength(strength).sound(sound);
    }

    private static Item item(String name, Function<Item.Properties, Item> f) {
        // the key is set on the properties before the factory runs, so the item is built knowing
        // its own id; the factory may adjust the properties further, e.g. stacksTo(1).
        ResourceKey<Item> key = ResourceKey.create(Registries.ITEM, id(name));
        Item item = Registry.register(BuiltInRegistries.ITEM, key, f.apply(new Item.Properties().setId(key)));
        // every item, including each block item, lands in the creative tab this way.
        TAB.add(item);
        return item;
    }

    private static Block block(String name, Function<BlockBehaviour.Properties, Block> func,
                               BlockBehaviour.Properties props) {
        ResourceKey<Block> key = ResourceKey.create(Registries.BLOCK, id(name));
        // as with items, the block's properties get its key before the block is constructed.
        Block block = Registry.register(BuiltInRegistries.BLOCK, key, func.apply(props.setId(key)));
        // the block item shares the block's name and description id; registerBlocks then enters it
        // in Item.BY_BLOCK, the lookup from block to item, and the cast holds because the factory
        // always builds a BlockItem.
        Item item = item(name, p -> new BlockItem(block, p.useBlockDescriptionPrefix()));
        ((BlockItem) item).registerBlocks(Item.BY_BLOCK, item);
        return block;
    }
}
