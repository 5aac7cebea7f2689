// Stand-in of Fabric API's PlayerBlockBreakEvents (stubs/): only what CosyRail calls.
package net.fabricmc.fabric.api.event.player;

import net.fabricmc.fabric.api.event.Event;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

public final class PlayerBlockBreakEvents {
    /** Asked on the server before a player breaks a block; any listener returning false stops the break. */
    public static final Event<Before> BEFORE = new Event<>(listeners -> (level, player, pos, state, be) -> {
        for (Before l : listeners) {
            if (!l.beforeBlockBreak(level, player, pos, state, be)) return false;
        }
        return true;
    });

    /** Told when a break was stopped by a BEFORE listener. */
    public static final Event<Canceled> CANCELED = new Event<>(listeners -> (level, player, pos, state, be) -> {
        for (Canceled l : listeners) l.onBlockBreakCanceled(level, player, pos, state, be);
    });

    private PlayerBlockBreakEvents() {}

    @FunctionalInterface
    public interface Before {
        boolean beforeBlockBreak(Level level, Player player, BlockPos pos, BlockState state,
                                 @Nullable BlockEntity blockEntity);
    }

    @FunctionalInterface
    public interface Canceled {
        void onBlockBreakCanceled(Level level, Player player, BlockPos pos, BlockState state,
                                  @Nullable BlockEntity blockEntity);
    }
}
