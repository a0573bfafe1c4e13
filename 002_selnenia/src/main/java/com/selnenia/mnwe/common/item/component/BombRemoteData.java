/*
 * Holds the remote's linked bombs, fuse in ticks, sequential and ignore-redstone flags and
 * optional owner, with a Codec for saved data and a StreamCodec for the network. Changes go
 * through the with-methods, which always build a new record. The static helpers bound the fuse and
 * compute staggered fuses for sequential detonation.
 */
package com.selnenia.mnwe.common.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.UUID;

import net.minecraft.core.UUIDUtil;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

public record BombRemoteData(
        List<LinkedBomb> linkedBombs,
        int fuse,
        boolean sequential,
        boolean ignoreRedstone,
        Optional<UUID> owner
) {
    /**
     * A fresh remote has no links, a 100-tick fuse, both modes off and no owner; the detonation
     * handler resets to these same values but keeps the owner.
     */
    public static final BombRemoteData DEFAULT = new BombRemoteData(List.of(), 100, false, false, Optional.empty());
    /** Upper bound for the remote's fuse, in ticks. */
    public static final int MAX_FUSE = 12000;

    public static final Codec<BombRemoteData> CODEC = RecordCodecBuilder.create(instance -> instance.group(
            LinkedBomb.CODEC.listOf().fieldOf("linked_bombs").forGetter(BombRemoteData::linkedBombs),
            Codec.INT.fieldOf("fuse").forGetter(BombRemoteData::fuse),
            Codec.BOOL.fieldOf("sequential").forGetter(BombRemoteData::sequential),
            Codec.BOOL.fieldOf("ignore_redstone").forGetter(BombRemoteData::ignoreRedstone),
            UUIDUtil.CODEC.optionalFieldOf("owner").forGetter(BombRemoteData::owner)
    ).apply(instance, BombRemoteData::new));

    /**
     * Wire order follows the listed order, the list decodes into an ArrayList, and the owner is
     * sent with a presence flag.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, BombRemoteData> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.collection(ArrayList::new, LinkedBomb.STREAM_CODEC), BombRemoteData::linkedBombs,
            ByteBufCodecs.INT, BombRemoteData::fuse,
            ByteBufCodecs.BOOL, BombRemoteData::sequential,
            ByteBufCodecs.BOOL, BombRemoteData::ignoreRedstone,
            ByteBufCodecs.optional(UUIDUtil.STREAM_CODEC), BombRemoteData::owner,
            BombRemoteData::new
    );

    /**
     * Copies the list and appends only if no link shares the position, so a second link to the
     * same spot is ignored even if its bombId differs.
     */
    public BombRemoteData withNewBomb(LinkedBomb bomb) {
        List<LinkedBomb> newBombs = new ArrayList<>(linkedBombs);
        if (newBombs.stream().noneMatch(b -> b.pos().equals(bomb.pos()))) {
            newBombs.add(bomb);
        }
        return new BombRemoteData(newBombs, fuse, sequential, ignoreRedstone, owner);
    }

    public BombRemoteData withOwner(UUID newOwner) {
        return new BombRemoteData(linkedBombs, fuse, sequential, ignoreRedstone, Optional.of(newOwner));
    }

    /**
     * An unowned remote is usable by anyone.
     */
    public boolean usableBy(UUID player) {
        return owner.isEmpty() || owner.get().equals(player);
    }

    /** Server-side clamp, so tampered network packets become valid data. */
    public static int clampFuse(int fuse) {
        // For example, -5 becomes 0 and 20000 becomes 12000.
        return Math.max(0, Math.min(MAX_FUSE, fuse));
    }

    /** The staggered detonation formula, applied server-side for sequential mode. */
    public static int sequentialFuse(int fuse, int detonationIndex) {
        // Multiplying in long avoids int overflow before the cap. Fuse 100 at index 2 gives 100 ×
        // 3 = 300 ticks, and index 0 keeps the plain fuse.
        long extended = (long) fuse * (detonationIndex + 1L);
        return (int) Math.min(Integer.MAX_VALUE, extended);
    }
}
