/*
 * mayChange decides whether the block at one position may be changed: with no player only the
 * world bounds count, otherwise the player's interaction and build rights, then the Fabric
 * block-break listeners.
 */
package com.beldalio.cosyrail;

import net.fabricmc.fabric.api.event.player.PlayerBlockBreakEvents;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/** one gate for player-driven changes to rail: world bounds, interaction and build rules,
 *  and block-break listeners. */
public final class Guard {
    private Guard() {
    }

    /** whether the block at pos may be changed, on behalf of the player if one is given. */
    public static boolean mayChange(ServerLevel level, BlockPos pos, @Nullable Player player) {
        // without a player no listener is asked.
        if (player == null) return level.isInWorldBounds(pos);
        if (player instanceof ServerPlayer sp) {
            // blockActionRestricted applies the game-mode rules for the player's current mode.
            if (!sp.mayInteract(level, pos) || sp.blockActionRestricted(level, pos, sp.gameMode())) return false;
        } else if (!level.mayInteract(player, pos) || !player.mayBuild()) {
            return false;
        }
        // ask block-break listeners; a refusal is reported back to them as cancelled
        BlockState s = level.getBlockState(pos);
        // the change is put to listeners as if it were a break, so any one returning false vetoes
        // it; the block entity may be null.
        if (!PlayerBlockBreakEvents.BEFORE.invoker().beforeBlockBreak(level, player, pos, s,
                level.getBlockEntity(pos))) {
            PlayerBlockBreakEvents.CANCELED.invoker().onBlockBreakCanceled(level, player, pos, s,
                    level.getBlockEntity(pos));
            return false;
        }
        return true;
    }
}
