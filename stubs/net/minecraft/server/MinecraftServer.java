// Stand-in of Minecraft's MinecraftServer (stubs/): only what CosyRail calls.
package net.minecraft.server;

import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;

/** A server reduced to its stop: stopping it fires SERVER_STOPPED. */
public class MinecraftServer {
    public void stop() {
        ServerLifecycleEvents.SERVER_STOPPED.invoker().onServerStopped(this);
    }
}
