// Stand-in for Minecraft's Registry: ids to values and back, plus bound tags.
package net.minecraft.core;

import java.util.List;
import java.util.Map;
import java.util.Set;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

import org.jetbrains.annotations.Nullable;

public interface Registry<T> extends Iterable<T> {
    ResourceKey<? extends Registry<T>> key();

    @Nullable
    ResourceLocation getKey(T value);

    @Nullable
    T get(@Nullable ResourceLocation id);

    Set<ResourceLocation> keySet();

    int size();

    boolean containsKey(ResourceLocation id);

    Holder.Reference<T> wrapAsHolder(T value);

    /** Replaces the tag bindings, as the game does when it loads data packs. */
    void bindTags(Map<TagKey<T>, List<Holder<T>>> tags);

    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((MappedRegistry<V>) registry).register(id, value);
        return value;
    }
}
