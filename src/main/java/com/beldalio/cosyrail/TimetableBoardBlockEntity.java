/*
 * Holds one board's dwell, the waiting flag and countdown reported by a train, whether a train has
 * ever stopped, and the nearby station name. Every change goes through sync, which marks the
 * entity for saving and, on the server, pushes a block update. Clients then receive the fields
 * that saveAdditional writes, through getUpdateTag. On the server the position is registered with
 * Stations when the level is set or a removal is undone, and it is unregistered on removal.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/** The timetable board's memory: how long the train dwells (the player sets it cycling at the
 *  block) and the live state of the train stopped at it. */
public class TimetableBoardBlockEntity extends BlockEntity {
    /** The dwell steps the cycling interaction walks through, in seconds. */
    public static final int[] DWELLS = {5, 10, 20, 30, 60};

    /**
     * Measured in seconds. The value 10 matches the load default, so a tag without the key behaves
     * like a fresh board.
     */
    private int dwell = 10;
    private int departIn;       // seconds until the train is back on its way
    private boolean waiting;
    private boolean served;     // a train has stopped here since placement
    private String station = ""; // the nearest station's name within reach

    public TimetableBoardBlockEntity(BlockPos pos, BlockState state) {
        super(CosyRail.BOARD_BE, pos, state);
    }

    public int dwell() { return dwell; }
    public boolean waiting() { return waiting; }
    public boolean served() { return served; }
    public int departIn() { return departIn; }
    public String station() { return station; }

    /** Step the dwell to the next interval and wrap — one interaction, no menu. */
    public int cycleDwell() {
        // This finds the current dwell's index. A value not in DWELLS, such as 15 from setDwell,
        // leaves i at 5, and (5+1)%5 then selects 10. For 60, at index 4, the step wraps to index
        // 0, which is 5 s.
        int i = 0;
        while (i < DWELLS.length && DWELLS[i] != dwell) i++;
        dwell = DWELLS[(i + 1) % DWELLS.length];
        sync();
        return dwell;
    }

    /** Set the dwell, clamped to 1..600 seconds. */
    public void setDwell(int seconds) {
        // For example, 0 becomes 1 and 1000 becomes 600.
        dwell = Math.clamp(seconds, 1, 600);
        sync();
    }

    /** Re-read the station name within reach and sync if it changed. */
    public void refreshStation() {
        // Only the server looks the name up; clients receive it through the update tag.
        if (level instanceof ServerLevel server) {
            String n = Stations.nameNear(server, getBlockPos(), TimetableBoardBlock.REACH);
            // A null lookup is stored as an empty string, and the block shows an empty name as its
            // no-name placeholder.
            n = n == null ? "" : n;
            if (!n.equals(station)) {
                station = n;
                sync();
            }
        }
    }

    /** A train reports whether it is waiting here and how many seconds until it departs. */
    public void trainUpdate(boolean in, int seconds) {
        // This syncs when the waiting flag or the countdown changes, or on a waiting report that
        // arrives before served is set. Repeating the same values causes no update: reports of
        // (true, 10) and then (true, 9) sync twice, but a second (true, 9) does not.
        if (in != waiting || seconds != departIn || (in && !served)) {
            waiting = in;
            departIn = seconds;
            // served latches, so once it is true a later report with in false never clears it.
            served |= in;
            refreshStation(); // the station name may have changed since the last look
            sync();
        }
    }

    private void sync() {
        setChanged();
        if (level != null && !level.isClientSide()) {
            // UPDATE_CLIENTS sends the change to clients. Old and new state are the same because
            // only the block entity data changed.
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    // --- station registry -------------------------------------------------------------------

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (!level.isClientSide()) Stations.add(level, getBlockPos(), true);
    }

    @Override
    public void setRemoved() {
        // Removal takes the position out of Stations on the server, and clearRemoved adds it back
        // if the entity is reused.
        if (level != null && !level.isClientSide()) Stations.remove(level, getBlockPos(), true);
        super.setRemoved();
    }

    @Override
    public void clearRemoved() {
        super.clearRemoved();
        if (level != null && !level.isClientSide()) Stations.add(level, getBlockPos(), true);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // Each default covers a tag that lacks the key and matches the field initialiser.
        dwell = input.getIntOr("Dwell", 10);
        waiting = input.getBooleanOr("Waiting", false);
        served = input.getBooleanOr("Served", false);
        departIn = input.getIntOr("DepartIn", 0);
        station = input.getStringOr("Station", "");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putInt("Dwell", dwell);
        output.putBoolean("Waiting", waiting);
        output.putBoolean("Served", served);
        output.putInt("DepartIn", departIn);
        output.putString("Station", station);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly carries the fields written in saveAdditional, so every sync gives clients
        // the dwell, the waiting state, the countdown and the station.
        return saveCustomOnly(registries);
    }
}
