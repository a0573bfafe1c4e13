// Stand-in for DataFixerUpper's Codec. The real one encodes through DynamicOps; this plain one turns a
// value into an NBT tag and back, which is the only format the stand-in game saves to.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.Function;

import net.minecraft.nbt.ByteTag;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.IntTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    Codec<Integer> INT = of(IntTag::valueOf, tag -> ((NumericTag) tag).getAsInt());
    Codec<Boolean> BOOL = of(ByteTag::valueOf, tag -> ((NumericTag) tag).getAsByte() != 0);
    Codec<String> STRING = of(StringTag::valueOf, tag -> ((StringTag) tag).getAsString());

    /** Writes the value as a tag. */
    Tag encode(A value);

    /** Reads a value back; a tag of the wrong shape throws ClassCastException or IllegalArgumentException. */
    A decode(Tag tag);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) { return encoder.apply(value); }

            @Override
            public A decode(Tag tag) { return decoder.apply(tag); }
        };
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(value -> encode(from.apply(value)), tag -> to.apply(decode(tag)));
    }

    default Codec<List<A>> listOf() {
        return of(values -> {
            ListTag list = new ListTag();
            for (A value : values) list.add(encode(value));
            return list;
        }, tag -> {
            List<A> out = new ArrayList<>();
            for (Tag element : (ListTag) tag) out.add(decode(element));
            return out;
        });
    }

    /**
     * A missing key throws IllegalArgumentException here, whereas the real codec reports a
     * DataResult error instead of throwing.
     */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(A value, CompoundTag into) { into.put(name, self.encode(value)); }

            @Override
            public A decode(CompoundTag from) {
                if (!from.contains(name)) throw new IllegalArgumentException("No key " + name);
                return self.decode(from.get(name));
            }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        Codec<A> self = this;
        return new MapCodec<>() {
            @Override
            public void encode(Optional<A> value, CompoundTag into) { value.ifPresent(v -> into.put(name, self.encode(v))); }

            @Override
            public Optional<A> decode(CompoundTag from) {
                return from.contains(name) ? Optional.of(self.decode(from.get(name))) : Optional.empty();
            }
        };
    }
}
