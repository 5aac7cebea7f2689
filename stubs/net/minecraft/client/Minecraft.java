// Stand-in of Minecraft's Minecraft (stubs/): only what CosyRail calls.
package net.minecraft.client;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.gui.Font;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public class Minecraft {
    private static final Minecraft INSTANCE = new Minecraft();

    /** The local player; set by the host or a test, null when not in a world. */
    public @Nullable Player player;
    /** The client world; set by the host or a test. */
    public @Nullable Level level;
    public final Options options = new Options();
    public final Font font = new Font();
    /** Stand-in: whether the game is paused (set by the host or a test). */
    public boolean paused;

    private Minecraft() {}

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public boolean isPaused() {
        return paused;
    }

    /** Stand-in: one client tick. Advances the client level unless paused, then fires END_CLIENT_TICK. */
    public void tick() {
        if (!paused && level != null) level.tick();
        ClientTickEvents.END_CLIENT_TICK.invoker().onEndTick(this);
    }
}
