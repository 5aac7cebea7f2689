// Stand-in of Minecraft's UUIDUtil (stubs/): only what CosyRail calls.
package net.minecraft.core;

import java.util.UUID;

import com.mojang.serialization.Codec;

public final class UUIDUtil {
    /** A UUID as four ints, most significant first. */
    public static final Codec<UUID> CODEC = Codec.of(u -> {
        long hi = u.getMostSignificantBits(), lo = u.getLeastSignificantBits();
        return new int[]{(int) (hi >> 32), (int) hi, (int) (lo >> 32), (int) lo};
    }, o -> {
        int[] a = (int[]) o;
        if (a.length != 4) throw new IllegalArgumentException("UUID needs 4 ints");
        long hi = ((long) a[0] << 32) | (a[1] & 0xFFFFFFFFL);
        long lo = ((long) a[2] << 32) | (a[3] & 0xFFFFFFFFL);
        return new UUID(hi, lo);
    });

    private UUIDUtil() {}
}
