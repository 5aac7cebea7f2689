// Stand-in of Minecraft's ServerLevel (stubs/): only what CosyRail calls.
package net.minecraft.server.level;

import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.Level;

/** The server's world: the same store as Level, plus scheduled block ticks run each tick. */
public class ServerLevel extends Level {
    private final MinecraftServer server;

    public ServerLevel(MinecraftServer server) {
        super(false);
        this.server = server;
    }

    /** A world on a server of its own. */
    public ServerLevel() {
        this(new MinecraftServer());
    }

    public MinecraftServer getServer() {
        return server;
    }

    /** One tick: time moves on, due block ticks run, then the entities tick. */
    @Override
    public void tick() {
        gameTime++;
        dayTime++;
        runBlockTicks();
        tickEntities();
    }
}
