/*
 * Lists every rail shape as two ports, each a side of the block and a height in halves of a block:
 * 0 at the floor, 1 midway, 2 level with the block above. Flat shapes keep both ends at 0, a low
 * slope climbs from 0 to 1, and a high slope from 1 to 2, so a low rail followed by a high one
 * lifts the track by one block. The predicates and factories let TrackBlock pick a shape from
 * directions and read its ports back.
 */
package com.beldalio.cosyrail;

import java.util.Locale;

import net.minecraft.core.Direction;
import net.minecraft.util.StringRepresentable;

import org.jspecify.annotations.Nullable;

/**
 * Where a rail piece begins and where it ends, as side/height pairs.
 */
public enum TrackShape implements StringRepresentable {
    // Flat.
    NORTH_SOUTH(Direction.SOUTH, 0, Direction.NORTH, 0),
    EAST_WEST(Direction.WEST, 0, Direction.EAST, 0),
    NORTH_EAST(Direction.NORTH, 0, Direction.EAST, 0),
    SOUTH_EAST(Direction.EAST, 0, Direction.SOUTH, 0),
    SOUTH_WEST(Direction.SOUTH, 0, Direction.WEST, 0),
    NORTH_WEST(Direction.WEST, 0, Direction.NORTH, 0),

    // Slopes, named by the way uphill; a is always the lower end.
    LOW_NORTH(Direction.SOUTH, 0, Direction.NORTH, 1),
    HIGH_NORTH(Direction.SOUTH, 1, Direction.NORTH, 2),
    LOW_EAST(Direction.WEST, 0, Direction.EAST, 1),
    HIGH_EAST(Direction.WEST, 1, Direction.EAST, 2),
    LOW_SOUTH(Direction.NORTH, 0, Direction.SOUTH, 1),
    HIGH_SOUTH(Direction.NORTH, 1, Direction.SOUTH, 2),
    LOW_WEST(Direction.EAST, 0, Direction.WEST, 1),
    HIGH_WEST(Direction.EAST, 1, Direction.WEST, 2);

    public final Track.Port a;
    public final Track.Port b;
    private final String name;

    TrackShape(Direction sideA, int halfA, Direction sideB, int halfB) {
        this.a = new Track.Port(sideA, halfA);
        this.b = new Track.Port(sideB, halfB);
        // Locale.ROOT keeps the serialized name the same under any default locale; for example,
        // HIGH_NORTH becomes high_north.
        this.name = name().toLowerCase(Locale.ROOT);
    }

    @Override
    public String getSerializedName() {
        return name;
    }

    public boolean sloped() {
        // Every sloped constant has different heights at its two ends, and every flat one has 0 at
        // both.
        return a.half() != b.half();
    }

    public boolean curve() {
        // This is true only for the four corners, since they join sides on different axes.
        return a.side().getAxis() != b.side().getAxis();
    }

    /** The way uphill, for slopes; the second port's side for flat shapes. */
    public Direction uphill() {
        // For a flat shape this is simply the b side, for example NORTH for NORTH_SOUTH.
        return b.side();
    }

    public boolean has(Direction side) {
        return a.side() == side || b.side() == side;
    }

    public static TrackShape straight(Direction.Axis axis) {
        // Any axis other than X, Y included, gives NORTH_SOUTH.
        return axis == Direction.Axis.X ? EAST_WEST : NORTH_SOUTH;
    }

    public static TrackShape slope(Direction uphill, boolean high) {
        return switch (uphill) {
            case NORTH -> high ? HIGH_NORTH : LOW_NORTH;
            case EAST -> high ? HIGH_EAST : LOW_EAST;
            case SOUTH -> high ? HIGH_SOUTH : LOW_SOUTH;
            // WEST and any direction that is not horizontal both fall through to the west slopes.
            default -> high ? HIGH_WEST : LOW_WEST;
        };
    }

    /** The curve joining two directions, in either order; {@code null} if they are opposite or the same. */
    public static @Nullable TrackShape curve(Direction p, Direction q) {
        for (TrackShape s : new TrackShape[] {NORTH_EAST, SOUTH_EAST, SOUTH_WEST, NORTH_WEST}) {
            // Two perpendicular horizontal sides share exactly one corner. Opposite sides share
            // none, and p != q stops a single side from matching both.
            if (s.has(p) && s.has(q) && p != q) return s;
        }
        return null;
    }

    /** Whether this is the upper half of a slope. */
    public boolean isHigh() {
        // b.half is 2 only for the HIGH_ constants.
        return sloped() && b.half() == 2;
    }
}
