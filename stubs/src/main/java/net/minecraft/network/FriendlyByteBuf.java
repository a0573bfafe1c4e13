// Stand-in for Minecraft's FriendlyByteBuf: a real netty heap buffer with the game's extra readers and writers.
package net.minecraft.network;

import io.netty.buffer.UnpooledByteBufAllocator;
import io.netty.buffer.UnpooledHeapByteBuf;

import net.minecraft.core.BlockPos;
import net.minecraft.network.codec.ByteBufCodecs;

public class FriendlyByteBuf extends UnpooledHeapByteBuf {
    public FriendlyByteBuf() {
        super(UnpooledByteBufAllocator.DEFAULT, 256, Integer.MAX_VALUE);
    }

    public BlockPos readBlockPos() { return BlockPos.STREAM_CODEC.decode(this); }

    public FriendlyByteBuf writeBlockPos(BlockPos pos) {
        BlockPos.STREAM_CODEC.encode(this, pos);
        return this;
    }

    public int readVarInt() { return ByteBufCodecs.VAR_INT.decode(this); }

    public FriendlyByteBuf writeVarInt(int value) {
        ByteBufCodecs.VAR_INT.encode(this, value);
        return this;
    }

    /**
     * The count is not checked here; the game rejects counts above the readable bytes divided by
     * eight.
     */
    public long[] readLongArray() {
        long[] values = new long[readVarInt()];
        for (int i = 0; i < values.length; i++) values[i] = readLong();
        return values;
    }

    public FriendlyByteBuf writeLongArray(long[] values) {
        writeVarInt(values.length);
        for (long value : values) writeLong(value);
        return this;
    }

    /**
     * No 32767-character limit, unlike the game's readUtf.
     */
    public String readUtf() { return ByteBufCodecs.STRING_UTF8.decode(this); }

    public FriendlyByteBuf writeUtf(String value) {
        ByteBufCodecs.STRING_UTF8.encode(this, value);
        return this;
    }
}
