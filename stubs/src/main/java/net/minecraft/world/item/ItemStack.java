// Stand-in for Minecraft's ItemStack: an item, a count and its components. Components that differ from the
// item's defaults are saved through their codecs and sent through their stream codecs.
package net.minecraft.world.item;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;

import net.minecraft.core.HolderLookup;
import net.minecraft.core.component.DataComponentType;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.Tag;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.InteractionResultHolder;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public final class ItemStack {
    public static final ItemStack EMPTY = new ItemStack((Void) null);
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> OPTIONAL_STREAM_CODEC =
            StreamCodec.of(ItemStack::write, ItemStack::read);
    /**
     * Shares the optional codec, so empty stacks go through; Minecraft's STREAM_CODEC throws when
     * encoding or decoding an empty stack.
     */
    public static final StreamCodec<RegistryFriendlyByteBuf, ItemStack> STREAM_CODEC = OPTIONAL_STREAM_CODEC;

    @Nullable
    private final Item item;
    private int count;
    private final Map<DataComponentType<?>, Object> components;

    public ItemStack(ItemLike item) {
        this(item, 1);
    }

    public ItemStack(ItemLike item, int count) {
        this.item = item.asItem();
        this.count = count;
        this.components = new LinkedHashMap<>(this.item.components());
    }

    private ItemStack(Void unused) {
        this.item = null;
        this.components = new LinkedHashMap<>();
    }

    public boolean isEmpty() { return this == EMPTY || item == null || item == Items.AIR || count <= 0; }

    public Item getItem() { return isEmpty() ? Items.AIR : item; }

    public boolean is(Item other) { return getItem() == other; }

    public int getCount() { return isEmpty() ? 0 : count; }

    public void setCount(int count) { this.count = count; }

    public void grow(int amount) { setCount(count + amount); }

    public void shrink(int amount) { grow(-amount); }

    /**
     * Reads the item's default only; in Minecraft a stack's own max-stack-size component can
     * change this.
     */
    public int getMaxStackSize() { return getItem().getDefaultMaxStackSize(); }

    public boolean isStackable() { return getMaxStackSize() > 1; }

    public ItemStack split(int amount) {
        int taken = Math.min(amount, getCount());
        ItemStack part = copyWithCount(taken);
        shrink(taken);
        return part;
    }

    public ItemStack copy() { return copyWithCount(getCount()); }

    public ItemStack copyWithCount(int newCount) {
        if (isEmpty()) return EMPTY;
        ItemStack copy = new ItemStack(item, newCount);
        copy.components.clear();
        copy.components.putAll(components);
        return copy;
    }

    /**
     * Passes straight to the item; Minecraft first checks the adventure-mode build rules and
     * records a use statistic.
     */
    public InteractionResult useOn(UseOnContext context) { return getItem().useOn(context); }

    public InteractionResultHolder<ItemStack> use(Level level, Player player, InteractionHand hand) {
        return getItem().use(level, player, hand);
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T get(DataComponentType<? extends T> type) { return (T) components.get(type); }

    public <T> T getOrDefault(DataComponentType<? extends T> type, T defaultValue) {
        T value = get(type);
        return value != null ? value : defaultValue;
    }

    @Nullable
    @SuppressWarnings("unchecked")
    public <T> T set(DataComponentType<? super T> type, @Nullable T value) {
        return (T) (value == null ? components.remove(type) : components.put(type, value));
    }

    public boolean has(DataComponentType<?> type) { return components.containsKey(type); }

    /**
     * Ignores any custom name component, which Minecraft's getHoverName returns first.
     */
    public Component getHoverName() { return Component.translatable(getItem().getDescriptionId()); }

    public static boolean isSameItem(ItemStack a, ItemStack b) { return a.getItem() == b.getItem(); }

    public static boolean isSameItemSameComponents(ItemStack a, ItemStack b) {
        return isSameItem(a, b) && (a.isEmpty() && b.isEmpty() || a.components.equals(b.components));
    }

    public static boolean matches(ItemStack a, ItemStack b) {
        return a.getCount() == b.getCount() && isSameItemSameComponents(a, b);
    }

    /** Components set differently from the item's defaults. */
    private Map<DataComponentType<?>, Object> changedComponents() {
        Map<DataComponentType<?>, Object> changed = new LinkedHashMap<>();
        components.forEach((type, value) -> {
            if (!Objects.equals(getItem().components().get(type), value)) changed.put(type, value);
        });
        return changed;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    public Tag save(HolderLookup.Provider registries, Tag prefix) {
        CompoundTag tag = prefix instanceof CompoundTag compound ? compound : new CompoundTag();
        // An empty stack is saved here with the air id and count 0, where Minecraft's save throws.
        tag.putString("id", BuiltInRegistries.ITEM.getKey(getItem()).toString());
        tag.putInt("count", getCount());
        CompoundTag saved = new CompoundTag();
        // Components removed from the item's defaults are not written, so loading brings them
        // back; Minecraft saves such removals too.
        changedComponents().forEach((type, value) -> {
            if (type.codec() != null) {
                saved.put(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString(), ((com.mojang.serialization.Codec) type.codec()).encode(value));
            }
        });
        if (!saved.isEmpty()) tag.put("components", saved);
        return tag;
    }

    public Tag save(HolderLookup.Provider registries) { return save(registries, new CompoundTag()); }

    public static ItemStack parseOptional(HolderLookup.Provider registries, CompoundTag tag) {
        if (!tag.contains("id")) return EMPTY;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.parse(tag.getString("id")));
        if (item == Items.AIR) return EMPTY;
        ItemStack stack = new ItemStack(item, tag.contains("count") ? tag.getInt("count") : 1);
        CompoundTag saved = tag.getCompound("components");
        for (String key : saved.getAllKeys()) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(key));
            if (type != null && type.codec() != null) stack.components.put(type, type.codec().decode(saved.get(key)));
        }
        return stack;
    }

    @SuppressWarnings({"unchecked", "rawtypes"})
    private static void write(RegistryFriendlyByteBuf buf, ItemStack stack) {
        buf.writeVarInt(stack.getCount());
        if (stack.isEmpty()) return;
        // Writes the item id as text; Minecraft sends the registry's numeric id.
        buf.writeUtf(BuiltInRegistries.ITEM.getKey(stack.getItem()).toString());
        Map<DataComponentType<?>, Object> synced = new LinkedHashMap<>();
        stack.changedComponents().forEach((type, value) -> {
            if (type.streamCodec() != null) synced.put(type, value);
        });
        buf.writeVarInt(synced.size());
        synced.forEach((type, value) -> {
            buf.writeUtf(BuiltInRegistries.DATA_COMPONENT_TYPE.getKey(type).toString());
            ((StreamCodec) type.streamCodec()).encode(buf, value);
        });
    }

    private static ItemStack read(RegistryFriendlyByteBuf buf) {
        int count = buf.readVarInt();
        if (count <= 0) return EMPTY;
        ItemStack stack = new ItemStack(BuiltInRegistries.ITEM.get(ResourceLocation.parse(buf.readUtf())), count);
        for (int n = buf.readVarInt(); n > 0; n--) {
            DataComponentType<?> type = BuiltInRegistries.DATA_COMPONENT_TYPE.get(ResourceLocation.parse(buf.readUtf()));
            stack.components.put(type, type.streamCodec().decode(buf));
        }
        return stack;
    }

    @Override
    public String toString() { return getCount() + " " + getItem(); }
}
