// Stand-in for Minecraft's NumericTag: a tag holding one number.
package net.minecraft.nbt;

public abstract class NumericTag implements Tag {
    public abstract Number getAsNumber();

    public int getAsInt() { return getAsNumber().intValue(); }

    public long getAsLong() { return getAsNumber().longValue(); }

    public float getAsFloat() { return getAsNumber().floatValue(); }

    public double getAsDouble() { return getAsNumber().doubleValue(); }

    public byte getAsByte() { return getAsNumber().byteValue(); }

    @Override
    public Tag copy() { return this; }

    @Override
    public boolean equals(Object o) {
        // Uses Number.equals, so NaN equals NaN and -0.0 differs from 0.0, unlike the game's ==.
        return o instanceof NumericTag other && other.getId() == getId() && other.getAsNumber().equals(getAsNumber());
    }

    @Override
    public int hashCode() { return getAsNumber().hashCode(); }

    @Override
    public String toString() { return getAsNumber().toString(); }
}
