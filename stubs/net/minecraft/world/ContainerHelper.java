// Stand-in of Minecraft's ContainerHelper (stubs/): only what CosyRail calls.
package net.minecraft.world;

import java.util.List;

import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

/** Saves a container's slots under "Items": one child per filled slot, named by the slot number. */
public final class ContainerHelper {
    private ContainerHelper() {}

    public static void saveAllItems(ValueOutput output, List<ItemStack> items) {
        ValueOutput list = output.child("Items");
        for (int i = 0; i < items.size(); i++) {
            ItemStack s = items.get(i);
            if (!s.isEmpty()) s.save(list.child(Integer.toString(i)));
        }
    }

    /** Fills the slots found in the save; slots not mentioned keep their contents. */
    public static void loadAllItems(ValueInput input, List<ItemStack> items) {
        input.child("Items").ifPresent(list -> {
            for (int i = 0; i < items.size(); i++) {
                int slot = i;
                list.child(Integer.toString(i)).ifPresent(s -> items.set(slot, ItemStack.load(s)));
            }
        });
    }
}
