// Stand-in for NeoForge's DeferredHolder: a lazy reference to a registry entry, filled once it is registered.
package net.neoforged.neoforge.registries;

import java.util.function.Supplier;

import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;

public class DeferredHolder<R, T extends R> implements Holder<R>, Supplier<T> {
    private final ResourceKey<R> key;
    private T value;

    protected DeferredHolder(ResourceKey<R> key) {
        this.key = key;
    }

    public static <R, T extends R> DeferredHolder<R, T> create(ResourceKey<? extends Registry<R>> registryKey, ResourceLocation id) {
        return new DeferredHolder<>(ResourceKey.create(registryKey, id));
    }

    @SuppressWarnings("unchecked")
    @Override
    public T get() {
        if (value == null) {
            Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
            if (registry == null || !registry.containsKey(key.location())) {
                throw new NullPointerException("Trying to access unbound value: " + key.location());
            }
            value = (T) registry.get(key.location());
        }
        return value;
    }

    @Override
    public R value() { return get(); }

    @SuppressWarnings("unchecked")
    @Override
    public boolean is(TagKey<R> tag) {
        Registry<R> registry = (Registry<R>) BuiltInRegistries.REGISTRY.get(key.registry());
        return registry.wrapAsHolder(get()).is(tag);
    }

    public ResourceLocation getId() { return key.location(); }

    public ResourceKey<R> getKey() { return key; }
}
