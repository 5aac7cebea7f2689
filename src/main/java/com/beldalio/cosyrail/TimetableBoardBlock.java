/*
 * Handles clicks on a timetable board block and keeps each board's state in a
 * TimetableBoardBlockEntity. On the server, a plain click first re-reads the station name and then
 * shows either the departure countdown or the set dwell. A sneak-click steps the dwell when
 * Guard.mayChange allows it. Using the drivers card toggles auto-run on the nearest powered lead
 * vehicle standing within REACH. trainAt and toggleAutoRun are static and take the level, position
 * and board as arguments.
 */
package com.beldalio.cosyrail;

import java.util.Comparator;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.Shapes;

import org.jspecify.annotations.Nullable;

/** A timetable board. Right-click shows the station and the dwell or the departure countdown;
 *  sneak-click steps the dwell; with the drivers card it toggles auto-run of the train stopped
 *  within reach. */
public class TimetableBoardBlock extends FacingBlock implements EntityBlock {
    /** Blocks within which the board looks for a train and a station name. */
    public static final int REACH = 16;

    public TimetableBoardBlock(BlockBehaviour.Properties props) {
        // The shape joins two boxes measured in sixteenths of a block: a 2×6×2 post in the middle
        // and a 14-wide face from height 5 to 16, which overlaps the post by one pixel.
        super(props,
                Shapes.or(
                        // post and board face
                        Block.box(7, 0, 7, 9, 6, 9),
                        Block.box(1, 5, 7, 15, 16, 9)),
                false);
    }

    @Override
    public BlockEntity newBlockEntity(BlockPos pos, BlockState state) {
        return new TimetableBoardBlockEntity(pos, state);
    }

    @Override
    protected InteractionResult useItemOn(ItemStack stack, BlockState state, Level level,
            BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        // drivers card on the board toggles auto-run of the train stopped here
        if (stack.is(CosyRail.DRIVERS_CARD)) {
            // Only the server performs the toggle, but both sides return SUCCESS, so the card
            // click is consumed everywhere.
            if (level instanceof ServerLevel server
                    && level.getBlockEntity(pos) instanceof TimetableBoardBlockEntity board) {
                toggleAutoRun(server, pos, board, player);
            }
            return InteractionResult.SUCCESS;
        }
        // Any other item falls through to useWithoutItem, so a player holding something else can
        // still read or step the board.
        return InteractionResult.TRY_WITH_EMPTY_HAND;
    }

    @Override
    protected InteractionResult useWithoutItem(BlockState state, Level level, BlockPos pos,
            Player player, BlockHitResult hit) {
        if (level instanceof ServerLevel server
                && level.getBlockEntity(pos) instanceof TimetableBoardBlockEntity board) {
            board.refreshStation(); // right-click also re-reads the station name
            if (player.isShiftKeyDown()) {
                // sneak+click cycles the dwell (5/10/20/30/60 s)
                if (Guard.mayChange(server, pos, player)) {
                    // cycleDwell returns the new value, and the overlay message reports that
                    // value.
                    int seconds = board.cycleDwell();
                    level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.4f, 1.4f);
                    player.sendOverlayMessage(Component.translatable("message.cosyrail.dwell_set", seconds));
                }
            } else {
                // An empty name means no station was found within reach, so the translated
                // placeholder is shown instead of a blank.
                String st = board.station().isEmpty() ? Component.translatable("board.cosyrail.no_name").getString() : board.station();
                // While a train waits, the countdown from departIn is shown; otherwise the board
                // shows the configured dwell.
                player.sendOverlayMessage(board.waiting()
                        ? Component.translatable("message.cosyrail.board_waiting", st, board.departIn())
                        : Component.translatable("message.cosyrail.board_info", st, board.dwell()));
            }
        }
        return InteractionResult.SUCCESS;
    }

    /** The nearest powered lead vehicle standing still within reach of the board, or null. */
    public static @Nullable RollingStock trainAt(ServerLevel level, BlockPos board) {
        // The search box is the board's block grown by REACH on each side and by 4 vertically,
        // which makes it 33×9×33 blocks. Only powered lead vehicles are collected. A vehicle
        // moving slower than 0.02 in either direction counts as standing, and among those the
        // closest to the board's centre by squared distance wins.
        return level.getEntitiesOfClass(RollingStock.class,
                        new AABB(board).inflate(REACH, 4, REACH),
                        e -> e.type.powered && e.isLead()).stream()
                .filter(e -> Math.abs(e.trainSpeed()) < 0.02)
                .min(Comparator.comparingDouble(e -> e.distanceToSqr(Vec3.atCenterOf(board))))
                .orElse(null);
    }

    /** The drivers-card toggle: start the run with the board’s current dwell, or stop it. Also
     *  refreshes the station name first. */
    public static boolean toggleAutoRun(ServerLevel level, BlockPos pos, TimetableBoardBlockEntity board, @Nullable Player player) {
        // Returns false when Guard refuses or no train is standing near, and true once the train
        // has been switched. A null player is passed on to Out.tell as it is.
        if (!Guard.mayChange(level, pos, player)) return false;
        RollingStock loco = trainAt(level, pos);
        if (loco == null) {
            Out.tell(player, "no_train_here");
            return false;
        }
        // The station is re-read only after a train has been found, just before the run is
        // switched.
        board.refreshStation();
        if (loco.autoRun()) {
            loco.stopAutoRun();
            Out.tell(player, "auto_off");
        } else {
            // The run receives the dwell the board holds at the moment of the toggle.
            loco.startAutoRun(board.dwell());
            level.playSound(null, pos, SoundEvents.UI_BUTTON_CLICK.value(), SoundSource.BLOCKS, 0.5f, 1.2f);
            Out.tell(player, "auto_on", board.dwell());
        }
        return true;
    }
}
