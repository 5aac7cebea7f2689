// Stand-in of Minecraft's AbstractContainerMenu (stubs/): only what CosyRail calls.
package net.minecraft.world.inventory;

import net.minecraft.world.entity.player.Player;

/** An open screen's contents on the server, numbered by the player's container counter. */
public abstract class AbstractContainerMenu {
    public final int containerId;

    protected AbstractContainerMenu(int containerId) {
        this.containerId = containerId;
    }

    /** Whether the player may keep the menu open. */
    public abstract boolean stillValid(Player player);

    /** Called when the player closes the menu. */
    public void removed(Player player) {
    }
}
