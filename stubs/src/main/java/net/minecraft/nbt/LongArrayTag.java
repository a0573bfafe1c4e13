// Stand-in for Minecraft's LongArrayTag.
package net.minecraft.nbt;

public final class LongArrayTag implements Tag {
    private final long[] data;

    /**
     * Clones its input; Minecraft's keeps the passed array.
     */
    public LongArrayTag(long[] data) { this.data = data.clone(); }

    public long[] getAsLongArray() { return data.clone(); }

    @Override
    public byte getId() { return TAG_LONG_ARRAY; }

    @Override
    public Tag copy() { return new LongArrayTag(data); }
}
