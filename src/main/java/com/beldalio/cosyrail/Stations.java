/*
 * Indexes the positions of station signs and timetable boards in two static maps, each keyed by
 * dimension and holding sets of positions. Block entities fill and empty the maps through add and
 * remove; clear empties both. nameNear and boardsNear scan one dimension's set and keep only
 * positions within the radius, in a loaded chunk, and whose block entity is still of the expected
 * type.
 */
package com.beldalio.cosyrail;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.Level;

import org.jspecify.annotations.Nullable;

/**
 * The index of station signs and timetable boards, per dimension.
 *
 * This is purely a cache: every lookup re-reads the block entity it points at, and a stale entry is
 * just a miss, not a wrong answer.
 */
public final class Stations {
    private static final Map<ResourceKey<Level>, Set<BlockPos>> SIGNS = new HashMap<>();
    private static final Map<ResourceKey<Level>, Set<BlockPos>> BOARDS = new HashMap<>();

    private Stations() {
    }

    static void add(Level level, BlockPos pos, boolean board) {
        (board ? BOARDS : SIGNS).computeIfAbsent(level.dimension(), key -> new HashSet<>()).add(pos.immutable());
    }

    static void remove(Level level, BlockPos pos, boolean board) {
        // Removing from a dimension that never registered anything does nothing.
        Set<BlockPos> set = (board ? BOARDS : SIGNS).get(level.dimension());
        if (set != null) {
            set.remove(pos);
        }
    }

    /** Forgets every registered sign and board. */
    public static void clear() {
        SIGNS.clear();
        BOARDS.clear();
    }

    /** The name of the nearest loaded station sign within {@code radius} of {@code pos}, if any. */
    public static @Nullable String nameNear(ServerLevel level, BlockPos pos, int radius) {
        String best = null;
        // The bound starts at radius squared and shrinks to each accepted distance. With radius 8
        // it starts at 64; a sign at 50 is taken and the bound becomes 50. Because of <=, a later
        // sign at an equal distance replaces the earlier one.
        double bestDistance = (double) radius * radius;
        for (BlockPos candidate : SIGNS.getOrDefault(level.dimension(), Set.of())) {
            double distance = candidate.distSqr(pos);
            // Positions in unloaded chunks are skipped before their block entity is read.
            if (distance <= bestDistance && level.isLoaded(candidate)
                    && level.getBlockEntity(candidate) instanceof StationSignBlockEntity sign) {
                bestDistance = distance;
                best = sign.name();
            }
        }
        return best;
    }

    public static List<TimetableBoardBlockEntity> boardsNear(ServerLevel level, BlockPos pos, int radius) {
        // Every board within the radius is returned, in no particular order; an empty list means
        // none.
        List<TimetableBoardBlockEntity> found = new ArrayList<>();
        for (BlockPos candidate : BOARDS.getOrDefault(level.dimension(), Set.of())) {
            if (candidate.distSqr(pos) <= (double) radius * radius && level.isLoaded(candidate)
                    && level.getBlockEntity(candidate) instanceof TimetableBoardBlockEntity board) {
                found.add(board);
            }
        }
        return found;
    }
}
