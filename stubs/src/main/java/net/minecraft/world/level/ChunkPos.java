// Stand-in for Minecraft's ChunkPos packing of chunk coordinates into a long.
package net.minecraft.world.level;

public final class ChunkPos {
    private ChunkPos() {}

    public static long asLong(int x, int z) { return (long) x & 0xFFFFFFFFL | ((long) z & 0xFFFFFFFFL) << 32; }

    public static int getX(long chunk) { return (int) (chunk & 0xFFFFFFFFL); }

    public static int getZ(long chunk) { return (int) (chunk >>> 32 & 0xFFFFFFFFL); }
}
