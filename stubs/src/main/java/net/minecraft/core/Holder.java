// Stand-in for Minecraft's Holder: a reference to a value, registered (Reference) or direct.
package net.minecraft.core;

import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.TagKey;

public interface Holder<T> {
    T value();

    boolean is(TagKey<T> tag);

    static <T> Holder<T> direct(T value) {
        return new Holder<>() {
            @Override
            public T value() { return value; }

            @Override
            public boolean is(TagKey<T> tag) { return false; }
        };
    }

    /** A holder of a registered entry; it sees the tags bound in its registry. */
    final class Reference<T> implements Holder<T> {
        private final MappedRegistry<T> registry;
        private final T value;

        Reference(MappedRegistry<T> registry, T value) {
            this.registry = registry;
            this.value = value;
        }

        @Override
        public T value() { return value; }

        @Override
        public boolean is(TagKey<T> tag) { return registry.isInTag(tag, value); }

        public ResourceKey<T> key() { return ResourceKey.create(registry.key(), registry.getKey(value)); }
    }
}
