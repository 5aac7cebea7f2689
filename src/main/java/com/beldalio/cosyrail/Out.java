/*
 * Small helpers for what the mod hands a player: an overlay message from the lang file, or an
 * item that goes into the inventory and drops at a position when there is no room.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.Containers;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

public final class Out {
    private Out() {}

    /** Shows message.cosyrail.&lt;key&gt; above the player's hotbar; a null player hears nothing. */
    public static void tell(@Nullable Player player, String key, Object... args) {
        if (player != null) player.sendOverlayMessage(Component.translatable("message.cosyrail." + key, args));
    }

    /** Puts the stack into the player's inventory, or drops what doesn't fit at pos. */
    public static void give(Player player, ItemStack stack, Level level, BlockPos pos) {
        if (!player.getInventory().add(stack) && !stack.isEmpty()) {
            Containers.dropItemStack(level, pos.getX() + 0.5, pos.getY() + 0.5, pos.getZ() + 0.5, stack);
        }
    }
}
