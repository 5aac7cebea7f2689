/*
 * Holds the HUD state in static fields: tick updates them once per client tick and extract reads
 * them each HUD frame. tick counts boardings, gives the first three a timed help card of 240
 * ticks, and clears help when the player leaves. extract draws the dashboard from lines() and adds
 * the help card while helpShowing() is true, which happens when either the manual flag or the
 * countdown is active.
 */
package com.beldalio.cosyrail.client;

import com.beldalio.cosyrail.RollingStock;
import com.beldalio.cosyrail.StockType;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Options;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The cab dashboard. A translucent card in the top-right corner while you
 * ride, plus a help card listing the controls, shown for the first few rides
 * and toggled with the help key.
 */
public final class RailHud {
    /**
     * wasIn holds the previous tick's riding state, so boarding is caught as a change; timesIn
     * counts boardings and this class never resets it.
     */
    private static boolean helpOn, wasIn;
    private static int helpTicks, timesIn;

    private RailHud() {}

    /**
     * Works from what is visible: if the timed greeting is showing, a press hides it instead of
     * pinning it open, because the timer is zeroed either way.
     */
    public static void toggleHelp() {
        helpOn = !helpShowing();
        helpTicks = 0;
    }

    public static boolean helpShowing() {
        return helpOn || helpTicks > 0;
    }

    /** Speed in km/h: the game's blocks-per-tick, times 20 tps, times 3.6. */
    public static int kmh(double blocksPerTick) {
        // Example: 0.5 blocks per tick is 0.5 × 20 × 3.6 = 36 km/h. The abs makes reverse motion
        // read as positive.
        return (int) Math.round(Math.abs(blocksPerTick) * 20.0 * 3.6);
    }

    static void tick(Minecraft mc) {
        boolean in = mc.player != null && mc.player.getVehicle() instanceof RollingStock;
        // ++timesIn runs only when the player has just boarded, thanks to short-circuiting, so
        // only boardings are counted and the fourth onward gets no greeting. 240 ticks is 12
        // seconds at 20 ticks per second.
        if (in && !wasIn && ++timesIn <= 3) helpTicks = 240; // greet the first rides
        if (!in) {
            helpOn = false;
            helpTicks = 0;
        }
        wasIn = in;
        // The countdown stops while the game is paused.
        if (helpTicks > 0 && !mc.isPaused()) helpTicks--;
    }

    /** Pure formatting for the cab read-out. */
    public static List<Component> lines(RollingStock v, boolean driving) {
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("entity.cosyrail." + v.type.id()));
        lines.add(Component.translatable("hud.cosyrail.speed", kmh(v.trainSpeed())));
        if (driving) {
            // In reverse the percentage is shown without its sign, and the bar is doubled.
            // Example: -0.25 shows 25 with bar(0.5), which fills 4 of 8 cells.
            int pct = Math.round(v.shownThrottle() * 100);
            lines.add(pct < 0
                    ? Component.translatable("hud.cosyrail.reverse", -pct, bar(-v.shownThrottle() * 2))
                    : Component.translatable("hud.cosyrail.throttle", pct, bar(v.shownThrottle())));
        }
        String next = v.nextStation();
        lines.add(next.isEmpty() ? Component.translatable("hud.cosyrail.next_none")
                : Component.translatable("hud.cosyrail.next", next));
        // MODE_AUTO adds the auto line and MODE_WAITING the waiting line; any other mode adds
        // nothing.
        if (v.mode() == RollingStock.MODE_AUTO) {
            lines.add(Component.translatable("hud.cosyrail.auto"));
        } else if (v.mode() == RollingStock.MODE_WAITING) {
            lines.add(Component.translatable("hud.cosyrail.waiting", v.waitSeconds()));
        }
        if (!driving) lines.add(Component.translatable("hud.cosyrail.passenger"));
        return lines;
    }

    private static String bar(double k) {
        // The fraction is clamped to [0, 1] and then scaled to 8 cells. Example: 0.3 × 8 = 2.4,
        // which rounds to 2 filled and 6 empty.
        int n = (int) Math.round(Math.clamp(k, 0.0, 1.0) * 8);
        return "▮".repeat(n) + "▯".repeat(8 - n);
    }

    static void extract(GuiGraphicsExtractor g) {
        Minecraft mc = Minecraft.getInstance();
        // Draws nothing unless the player is riding rolling stock, which also lets the pattern
        // bind v.
        if (mc.player == null || !(mc.player.getVehicle() instanceof RollingStock v)) {
            return;
        }
        boolean driving = v.driver() == mc.player;
        extractCard(g, v, mc, driving);
        if (helpShowing()) helpCard(g, mc, mc.font, v, driving);
    }

    /** The translucent dashboard at the right edge. */
    private static void extractCard(GuiGraphicsExtractor g, RollingStock v, Minecraft mc, boolean driving) {
        List<Component> lines = lines(v, driving);
        Font font = mc.font;
        int w = 0;
        // The widest line sets the card width, so the card stays right-aligned 10 pixels from the
        // screen edge.
        for (Component c : lines) w = Math.max(w, font.width(c));
        int pad = 5;
        int x = g.guiWidth() - w - 10;
        int y = 6;
        // Each line takes 11 pixels, and the background grows with the line count.
        g.fill(x - pad, y - 4, x + w + pad, y + lines.size() * 11 + 1, 0x90141414);
        g.fill(x - pad, y - 4, x + w + pad, y - 3, 0xC0E0B04A); // top rule
        for (int i = 0; i < lines.size(); i++) {
            g.text(font, lines.get(i), x, y, i == 0 ? 0xFFE0B04A : 0xFFF1ECE2, true);
            y += 11;
        }
    }

    /** The help card: the controls for a driver or a passenger. */
    private static void helpCard(GuiGraphicsExtractor g, Minecraft mc, Font font, RollingStock v, boolean driving) {
        Options o = mc.options;
        List<Component> lines = new ArrayList<>();
        lines.add(Component.translatable("help.cosyrail.title"));
        if (driving) {
            lines.add(Component.translatable("help.cosyrail.throttle", o.keyUp.getTranslatedKeyMessage()));
            lines.add(Component.translatable("help.cosyrail.brake", o.keyDown.getTranslatedKeyMessage()));
            // The tram rings a bell; other stock whistles.
            lines.add(Component.translatable(v.type == StockType.VILLAGE_TRAM
                    ? "help.cosyrail.bell" : "help.cosyrail.whistle", o.keyJump.getTranslatedKeyMessage()));
            lines.add(Component.translatable("help.cosyrail.couple"));
            lines.add(Component.translatable("help.cosyrail.auto"));
        } else {
            lines.add(Component.translatable("help.cosyrail.riding"));
        }
        lines.add(Component.translatable("help.cosyrail.leave", o.keyShift.getTranslatedKeyMessage()));
        lines.add(Component.translatable("help.cosyrail.toggle", CosyRailClient.HELP.getTranslatedKeyMessage()));

        int w = 0;
        for (Component c : lines) w = Math.max(w, font.width(c));
        int pad = 6;
        int x = pad + 4;
        // Subtracting 6 pixels per line roughly centres the 11-pixel rows vertically.
        int y = g.guiHeight() / 2 - lines.size() * 6;
        g.fill(x - pad, y - pad, x + w + pad, y + lines.size() * 11 + 3, 0xB0141414);
        // A solid accent band along the top edge of the card.
        g.fill(x - pad, y - pad, x + w + pad, y - 5, 0xFFE0B04A);
        for (int i = 0; i < lines.size(); i++) {
            g.text(font, lines.get(i), x, y, i == 0 ? 0xFFE0B04A : 0xFFF1ECE2, true);
            y += 11;
        }
    }
}
