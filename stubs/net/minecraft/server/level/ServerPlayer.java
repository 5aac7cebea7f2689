// Stand-in of Minecraft's ServerPlayer (stubs/): only what CosyRail calls.
package net.minecraft.server.level;

import net.minecraft.world.entity.player.Input;
import net.minecraft.world.entity.player.Player;

/** A player as the server sees it, with the movement keys its client last reported. */
public class ServerPlayer extends Player {
    private Input lastClientInput = Input.EMPTY;

    public ServerPlayer(ServerLevel level, String name) {
        super(level, name);
    }

    public Input getLastClientInput() {
        return lastClientInput;
    }

    public void setLastClientInput(Input input) {
        lastClientInput = input;
    }
}
