package com.beldalio.cosyrail;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

/**
 * A stand-in world for the tests: the mod loaded once through fabric.mod.json as the host does,
 * stone ground at y 63 and a player standing on it, who places things with right clicks.
 */
final class World {
    private static boolean loaded;

    final ServerLevel level = new ServerLevel();
    final ServerPlayer player = new ServerPlayer(level, "Tester");

    /** A world with ground from x -4..6 and z -4..40; the player looks south (+z). */
    World() {
        load();
        Stations.clear();
        player.snapTo(0.5, 64, -3, 0, 30);
        level.addFreshEntity(player);
        for (int z = -4; z <= 40; z++)
            for (int x = -4; x <= 6; x++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);
    }

    static synchronized void load() {
        if (loaded) return;
        loaded = true;
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);
    }

    /** The player right-clicks the top of the block below pos holding one of item. */
    InteractionResult use(Item item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        return click(pos.below());
    }

    /** The player right-clicks the top of the block at pos with what is in hand. */
    InteractionResult click(BlockPos pos) {
        return player.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(pos).add(0, 0.5, 0), Direction.UP, pos, false));
    }

    /** Lays track by hand along x = 0 from z0 to z1 inclusive, at y 64. */
    void line(int z0, int z1) {
        for (int z = z0; z <= z1; z++) use(CosyRail.TRACK.asItem(), new BlockPos(0, 64, z));
    }

    /** Places stock of the type on the rail at (0, 64, z), facing the player's look. */
    RollingStock stock(StockType type, int z) {
        use(CosyRail.STOCK_ITEMS.get(type), new BlockPos(0, 65, z));
        return level.getEntitiesOfClass(RollingStock.class, new net.minecraft.world.phys.AABB(new BlockPos(0, 64, z)).inflate(0.6))
                .stream().filter(r -> r.type == type).findFirst().orElseThrow();
    }

    /** The player p, empty-handed, right-clicks the car to ride it; gives p's last message. */
    String ride(ServerPlayer p, RollingStock car) {
        p.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        p.interactOn(car, InteractionHand.MAIN_HAND);
        return p.overlayMessages.isEmpty() ? "" : p.overlayMessages.getLast().getString();
    }

    /** Platforms beside the line at x 1 from z0 to z1 and a station sign at sign; gives its name. */
    String station(int z0, int z1, BlockPos sign) {
        for (int z = z0; z <= z1; z++) use(CosyRail.PLATFORM.asItem(), new BlockPos(1, 64, z));
        use(CosyRail.STATION_SIGN.asItem(), sign);
        return ((StationSignBlockEntity) level.getBlockEntity(sign)).name();
    }

    void press(boolean forward, boolean backward) {
        player.setLastClientInput(new Input(forward, backward, false, false, false, false, false));
    }

    void tick(int n) {
        for (int i = 0; i < n; i++) level.tick();
    }

    /** The last overlay message the player got, as text. */
    String said() {
        return player.overlayMessages.isEmpty() ? "" : player.overlayMessages.getLast().getString();
    }
}
