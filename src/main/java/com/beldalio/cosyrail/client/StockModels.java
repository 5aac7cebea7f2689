/*
 * Builds 3D models of four kinds of rolling stock from coloured, tiled boxes emitted into a Mesh.
 * draw picks one builder by stock type and then adds coupling bars at whichever ends the links
 * bits ask for. The builders share small parts: wheels, octagonal tubes, buffer beams, two-axle
 * bogies and lamps. Each part nests its transforms between push and pop. Every builder converts
 * wheelRot to a wheel angle by dividing it by its own wheel radius, so the wheels of each car turn
 * at their own rate. beam emits the headlight haze on its own so that it can be drawn in a
 * separate translucent pass.
 */
package com.beldalio.cosyrail.client;

import com.beldalio.cosyrail.StockType;

/**
 * Procedural models for rolling stock, built from boxes textured from the
 * shared atlas. The origin sits at the centreline, car axis along +/-Z, rails
 * at local y=0.
 */
public final class StockModels {
    // colours (RGB)
    static final int BLACK = 0x232327, IRON = 0x3A3B40, RED = 0xC8332B, BRASS = 0xE0B04A,
            GREEN = 0x2F7A4D, DARK_GREEN = 0x1F5A37, CREAM = 0xF0E4C4, MAROON = 0x7C2230,
            ROOF = 0x55575C, WOOD = 0x8E5E3A, LAMP_OFF = 0xD8D2B8, LAMP_ON = 0xFFF4C8,
            SEAT = 0x7A3B2E;

    private StockModels() {
    }

    /**
     * Bit 1 of links adds a coupling bar at the +Z end and bit 2 adds one at the -Z end, so links
     * 3 gives both and 0 gives none. Each bar runs from 0.02 inside the car end to 0.08 beyond it,
     * so it overlaps the body slightly. For example, a length of 2.4 gives end 1.2 and a front bar
     * from z 1.18 to 1.28.
     */
    public static void draw(Mesh m, StockType type, float wheelRot, int links, boolean lampsLit) {
        switch (type) {
            case STEAM_LOCO -> loco(m, wheelRot, lampsLit);
            case VILLAGE_TRAM -> tram(m, wheelRot, lampsLit);
            case PASSENGER_CARRIAGE -> carriage(m, wheelRot);
            case GOODS_WAGON -> wagon(m, wheelRot);
        }
        double end = type.length / 2.0;
        if ((links & 1) != 0) {
            m.box(-0.04, 0.30, end - 0.02, 0.04, 0.36, end + 0.06 + 0.02, IRON, Mesh.METAL);
        }
        if ((links & 2) != 0) {
            m.box(-0.04, 0.30, -end - 0.06 - 0.02, 0.04, 0.36, -end + 0.02, IRON, Mesh.METAL);
        }
    }

    /**
     * The headlight's haze: six translucent slices ahead of the front end,
     * each wider, taller, lower and fainter than the one before.
     */
    public static void beam(Mesh m, StockType type) {
        // The first slice starts 0.05 beyond the front end. Each slice is 0.55 long and begins
        // where the last one ends, so the six slices cover 3.3 units of track.
        double sz0 = type.length / 2.0 + 0.05;
        double y0 = type == StockType.STEAM_LOCO ? 0.62 : 0.55; // lamp height
        for (int i = 0; i < 6; i++) {
            double a = sz0 + i * 0.55;
            double w = 0.08 + i * 0.13;
            double half = 0.06 + i * 0.07;
            // The alpha goes in the top byte of the colour, above the RGB tint. Slice 0 has alpha
            // 70, width 0.16 and height 0.12 at lamp height. Slice 5 has alpha 35, width 1.46 and
            // height 0.82, and its centre sits 0.175 lower.
            int alpha = 70 - i * 7;
            m.haze(-w, y0 - half - i * 0.035, a, w, y0 + half - i * 0.035, a + 0.55,
                    (alpha << 24) | 0xFFF0C0);
        }
    }

    /**
     * One wheel of radius cy centred at (x, cy, z), turned by spin about the
     * axle; thick is the wheel's width.
     */
    static void wheel(Mesh m, double x, double cy, double z, double spin, int hub, double thick) {
        // The frame moves to the axle centre and then turns by spin, so the tread, spokes and hub
        // all rotate together. Each push in this method has a matching pop.
        m.push();
        m.move(x, cy, z);
        m.rotX(spin);
        // Each of the four 45° steps draws two opposite tread plates 0.05 thick at radius cy, so
        // together they make eight sides.
        for (int i = 0; i < 4; i++) { // tread octagon
            m.push();
            m.rotX(i * Math.PI / 4);
            m.box(-thick / 2.0, -cy * 0.83, -cy, thick / 2.0, cy * 0.83, -cy + 0.05, BLACK, Mesh.METAL);
            m.box(-thick / 2.0, -cy * 0.83, cy - 0.05, thick / 2.0, cy * 0.83, cy, BLACK, Mesh.METAL);
            m.pop();
        }
        // At 0°, 45°, 90° and 135°, each spoke bar spans the full diameter, which gives eight
        // spoke ends.
        for (int i = 0; i < 4; i++) { // spokes
            m.push();
            m.rotX(i * Math.PI / 4);
            m.box(-thick / 2.0 + 0.005, -cy + 0.04, -0.025, thick / 2.0 - 0.005, cy - 0.04, 0.025, hub, Mesh.PAINT);
            m.pop();
        }
        // The hub is a quarter of the radius in size. It is 0.012 wider than the wheel on each
        // side, so it stands out from the spokes.
        m.box(-thick / 2.0 - 0.012, -cy * 0.25, -cy * 0.25, thick / 2.0 + 0.012, cy * 0.25, cy * 0.25, hub, Mesh.PAINT);
        m.pop();
    }

    /** Round tube (octagon) along local z from z0 to z1. */
    static void tube(Mesh m, double y, double r, double z0, double z1, int colour, int tile) {
        // The tube is built like the wheel tread: four rotations about Z, each with a top and a
        // bottom plate, giving an eight-sided shell 0.06 thick. The move to height y comes before
        // the rotation, so the tube turns about its own axis and not about the origin.
        double rr = r * 0.83;
        for (int i = 0; i < 4; i++) {
            m.push();
            m.move(0, y, 0);
            m.rotZ(i * Math.PI / 4);
            m.box(-rr, r - 0.06, z0, rr, r, z1, colour, tile);
            m.box(-rr, -r, z0, rr, -r + 0.06, z1, colour, tile);
            m.pop();
        }
    }

    /** A buffer beam with two buffers at one end. side = +1 (front) / -1 (back). */
    static void buffers(Mesh m, double zEnd, int side, double y, int body) {
        // Side decides which way everything grows from zEnd. For the front, the beam fills
        // zEnd-0.08 to zEnd, the shanks reach zEnd+0.06 and the heads fill zEnd+0.05 to zEnd+0.07.
        // Any side that is not positive, zero included, is built as the back and mirrored.
        m.box(-0.5, y - 0.1, side > 0 ? zEnd - 0.08 : zEnd,
                0.5, y + 0.1, side > 0 ? zEnd : zEnd + 0.08, body, Mesh.PAINT);
        for (double sx : new double[]{-0.33, 0.33}) {
            m.box(sx - 0.035, y - 0.035, side > 0 ? zEnd : zEnd - 0.06,
                    sx + 0.035, y + 0.035, side > 0 ? zEnd + 0.06 : zEnd, IRON, Mesh.METAL);
            m.box(sx - 0.07, y - 0.07, side > 0 ? zEnd + 0.05 : zEnd - 0.07,
                    sx + 0.07, y + 0.07, side > 0 ? zEnd + 0.07 : zEnd - 0.05, IRON, Mesh.METAL);
        }
    }

    /** Two-axle bogie centred at local z cz, its wheels turned by spin. */
    static void bogie(Mesh m, double cz, double spin) {
        // The frame is 0.64 long and covers both axles at cz±0.20. The wheels have radius 0.15,
        // which matches the divisor used by tram and carriage for spin.
        m.box(-0.44, 0.10, cz - 0.32, 0.44, 0.20, cz + 0.32, BLACK, Mesh.METAL);
        for (double az : new double[]{-0.20, 0.20}) {
            wheel(m, -0.375, 0.15, cz + az, spin, IRON, 0.05);
            wheel(m, 0.375, 0.15, cz + az, spin, IRON, 0.05);
        }
    }

    /**
     * A lit lamp swaps its face from box to glowBox and uses a different colour and tile, while
     * the size stays the same.
     */
    static void lamp(Mesh m, double x, double y, double z, boolean on) {
        m.box(x - 0.07, y - 0.07, z - 0.04, x + 0.07, y + 0.07, z + 0.02, BLACK, Mesh.METAL);
        if (on) {
            m.glowBox(x - 0.05, y - 0.05, z + 0.02, x + 0.05, y + 0.05, z + 0.05, LAMP_ON, Mesh.BULB);
        } else {
            m.box(x - 0.05, y - 0.05, z + 0.02, x + 0.05, y + 0.05, z + 0.05, LAMP_OFF, Mesh.GLASS);
        }
    }

    static void loco(Mesh m, float wheelRot, boolean lit) {
        final double r = 0.25; // driving-wheel radius
        // Dividing by the radius turns distance rolled into an angle: a wheelRot of 0.25·2π makes
        // one full turn.
        double spin = wheelRot / r;
        m.box(-0.36, 0.14, -1.12, 0.36, 0.44, 1.12, BLACK, Mesh.METAL);
        m.box(-0.56, 0.44, -1.16, 0.56, 0.50, 1.16, BLACK, Mesh.RIVET);
        buffers(m, 1.18, 1, 0.33, RED);
        buffers(m, -1.18, -1, 0.33, RED);
        for (double sx : new double[]{-0.4, 0.4}) {
            // three driving wheels per side with coupling and connecting rods on the crank pin
            for (double wz : new double[]{0.55, 0.00, -0.55}) {
                wheel(m, sx, r, wz, spin, RED, 0.07);
            }
            // The crank pin moves on a circle of radius 0.13 around the axle. At spin 0 it sits at
            // axle height, 0.13 toward +Z. All six driving wheels share spin, so one pin position
            // is enough for both rods.
            double pinY = r + 0.13 * Math.sin(spin);
            double pinZ = 0.13 * Math.cos(spin);
            double out = sx < 0 ? -0.045 : 0.045;
            // The coupling rod is 1.2 long and centred on pinZ. It rises, falls and slides with
            // the pin across all three axles. The out offset puts it 0.045 outboard of the wheel
            // centre on each side.
            m.box(sx + out - 0.02, pinY - 0.025, -0.60 + pinZ, sx + out + 0.02, pinY + 0.025, 0.60 + pinZ, 0xB8B8C0, Mesh.METAL);
            // The connecting rod runs from the moving pin to a fixed point at z 0.85, so its
            // length changes as the pin goes round.
            m.box(sx + out - 0.02, pinY - 0.022, pinZ, sx + out + 0.02, pinY + 0.022, 0.85, 0xB8B8C0, Mesh.METAL);
        }
        for (double sx : new double[]{-0.48, 0.48}) { // skirt
            m.box(sx - 0.08, 0.18, 0.72, sx + 0.08, 0.40, 1.08, DARK_GREEN, Mesh.PAINT);
        }
        tube(m, 0.86, 0.33, -0.30, 0.82, GREEN, Mesh.PAINT); // boiler
        m.box(-0.28, 0.58, -0.30, 0.28, 1.14, 0.82, GREEN, Mesh.PAINT);
        for (double z : new double[]{-0.05, 0.40}) { // brass bands
            tube(m, 0.86, 0.345, z, z + 0.04, BRASS, Mesh.BRASS);
        }
        tube(m, 0.86, 0.36, 0.82, 1.12, 0x2A2A2E, Mesh.SOOT); // smokebox
        m.box(-0.30, 0.56, 0.82, 0.30, 1.16, 1.12, 0x2A2A2E, Mesh.SOOT);
        m.box(-0.22, 0.66, 1.12, 0.22, 1.08, 1.15, 0x34343A, Mesh.SOOT); // door
        m.box(-0.025, 0.85, 1.14, 0.025, 0.89, 1.17, BRASS, Mesh.BRASS); // lever
        m.box(-0.09, 1.12, 0.90, 0.09, 1.70, 1.08, BLACK, Mesh.SOOT); // chimney
        m.box(-0.12, 1.68, 0.87, 0.12, 1.76, 1.11, BLACK, Mesh.SOOT); // rim
        m.box(-0.10, 1.14, 0.22, 0.10, 1.30, 0.42, BRASS, Mesh.BRASS); // dome
        m.box(-0.07, 1.30, 0.25, 0.07, 1.34, 0.39, BRASS, Mesh.BRASS);
        m.box(-0.04, 1.14, -0.16, 0.04, 1.34, -0.08, BRASS, Mesh.BRASS); // safety valve
        for (double s : new double[]{-1, 1}) { // cab sides with window
            // On each side, x0 and x1 choose the outer slab: -0.55..-0.20 on the left and
            // 0.20..0.55 on the right. The brass window strip sticks out 0.005 past the outer
            // face.
            double x0 = s < 0 ? -0.55 : 0.20, x1 = s < 0 ? -0.20 : 0.55;
            m.box(x0, 0.50, -0.25, x1, 1.00, 0.70, GREEN, Mesh.PAINT);
            m.box(s < 0 ? x0 - 0.005 : x1 - 0.01, 0.58, -0.18, s < 0 ? x0 + 0.01 : x1 + 0.005, 0.92, 0.63, BRASS, Mesh.LINING);
        }
        m.box(-0.55, 0.50, -0.32, 0.55, 1.20, -0.27, GREEN, Mesh.PAINT); // cab front wall
        m.box(-0.55, 1.72, -0.32, 0.55, 1.86, -0.27, GREEN, Mesh.PAINT);
        for (double s : new double[]{-1, 1}) { // cab side walls
            double x0 = s < 0 ? -0.56 : 0.50, x1 = s < 0 ? -0.50 : 0.56;
            m.box(x0, 0.50, -1.15, x1, 0.86, -0.32, GREEN, Mesh.PAINT);
            m.box(x0, 0.86, -0.42, x1, 1.86, -0.32, GREEN, Mesh.PAINT);
            m.box(x0, 0.86, -1.15, x1, 1.86, -1.00, GREEN, Mesh.PAINT);
            // The brass strip is widened only on the outward face, by 0.01, so it shows outside
            // the side wall.
            m.box(x0 - (s < 0 ? 0.01 : 0), 0.62, -1.05, x1 + (s > 0 ? 0.01 : 0), 0.66, -0.45, BRASS, Mesh.LINING);
        }
        m.box(-0.62, 1.86, -1.20, 0.62, 1.92, -0.24, ROOF, Mesh.ROOF); // cab roof + eaves
        m.box(-0.50, 1.92, -1.10, 0.50, 1.95, -0.34, ROOF, Mesh.ROOF);
        m.box(-0.55, 0.50, -1.20, 0.55, 1.05, -0.98, GREEN, Mesh.PAINT); // tender
        m.box(-0.50, 1.05, -1.16, 0.50, 1.12, -1.00, 0x1A1A1C, Mesh.COAL);
        m.box(-0.50, 0.50, -0.98, 0.50, 0.56, -0.33, 0x4A3A2C, Mesh.WOOD);
        m.box(-0.12, 0.50, -0.55, 0.12, 0.98, -0.33, 0x2A2A2E, Mesh.SOOT); // firebox
        m.glowBox(-0.06, 0.62, -0.34, 0.06, 0.72, -0.33, 0xFF8A2A, Mesh.BULB); // fire glow
        lamp(m, 0, 0.62, 1.20, lit);
    }

    static void tram(Mesh m, float wheelRot, boolean lit) {
        // The tram's wheels come from bogie, whose radius is 0.15, so spin uses the same divisor.
        double spin = wheelRot / 0.15;
        bogie(m, 0.82, spin);
        bogie(m, -0.82, spin);
        m.box(-0.58, 0.22, -1.30, 0.58, 0.70, 1.30, GREEN, Mesh.PAINT);
        m.box(-0.59, 0.66, -1.30, 0.59, 0.72, 1.30, CREAM, Mesh.LINING);
        m.box(-0.55, 0.30, -1.22, 0.55, 0.34, 1.22, 0x6E5440, Mesh.WOOD);
        for (double s : new double[]{-1, 1}) { // two glazed sides
            double x0 = s < 0 ? -0.58 : 0.52, x1 = s < 0 ? -0.52 : 0.58;
            // Pillars start at -1.30 and repeat every 0.43 while z ≤ 1.25. That gives six per
            // side, the last at about 0.85. The Math.min keeps a pillar from reaching past the end
            // wall at 1.3.
            for (double z = -1.30; z <= 1.25; z += 0.43) { // window pillars
                m.box(x0, 0.72, z, x1, 1.64, Math.min(1.3, z + 0.07), CREAM, Mesh.PAINT);
            }
            m.box(x0, 1.52, -1.30, x1, 1.64, 1.30, CREAM, Mesh.PAINT);
        }
        for (int s : new int[]{-1, 1}) { // end walls with door glass
            double z = s * 1.30;
            // The end-wall slabs fill the 0.06 just inside z at the front and just beyond z at the
            // back, so both walls sit within ±1.30.
            m.box(-0.58, 0.72, s > 0 ? z - 0.06 : z, -0.30, 1.64, s > 0 ? z : z + 0.06, CREAM, Mesh.PAINT);
            m.box(0.30, 0.72, s > 0 ? z - 0.06 : z, 0.58, 1.64, s > 0 ? z : z + 0.06, CREAM, Mesh.PAINT);
            m.box(-0.30, 0.72, s > 0 ? z - 0.03 : z, 0.30, 1.52, s > 0 ? z : z + 0.03, 0xA9DCEF, Mesh.GLASS);
            m.box(-0.30, 1.52, s > 0 ? z - 0.06 : z, 0.30, 1.64, s > 0 ? z : z + 0.06, CREAM, Mesh.PAINT);
            buffers(m, z, s, 0.30, GREEN);
        }
        // The glowing destination panel sits just in front of a larger black frame, which shows as
        // a border around it.
        m.glowBox(-0.20, 1.72, 1.31, 0.20, 1.84, 1.35, 0xFFE27A, Mesh.BULB); // destination box
        m.box(-0.24, 1.70, 1.26, 0.24, 1.86, 1.31, BLACK, Mesh.METAL);
        m.box(-0.62, 1.64, -1.36, 0.62, 1.72, 1.36, ROOF, Mesh.ROOF); // roof
        m.box(-0.40, 1.72, -1.10, 0.40, 1.80, 1.10, ROOF, Mesh.ROOF);
        m.box(-0.03, 1.80, -0.30, 0.03, 2.14, -0.26, BLACK, Mesh.METAL); // trolley pole
        m.box(-0.25, 2.12, -0.32, 0.25, 2.16, -0.24, IRON, Mesh.METAL);
        m.box(-0.12, 0.34, 0.80, 0.12, 0.45, 1.00, SEAT, Mesh.CUSHION); // seats
        for (double z : new double[]{0.20, -0.45, -1.00}) { // benches + backs
            m.box(-0.50, 0.34, z - 0.18, 0.50, 0.45, z + 0.14, SEAT, Mesh.CUSHION);
            m.box(-0.50, 0.45, z - 0.20, 0.50, 0.78, z - 0.15, SEAT, Mesh.CUSHION);
        }
        m.box(-0.08, 0.45, 1.10, 0.08, 0.75, 1.16, BRASS, Mesh.BRASS); // door rail
        lamp(m, 0, 0.55, 1.32, lit);
    }

    static void carriage(Mesh m, float wheelRot) {
        // The carriage rides on bogies, so it shares the 0.15 wheel radius used by bogie.
        double spin = wheelRot / 0.15;
        bogie(m, 0.75, spin);
        bogie(m, -0.75, spin);
        m.box(-0.36, 0.20, -1.10, 0.36, 0.26, 1.10, BLACK, Mesh.METAL); // solebar
        buffers(m, 1.20, 1, 0.30, BLACK);
        buffers(m, -1.20, -1, 0.30, BLACK);
        m.box(-0.56, 0.26, -1.20, 0.56, 0.68, 1.20, MAROON, Mesh.PAINT);
        m.box(-0.57, 0.64, -1.20, 0.57, 0.68, 1.20, BRASS, Mesh.LINING);
        m.box(-0.50, 0.30, -1.12, 0.50, 0.34, 1.12, 0x6E5440, Mesh.WOOD);
        for (double s : new double[]{-1, 1}) {
            double x0 = s < 0 ? -0.56 : 0.50, x1 = s < 0 ? -0.50 : 0.56;
            // Five pillars 0.08 wide along each side. The gaps between them are the windows.
            for (double z : new double[]{-1.20, -0.60, -0.05, 0.50, 1.12}) { // window pillars
                m.box(x0, 0.68, z, x1, 1.56, z + 0.08, CREAM, Mesh.PAINT);
            }
            m.box(x0, 1.46, -1.20, x1, 1.58, 1.20, CREAM, Mesh.PAINT);
            m.box(x0 + (s > 0 ? 0.01 : -0.01), 0.30, -0.05, x1 + (s > 0 ? 0.01 : -0.01), 0.62, 0.03, BRASS, Mesh.BRASS); // brass trim
        }
        for (int s : new int[]{-1, 1}) { // end walls with a door window
            double z = s * 1.20;
            m.box(-0.56, 0.68, s > 0 ? z - 0.06 : z, 0.56, 1.58, s > 0 ? z : z + 0.06, CREAM, Mesh.PAINT);
            // The door glass reaches 0.01 past both faces of the 0.06 end wall, so it shows from
            // inside and from outside.
            m.box(-0.20, 0.90, s > 0 ? z - 0.07 : z - 0.01, 0.20, 1.36, s > 0 ? z + 0.01 : z + 0.07, 0xA9DCEF, Mesh.GLASS);
        }
        m.box(-0.60, 1.58, -1.26, 0.60, 1.66, 1.26, ROOF, Mesh.ROOF); // clerestory roof
        m.box(-0.45, 1.66, -1.22, 0.45, 1.72, 1.22, ROOF, Mesh.ROOF);
        for (double z : new double[]{-0.70, 0.0, 0.70}) { // roof lamps
            m.box(-0.06, 1.72, z - 0.06, 0.06, 1.78, z + 0.06, IRON, Mesh.METAL);
        }
        for (double z : new double[]{0.5, -0.5}) {
            m.box(-0.52, 0.34, z - 0.20, 0.52, 0.45, z + 0.12, SEAT, Mesh.CUSHION);
            m.box(-0.52, 0.45, z - 0.24, 0.52, 0.82, z - 0.18, SEAT, Mesh.CUSHION);
        }
    }

    static void wagon(Mesh m, float wheelRot) {
        final double r = 0.19;
        // This wagon has a smaller radius than the loco, so at the same wheelRot its wheels turn
        // faster.
        double spin = wheelRot / r;
        m.box(-0.40, 0.12, -0.95, 0.40, 0.32, 0.95, BLACK, Mesh.METAL); // solebar
        for (double wx : new double[]{-0.38, 0.38}) {
            for (double wz : new double[]{0.5, -0.5}) {
                wheel(m, wx, r, wz, spin, IRON, 0.06);
            }
            double s = wx < 0 ? -0.45 : 0.45; // axle guards
            m.box(s - 0.03, 0.12, -0.70, s + 0.03, 0.30, 0.70, BLACK, Mesh.METAL);
        }
        buffers(m, 1.0, 1, 0.30, BLACK);
        buffers(m, -1.0, -1, 0.30, BLACK);
        m.box(-0.56, 0.32, -0.98, 0.56, 1.25, 0.98, WOOD, Mesh.PLANKS); // box body
        for (double s : new double[]{-1, 1}) {
            // Bands are plates 0.015 thick laid just outside the body's ±0.56 faces: -0.575..-0.56
            // on the left and 0.56..0.575 on the right.
            double x0 = s < 0 ? -0.575 : 0.56, x1 = x0 + 0.015;
            for (double z : new double[]{-0.98, -0.05, 0.90}) { // bands
                m.box(x0, 0.32, z, x1, 1.25, z + 0.08, 0xE8E2D6, Mesh.PAINT);
            }
            m.box(x0, 0.32, -0.98, x1, 0.38, 0.98, 0xE8E2D6, Mesh.PAINT); // plinth band
            m.box(x0, 1.19, -0.98, x1, 1.25, 0.98, 0xE8E2D6, Mesh.PAINT); // top band
            // The slab is widened by 0.005 on each side, so the door stands out from the bands.
            // The handle, widened by 0.01, stands out further.
            m.box(x0 - 0.005, 0.40, -0.42, x1 + 0.005, 1.15, 0.36, 0x7A4E30, Mesh.PLANKS); // door
            m.box(x0 - 0.01, 0.75, 0.30, x1 + 0.01, 0.80, 0.34, IRON, Mesh.METAL); // handle
        }
        m.box(-0.62, 1.25, -1.04, 0.62, 1.32, 1.04, ROOF, Mesh.ROOF); // roof + eaves
        m.box(-0.46, 1.32, -1.00, 0.46, 1.37, 1.00, ROOF, Mesh.ROOF);
    }
}
