// Example start on the stand-in host (stubs/): plays the host's part only. It loads the mod through
// fabric.mod.json, lays a short line with a station, puts a train on it, drives it and prints what
// the player sees.

import com.beldalio.cosyrail.CosyRail;
import com.beldalio.cosyrail.RollingStock;
import com.beldalio.cosyrail.StockType;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.fabricmc.loader.api.FabricLoader;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Input;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;

public class CosyRailExample {
    public static void main(String[] args) {
        FabricLoader.getInstance().getEntrypoints("main", ModInitializer.class).forEach(ModInitializer::onInitialize);
        FabricLoader.getInstance().getEntrypoints("client", ClientModInitializer.class)
                .forEach(ClientModInitializer::onInitializeClient);

        ServerLevel level = new ServerLevel();
        ServerPlayer player = new ServerPlayer(level, "Driver");
        player.snapTo(0.5, 64, -2, 0, 30); // looking south, along +z
        level.addFreshEntity(player);
        for (int z = -3; z <= 30; z++)
            for (int x = -2; x <= 3; x++) level.setBlock(new BlockPos(x, 63, z), Blocks.STONE.defaultBlockState(), Block.UPDATE_ALL);

        // the line runs south along x = 0, with a platform and station sign near its end
        for (int z = 0; z < 24; z++) use(player, CosyRail.TRACK.asItem(), new BlockPos(0, 64, z));
        use(player, CosyRail.BUFFER_STOP.asItem(), new BlockPos(0, 64, 24));
        for (int z = 17; z <= 22; z++) use(player, CosyRail.PLATFORM.asItem(), new BlockPos(1, 64, z));
        use(player, CosyRail.STATION_SIGN.asItem(), new BlockPos(2, 64, 20));
        use(player, CosyRail.STATION_SIGN.asItem(), new BlockPos(2, 65, 20)); // a click names the station

        use(player, CosyRail.STOCK_ITEMS.get(StockType.STEAM_LOCO), new BlockPos(0, 65, 6));
        use(player, CosyRail.STOCK_ITEMS.get(StockType.PASSENGER_CARRIAGE), new BlockPos(0, 65, 3));
        RollingStock loco = level.getEntitiesOfClass(RollingStock.class, player.getBoundingBox().inflate(20))
                .stream().filter(r -> r.type == StockType.STEAM_LOCO).findFirst().orElseThrow();
        player.setItemInHand(InteractionHand.MAIN_HAND, ItemStack.EMPTY);
        player.interactOn(loco, InteractionHand.MAIN_HAND);
        Minecraft.getInstance().player = player;

        Vec3 start = loco.position();
        player.setLastClientInput(new Input(true, false, false, false, false, false, false));
        for (int t = 0; t < 40; t++) {
            level.tick();
            Minecraft.getInstance().tick();
        }
        player.setLastClientInput(Input.EMPTY);
        System.out.printf("Steam loco (with %d car): from %s to %s, %.2f blocks along the rails%n",
                loco.followers().size(), start, loco.position(), loco.position().distanceTo(start));
        System.out.println("Messages:");
        for (Component m : player.overlayMessages) System.out.println("  " + m.getString());
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
        HudElementRegistry.extractAll(g);
        System.out.println("Dashboard and help card:");
        g.texts.forEach(t -> System.out.println("  " + t.text()));
    }

    /** A right click on the top of the block below pos, with one of the item in hand. */
    private static void use(ServerPlayer player, Item item, BlockPos pos) {
        player.setItemInHand(InteractionHand.MAIN_HAND, new ItemStack(item));
        BlockPos below = pos.below();
        player.useItemOn(InteractionHand.MAIN_HAND,
                new BlockHitResult(Vec3.atCenterOf(below).add(0, 0.5, 0), Direction.UP, below, false));
    }
}
