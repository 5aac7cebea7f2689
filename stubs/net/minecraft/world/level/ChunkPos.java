// Stand-in of Minecraft's ChunkPos (stubs/): only what CosyRail calls.
package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

/** A 16×16 column of blocks. */
public record ChunkPos(int x, int z) {
    public static ChunkPos containing(BlockPos pos) {
        return new ChunkPos(pos.getX() >> 4, pos.getZ() >> 4);
    }

    /** Both coordinates in one long: x in the low 32 bits, z in the high. */
    public long pack() {
        return pack(x, z);
    }

    public static long pack(int x, int z) {
        return (x & 0xFFFFFFFFL) | ((long) z << 32);
    }
}
