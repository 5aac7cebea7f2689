// Stand-in of Minecraft's BlockPos (stubs/): only what CosyRail calls.
package net.minecraft.core;

import java.util.Objects;

import com.mojang.serialization.Codec;

import net.minecraft.world.phys.Vec3;

/** An immutable block position. */
public class BlockPos {
    /** Stored as an int array {x, y, z}. */
    public static final Codec<BlockPos> CODEC = Codec.of(
            p -> new int[]{p.x, p.y, p.z},
            o -> {
                int[] a = (int[]) o;
                // A wrong length throws here, while Minecraft's codec returns a decode error
                // result instead of throwing.
                if (a.length != 3) throw new IllegalArgumentException("BlockPos needs 3 ints");
                return new BlockPos(a[0], a[1], a[2]);
            });
    public static final BlockPos ZERO = new BlockPos(0, 0, 0);

    private final int x, y, z;

    public BlockPos(int x, int y, int z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public static BlockPos containing(double x, double y, double z) {
        return new BlockPos((int) Math.floor(x), (int) Math.floor(y), (int) Math.floor(z));
    }

    public static BlockPos containing(Vec3 v) {
        return containing(v.x, v.y, v.z);
    }

    public int getX() { return x; }
    public int getY() { return y; }
    public int getZ() { return z; }

    public BlockPos offset(int dx, int dy, int dz) {
        return dx == 0 && dy == 0 && dz == 0 ? this : new BlockPos(x + dx, y + dy, z + dz);
    }

    public BlockPos relative(Direction d) {
        return offset(d.getStepX(), d.getStepY(), d.getStepZ());
    }

    public BlockPos above() { return offset(0, 1, 0); }
    public BlockPos above(int n) { return offset(0, n, 0); }
    public BlockPos below() { return offset(0, -1, 0); }
    public BlockPos below(int n) { return offset(0, -n, 0); }

    public BlockPos immutable() {
        return this;
    }

    /** Squared distance between the two positions. */
    public double distSqr(BlockPos o) {
        double dx = x - o.x, dy = y - o.y, dz = z - o.z;
        return dx * dx + dy * dy + dz * dz;
    }

    public String toShortString() {
        return x + ", " + y + ", " + z;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof BlockPos p && p.x == x && p.y == y && p.z == z;
    }

    @Override
    public int hashCode() {
        // Objects.hash differs from Minecraft's own hash formula, so hash-ordered sets of
        // positions may iterate in another order.
        return Objects.hash(x, y, z);
    }

    @Override
    public String toString() {
        return "BlockPos{x=" + x + ", y=" + y + ", z=" + z + "}";
    }
}
