/*
 * Draws every registered HUD element into a 480 by 270 extractor and reads back its text lines, to
 * check the card a riding driver sees.
 */
package com.beldalio.cosyrail;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.hud.HudElementRegistry;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

class HudTest {
    /**
     * Collects the drawn strings in the order they were drawn, so list positions match the card's
     * lines.
     */
    static List<String> hud() {
        GuiGraphicsExtractor g = new GuiGraphicsExtractor(480, 270);
        HudElementRegistry.extractAll(g);
        return g.texts.stream().map(GuiGraphicsExtractor.Text::text).toList();
    }

    @Test
    void aRidingDriverSeesStockSpeedAndNextStation() {
        World w = new World();
        w.line(0, 24);
        w.station(17, 22, new BlockPos(2, 64, 20));
        RollingStock loco = w.stock(StockType.STEAM_LOCO, 4);
        Minecraft.getInstance().player = w.player;
        // With the client player set but not riding, nothing is drawn.
        assertTrue(hud().isEmpty());
        w.ride(w.player, loco);
        w.press(true, false);
        w.tick(40);
        Minecraft.getInstance().tick();
        List<String> lines = hud();
        assertEquals("Steam Loco", lines.get(0));
        // Speed is shown as the absolute speed times 72, rounded. For example, 0.5 gives 36 km/h.
        assertEquals("Speed: " + Math.round(Math.abs(loco.speed()) * 72) + " km/h", lines.get(1));
        assertTrue(lines.get(2).startsWith("Throttle: 80%"));
        assertEquals("Next: " + Stations.nameNear(w.level, new BlockPos(0, 64, 20), 8), lines.get(3));
        assertEquals("H: hide or show this card", lines.getLast(), "the help card of a first ride");
        // Clears the shared client player so later tests start without one.
        Minecraft.getInstance().player = null;
    }
}
