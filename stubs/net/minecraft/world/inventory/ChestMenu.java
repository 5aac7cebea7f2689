// Stand-in of Minecraft's ChestMenu (stubs/): only what CosyRail calls.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.entity.player.Player;

/** A chest screen: rows of nine slots over a container, above the player's inventory. */
public class ChestMenu extends AbstractContainerMenu {
    private final Container container;
    private final Inventory playerInventory;
    private final int rows;

    public ChestMenu(int containerId, Inventory playerInventory, Container container, int rows) {
        super(containerId);
        if (container.getContainerSize() < rows * 9) {
            throw new IllegalArgumentException("Container size " + container.getContainerSize() + " < " + rows * 9);
        }
        // Unlike Minecraft, builds no slots, never calls the container's startOpen, and has no
        // stopOpen on close.
        this.container = container;
        this.playerInventory = playerInventory;
        this.rows = rows;
    }

    public static ChestMenu threeRows(int containerId, Inventory playerInventory, Container container) {
        return new ChestMenu(containerId, playerInventory, container, 3);
    }

    public Container getContainer() { return container; }
    public Inventory getPlayerInventory() { return playerInventory; }
    public int getRowCount() { return rows; }

    @Override
    public boolean stillValid(Player player) {
        return container.stillValid(player);
    }
}
