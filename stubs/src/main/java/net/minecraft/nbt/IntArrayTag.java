// Stand-in for Minecraft's IntArrayTag.
package net.minecraft.nbt;

public final class IntArrayTag implements Tag {
    /**
     * Copied both ways; the game's tag shares it.
     */
    private final int[] data;

    public IntArrayTag(int[] data) { this.data = data.clone(); }

    public int[] getAsIntArray() { return data.clone(); }

    @Override
    public byte getId() { return TAG_INT_ARRAY; }

    @Override
    public Tag copy() { return new IntArrayTag(data); }
}
