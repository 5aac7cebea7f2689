// Stand-in of Minecraft's Container (stubs/): only what CosyRail calls.
package net.minecraft.world;

import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/** A fixed number of item slots. */
public interface Container {
    int getContainerSize();

    boolean isEmpty();

    ItemStack getItem(int slot);

    void setItem(int slot, ItemStack stack);

    /** Takes up to count items out of the slot. */
    ItemStack removeItem(int slot, int count);

    /** Empties the slot and returns what was in it. */
    ItemStack removeItemNoUpdate(int slot);

    boolean stillValid(Player player);

    void clearContent();

    default void setChanged() {
    }
}
