// Stand-in for Minecraft's CompoundTag: named tags; a missing or mistyped key reads as the zero value.
package net.minecraft.nbt;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;

import org.jetbrains.annotations.Nullable;

public class CompoundTag implements Tag {
    private final Map<String, Tag> tags = new LinkedHashMap<>();

    /**
     * A null tag throws NullPointerException here, where the game's CompoundTag throws
     * IllegalArgumentException.
     */
    @Nullable
    public Tag put(String key, Tag tag) { return tags.put(key, Objects.requireNonNull(tag)); }

    public void putInt(String key, int value) { tags.put(key, IntTag.valueOf(value)); }

    public void putLong(String key, long value) { tags.put(key, LongTag.valueOf(value)); }

    public void putFloat(String key, float value) { tags.put(key, FloatTag.valueOf(value)); }

    public void putDouble(String key, double value) { tags.put(key, DoubleTag.valueOf(value)); }

    public void putBoolean(String key, boolean value) { tags.put(key, ByteTag.valueOf(value)); }

    public void putString(String key, String value) { tags.put(key, StringTag.valueOf(value)); }

    public void putLongArray(String key, long[] value) { tags.put(key, new LongArrayTag(value)); }

    public void putUUID(String key, UUID value) {
        tags.put(key, new IntArrayTag(new int[] {(int) (value.getMostSignificantBits() >> 32), (int) value.getMostSignificantBits(),
                (int) (value.getLeastSignificantBits() >> 32), (int) value.getLeastSignificantBits()}));
    }

    @Nullable
    public Tag get(String key) { return tags.get(key); }

    public boolean contains(String key) { return tags.containsKey(key); }

    public Set<String> getAllKeys() { return tags.keySet(); }

    public void remove(String key) { tags.remove(key); }

    public boolean isEmpty() { return tags.isEmpty(); }

    private NumericTag number(String key) {
        return tags.get(key) instanceof NumericTag n ? n : IntTag.valueOf(0);
    }

    public int getInt(String key) { return number(key).getAsInt(); }

    public long getLong(String key) { return number(key).getAsLong(); }

    public float getFloat(String key) { return number(key).getAsFloat(); }

    public double getDouble(String key) { return number(key).getAsDouble(); }

    public boolean getBoolean(String key) { return number(key).getAsByte() != 0; }

    public String getString(String key) { return tags.get(key) instanceof StringTag s ? s.getAsString() : ""; }

    public long[] getLongArray(String key) { return tags.get(key) instanceof LongArrayTag a ? a.getAsLongArray() : new long[0]; }

    public UUID getUUID(String key) {
        // A key holding another tag type throws ClassCastException here, where the game throws
        // IllegalArgumentException.
        int[] a = ((IntArrayTag) tags.get(key)).getAsIntArray();
        return new UUID((long) a[0] << 32 | a[1] & 0xFFFFFFFFL, (long) a[2] << 32 | a[3] & 0xFFFFFFFFL);
    }

    public CompoundTag getCompound(String key) { return tags.get(key) instanceof CompoundTag c ? c : new CompoundTag(); }

    public ListTag getList(String key, int type) {
        if (tags.get(key) instanceof ListTag list && (list.isEmpty() || list.getElementType() == type)) return list;
        return new ListTag();
    }

    @Override
    public byte getId() { return TAG_COMPOUND; }

    @Override
    public CompoundTag copy() {
        CompoundTag copy = new CompoundTag();
        tags.forEach((key, tag) -> copy.tags.put(key, tag.copy()));
        return copy;
    }

    @Override
    public boolean equals(Object o) { return o instanceof CompoundTag other && other.tags.equals(tags); }

    @Override
    public int hashCode() { return tags.hashCode(); }

    /**
     * Prints Java's map form, {key=value}, not the game's SNBT text, {key:value}.
     */
    @Override
    public String toString() { return tags.toString(); }
}
