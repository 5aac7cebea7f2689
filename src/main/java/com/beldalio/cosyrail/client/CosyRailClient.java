/*
 * Client entry point that Fabric calls once at startup. It registers a model renderer for every
 * rolling-stock type, an invisible renderer for seats, the shared text renderer for both board
 * blocks, the help key, and the dashboard HUD element. A per-tick handler first drains help-key
 * presses and then advances RailHud's timers, so RailHud's help state changes only once per client
 * tick.
 */
package com.beldalio.cosyrail.client;

import com.beldalio.cosyrail.CosyRail;
import com.beldalio.cosyrail.RollingStock;
import com.beldalio.cosyrail.SeatEntity;
import com.beldalio.cosyrail.StationSignBlockEntity;
import com.beldalio.cosyrail.StockType;
import com.beldalio.cosyrail.TimetableBoardBlockEntity;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keymapping.v1.KeyMappingHelper;
import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.core.registries.BuiltInClientRegistries;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.renderer.entity.NoopRenderer;
import net.minecraft.core.Registry;

public class CosyRailClient implements ClientModInitializer {
    public static final KeyMapping.Category CATEGORY =
            KeyMapping.Category.register(CosyRail.id("rail"));
    /**
     * Assigned in onInitializeClient and null before it runs; RailHud reads it to show the key's
     * name on the help card.
     */
    public static KeyMapping HELP;

    @Override
    public void onInitializeClient() {
        // One registration per StockType, keyed by that type's id, and every one builds a
        // StockRenderer.
        for (StockType t : StockType.values()) {
            EntityRendererProvider<RollingStock> provider = new EntityRendererProvider<>() {
                @Override public StockRenderer create(EntityRendererProvider.Context context) {
                    return new StockRenderer(context);
                }
            };
            Registry.register(BuiltInClientRegistries.ENTITY_RENDERER, CosyRail.id(t.id()), provider);
        }
        // Seats have no visible model, so their renderer draws nothing.
        EntityRendererProvider<SeatEntity> seat = NoopRenderer::new;
        Registry.register(BuiltInClientRegistries.ENTITY_RENDERER, CosyRail.id("seat"), seat);
        // The same generic renderer serves both block entities; it tells them apart with
        // instanceof checks.
        BlockEntityRendererProvider<StationSignBlockEntity, BoardTextRenderer.State> sign = BoardTextRenderer::new;
        BlockEntityRendererProvider<TimetableBoardBlockEntity, BoardTextRenderer.State> board = BoardTextRenderer::new;
        Registry.register(BuiltInClientRegistries.BLOCK_ENTITY_RENDERER,
                CosyRail.id("station_sign"), sign);
        Registry.register(BuiltInClientRegistries.BLOCK_ENTITY_RENDERER,
                CosyRail.id("timetable_board"), board);
        HELP = KeyMappingHelper.registerKeyMapping(
                new KeyMapping("key.cosyrail.help", 72, CATEGORY));
        // Last, so the dashboard sits above every other HUD element.
        HudElementRegistry.addLast(CosyRail.id("dashboard"), RailHud::extract);
        ClientTickEvents.END_CLIENT_TICK.register(mc -> {
            boolean in = mc.player != null && mc.player.getVehicle() instanceof RollingStock;
            // Drains every queued press. Presses made while not riding are thrown away rather than
            // kept for later, and two presses in one tick cancel each other out.
            while (HELP.consumeClick()) {
                if (in) RailHud.toggleHelp();
            }
            // Runs after the key handling, so a toggle in this tick is seen before the help
            // countdown advances.
            RailHud.tick(mc);
        });
    }
}
