// Stand-in for Minecraft's DoubleTag.
package net.minecraft.nbt;

public final class DoubleTag extends NumericTag {
    private final double data;

    private DoubleTag(double data) { this.data = data; }

    /**
     * Always new; Minecraft's reuses a ZERO tag for 0.
     */
    public static DoubleTag valueOf(double data) { return new DoubleTag(data); }

    @Override
    public Number getAsNumber() { return data; }

    @Override
    public byte getId() { return TAG_DOUBLE; }
}
