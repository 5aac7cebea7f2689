/*
 * Lists the four kinds of rolling stock with their fixed figures. Each constant's trailing vectors
 * become its seats array, so a constant with none, like GOODS_WAGON, has an empty array. spacing
 * turns two lengths into a coupled centre distance, and carriesAnimals marks the two
 * passenger-carrying kinds.
 */
package com.beldalio.cosyrail;

import net.minecraft.world.phys.Vec3;

/**
 * The kinds of rolling stock: their length, top speed, whether they are powered, their size, and
 * where riders sit ({@code seats}, offsets from the car's centre).
 */
public enum StockType {
    /**
     * Powered, 2.5 long, top speed 0.5, with two seats side by side.
     */
    STEAM_LOCO("steam_loco", 2.5, 0.5, true, 1.5f, 2.2f, new Vec3(-0.26, 0.62, -0.7),
            new Vec3(0.26, 0.62, -0.7)),
    VILLAGE_TRAM("village_tram", 2.6, 0.4, true, 1.5f, 2.2f, new Vec3(0.0, 0.45, 0.88),
            new Vec3(-0.28, 0.45, 0.2), new Vec3(0.28, 0.45, 0.2), new Vec3(-0.28, 0.45, -0.45),
            new Vec3(0.28, 0.45, -0.45), new Vec3(0.0, 0.45, -1.0)),
    /**
     * Unpowered kinds have a top speed of 0.
     */
    PASSENGER_CARRIAGE("passenger_carriage", 2.4, 0, false, 1.5f, 2.0f,
            new Vec3(-0.28, 0.45, 0.5), new Vec3(0.28, 0.45, 0.5), new Vec3(-0.28, 0.45, -0.5),
            new Vec3(0.28, 0.45, -0.5)),
    /**
     * No seat vectors, so its seats array is empty.
     */
    GOODS_WAGON("goods_wagon", 2.0, 0, false, 1.4f, 1.8f);

    /** Gap between two coupled cars. */
    public static final double GAP = 0.12;

    private final String id;
    public final double length;
    public final double maxSpeed;
    public final boolean powered;
    public final float width;
    public final float height;
    public final Vec3[] seats;

    /**
     * The varargs array is stored as passed, so seats holds exactly the vectors listed in the
     * constant.
     */
    StockType(String id, double length, double maxSpeed, boolean powered, float width, float height, Vec3... seats) {
        this.id = id;
        this.length = length;
        this.maxSpeed = maxSpeed;
        this.powered = powered;
        this.width = width;
        this.height = height;
        this.seats = seats;
    }

    public String id() {
        return id;
    }

    /** Centre-to-centre distance between coupled cars of types a and b: half each length plus the coupling gap. */
    public static double spacing(StockType a, StockType b) {
        // Two passenger carriages give 1.2 + 1.2 + 0.12 = 2.52.
        return a.length / 2 + b.length / 2 + StockType.GAP;
    }

    public boolean carriesAnimals() {
        // True only for the carriage and the tram; both other kinds give false.
        return this == PASSENGER_CARRIAGE || this == VILLAGE_TRAM;
    }
}
