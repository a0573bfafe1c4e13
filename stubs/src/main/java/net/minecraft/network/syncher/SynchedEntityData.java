// Stand-in for Minecraft's SynchedEntityData: an entity's synced values. Changed values are marked dirty;
// the server sends them through their serializers' codecs and the client copy assigns them.
package net.minecraft.network.syncher;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.network.RegistryFriendlyByteBuf;

public class SynchedEntityData {
    private static final Map<Class<?>, Integer> ID_REGISTRY = new HashMap<>();
    private final SyncedDataHolder holder;
    private final DataItem<?>[] items;

    private SynchedEntityData(SyncedDataHolder holder, DataItem<?>[] items) {
        this.holder = holder;
        this.items = items;
    }

    /**
     * The game throws for ids above 254, but this stub sets no limit.
     */
    public static <T> EntityDataAccessor<T> defineId(Class<? extends SyncedDataHolder> clazz, EntityDataSerializer<T> serializer) {
        int id = 0;
        for (Class<?> c = clazz; c != null; c = c.getSuperclass()) {
            if (ID_REGISTRY.containsKey(c)) {
                id = ID_REGISTRY.get(c) + 1;
                break;
            }
        }
        ID_REGISTRY.put(clazz, id);
        return new EntityDataAccessor<>(id, serializer);
    }

    @SuppressWarnings("unchecked")
    public <T> T get(EntityDataAccessor<T> accessor) {
        return ((DataItem<T>) items[accessor.id()]).value;
    }

    @SuppressWarnings("unchecked")
    public <T> void set(EntityDataAccessor<T> accessor, T value) {
        DataItem<T> item = (DataItem<T>) items[accessor.id()];
        if (!Objects.equals(item.value, value)) {
            item.value = value;
            holder.onSyncedDataUpdated(accessor);
            item.dirty = true;
        }
    }

    /** Writes the dirty values (or all of them) and clears the dirty marks. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void packValues(RegistryFriendlyByteBuf buf, boolean all) {
        for (DataItem item : items) {
            // The game's spawn data holds only non-default values, while with all set this writes
            // defaults too.
            if (!all && !item.dirty) continue;
            buf.writeVarInt(item.accessor.id());
            ((net.minecraft.network.codec.StreamCodec) item.accessor.serializer().codec()).encode(buf, item.value);
            item.dirty = false;
        }
        buf.writeVarInt(-1);
    }

    /** Reads values written by packValues and assigns them, telling the holder of each. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public void assignValues(RegistryFriendlyByteBuf buf) {
        for (int id = buf.readVarInt(); id >= 0; id = buf.readVarInt()) {
            DataItem item = items[id];
            // The game throws when the sent serializer differs from the defined one, but this
            // decodes without checking.
            item.value = item.accessor.serializer().codec().decode(buf);
            holder.onSyncedDataUpdated(item.accessor);
        }
    }

    public boolean isDirty() {
        for (DataItem<?> item : items) if (item.dirty) return true;
        return false;
    }

    private static final class DataItem<T> {
        final EntityDataAccessor<T> accessor;
        T value;
        boolean dirty;

        DataItem(EntityDataAccessor<T> accessor, T value) {
            this.accessor = accessor;
            this.value = value;
        }
    }

    public static class Builder {
        private final SyncedDataHolder holder;
        private final Map<Integer, DataItem<?>> items = new HashMap<>();

        public Builder(SyncedDataHolder holder) {
            this.holder = holder;
        }

        public <T> Builder define(EntityDataAccessor<T> accessor, T value) {
            if (items.put(accessor.id(), new DataItem<>(accessor, value)) != null) {
                throw new IllegalArgumentException("Duplicate id value for " + accessor.id());
            }
            return this;
        }

        /**
         * The game fails when a registered id has no defined value, and this stub does not check.
         */
        public SynchedEntityData build() {
            DataItem<?>[] array = new DataItem<?>[items.size()];
            items.forEach((id, item) -> array[id] = item);
            return new SynchedEntityData(holder, array);
        }
    }
}
