// Stand-in for Minecraft's ListTag: an ordered list of tags.
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements Tag {
    private final List<Tag> list = new ArrayList<>();

    @Override
    public Tag get(int index) { return list.get(index); }

    @Override
    public int size() { return list.size(); }

    @Override
    public Tag set(int index, Tag tag) { return list.set(index, tag); }

    /**
     * Accepts any tag type; the game's list throws UnsupportedOperationException when it differs
     * from the elements' type.
     */
    @Override
    public void add(int index, Tag tag) { list.add(index, tag); }

    @Override
    public Tag remove(int index) { return list.remove(index); }

    public CompoundTag getCompound(int index) {
        return index < list.size() && list.get(index) instanceof CompoundTag tag ? tag : new CompoundTag();
    }

    /** The type id of the elements, 0 when empty. */
    public byte getElementType() { return list.isEmpty() ? 0 : list.get(0).getId(); }

    @Override
    public byte getId() { return TAG_LIST; }

    @Override
    public ListTag copy() {
        ListTag copy = new ListTag();
        for (Tag tag : list) copy.add(tag.copy());
        return copy;
    }
}
