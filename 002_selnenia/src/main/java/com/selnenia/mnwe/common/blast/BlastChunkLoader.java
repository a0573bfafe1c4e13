/*
 * Keeps chunks force-loaded for blasts and flying missiles. Holds are counted per level and chunk,
 * because a missile and the bomb it drops can hold the same chunks: the chunk is forced on its
 * first hold and freed on its last release. Levels are weak keys, so counts do not outlive a world.
 */
package com.selnenia.mnwe.common.blast;

import it.unimi.dsi.fastutil.longs.Long2IntOpenHashMap;

import java.util.Map;
import java.util.WeakHashMap;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.ChunkPos;

/** Reference-counted chunk force-loading, keyed by {@link ChunkPos#asLong(int, int)}. */
public final class BlastChunkLoader {
    /** Hold count per chunk for each level; a chunk with no holds has no entry. */
    private static final Map<ServerLevel, Long2IntOpenHashMap> HOLDS = new WeakHashMap<>();

    private BlastChunkLoader() {
    }

    /** Adds one hold on the chunk, forcing it when it is the first. */
    public static void acquire(ServerLevel level, long chunk) {
        Long2IntOpenHashMap counts = HOLDS.computeIfAbsent(level, key -> new Long2IntOpenHashMap());
        // addTo returns the count before the increment.
        if (counts.addTo(chunk, 1) == 0) {
            level.setChunkForced(ChunkPos.getX(chunk), ChunkPos.getZ(chunk), true);
        }
    }

    /** Drops one hold on the chunk, freeing it with the last; a chunk without holds is left alone. */
    public static void release(ServerLevel level, long chunk) {
        Long2IntOpenHashMap counts = HOLDS.get(level);
        if (counts == null || !counts.containsKey(chunk)) {
            return;
        }
        if (counts.addTo(chunk, -1) <= 1) {
            counts.remove(chunk);
            level.setChunkForced(ChunkPos.getX(chunk), ChunkPos.getZ(chunk), false);
        }
    }

    /** Whether the chunk is fully loaded in the level. */
    public static boolean isLoaded(ServerLevel level, long chunk) {
        return level.hasChunk(ChunkPos.getX(chunk), ChunkPos.getZ(chunk));
    }
}
