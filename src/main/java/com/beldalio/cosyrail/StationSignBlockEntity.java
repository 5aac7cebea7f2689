/*
 * Stores a station sign's custom name, at most MAX_LENGTH characters. An empty name stands for
 * unnamed, and name() then gives a stock name picked by the position's hash. Each name change
 * marks the block entity changed and, on the server, sends a block update so clients receive the
 * name in the update tag. On the server the sign adds itself to the Stations sign index when given
 * a level or restored, and takes itself out when removed. The name is saved under the "Name" key.
 */
package com.beldalio.cosyrail;

import net.minecraft.core.BlockPos;
import net.minecraft.core.HolderLookup;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundBlockEntityDataPacket;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * The sign at a stop, holding the station's name. Without a name set, it shows one of the stock names,
 * chosen by its position. Signs register themselves with {@link Stations}.
 */
public class StationSignBlockEntity extends BlockEntity {
    /** What the sign says until someone names it. */
    public static final String[] STOCK_NAMES = {
            "Maple Halt", "Brookside", "Mill Lane", "Harbour Road", "Honeybee Junction", "Bramble Hill",
            "Willow Green", "Lantern Cross", "Kettle Bridge", "Foxglove", "Clover Bay", "Old Orchard",
            "Pebble Beach", "Sunny Meadow", "Acorn Wood", "Puddleby"
    };

    /**
     * setName cuts longer names, so a 30-character name keeps its first 24 characters.
     */
    public static final int MAX_LENGTH = 24;

    private String name = "";

    public StationSignBlockEntity(BlockPos pos, BlockState state) {
        super(CosyRail.SIGN_BE, pos, state);
    }

    /** What gets announced. Never the empty string: an unnamed stop still has a name. */
    public String name() {
        // floorMod keeps the index in 0..15 even for a negative hash, so -3 gives index 13, "Sunny
        // Meadow". The same position always gets the same stock name.
        return name.isEmpty() ? STOCK_NAMES[Math.floorMod(getBlockPos().hashCode(), STOCK_NAMES.length)] : name;
    }

    public void setName(String value) {
        // Truncation happens before storing, so name never exceeds MAX_LENGTH, whatever is passed
        // in.
        name = value.length() > MAX_LENGTH ? value.substring(0, MAX_LENGTH) : value;
        sync();
    }

    /** The stock name after the current one, wrapping round; the first one if the current is not a stock name. */
    public String nextStockName() {
        // Compares against name(), so an unnamed sign steps on from its position's stock name, and
        // a custom name spelled like a stock name counts as that name. Puddleby, the last, wraps
        // to Maple Halt.
        String current = name();
        for (int i = 0; i < STOCK_NAMES.length; i++) {
            if (STOCK_NAMES[i].equals(current)) {
                return STOCK_NAMES[(i + 1) % STOCK_NAMES.length];
            }
        }
        return STOCK_NAMES[0];
    }

    private void sync() {
        // setChanged marks the block entity for saving; the block update sent from the server
        // makes clients request getUpdatePacket.
        setChanged();
        if (level != null && !level.isClientSide()) {
            level.sendBlockUpdated(getBlockPos(), getBlockState(), getBlockState(), Block.UPDATE_CLIENTS);
        }
    }

    @Override
    public void setLevel(Level level) {
        super.setLevel(level);
        if (!level.isClientSide()) {
            // false selects the sign index, not the board index.
            Stations.add(level, getBlockPos(), false);
        }
    }

    @Override
    public void setRemoved() {
        if (level != null && !level.isClientSide()) {
            // Unregisters before super.setRemoved, while level is still set.
            Stations.remove(level, getBlockPos(), false);
        }
        super.setRemoved();
    }

    @Override
    public void clearRemoved() {
        // Register again when the block entity is restored.
        super.clearRemoved();
        if (level != null && !level.isClientSide()) {
            Stations.add(level, getBlockPos(), false);
        }
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // A missing key loads as the empty string, so the sign counts as unnamed.
        name = input.getStringOr("Name", "");
    }

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        output.putString("Name", name);
    }

    @Override
    public @Nullable Packet<ClientGamePacketListener> getUpdatePacket() {
        // The packet carries the tag from getUpdateTag, so clients receive the name.
        return ClientboundBlockEntityDataPacket.create(this);
    }

    @Override
    public CompoundTag getUpdateTag(HolderLookup.Provider registries) {
        // saveCustomOnly writes what saveAdditional writes, here just the name.
        return saveCustomOnly(registries);
    }
}
