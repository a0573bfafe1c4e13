// Stand-in for DataFixerUpper's RecordCodecBuilder: a record codec built from named fields and getters.
package com.mojang.serialization.codecs;

import com.mojang.datafixers.Products;
import com.mojang.datafixers.kinds.App;
import com.mojang.datafixers.kinds.Applicative;
import com.mojang.datafixers.kinds.K1;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

import net.minecraft.nbt.CompoundTag;

public final class RecordCodecBuilder<O, F> implements App<RecordCodecBuilder.Mu<O>, F> {
    private final Function<O, F> getter;
    private final MapCodec<F> codec;

    private RecordCodecBuilder(Function<O, F> getter, MapCodec<F> codec) {
        this.getter = getter;
        this.codec = codec;
    }

    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(getter, codec);
    }

    public static <O> Codec<O> create(Function<Instance<O>, ? extends App<Mu<O>, O>> builder) {
        return ((RecordCodecBuilder<O, O>) builder.apply(new Instance<>())).codec.codec();
    }

    /** Joins field builders into one builder of the whole value, used by Products.Pn.apply. */
    @SuppressWarnings("unchecked")
    public static <O, R> RecordCodecBuilder<O, R> combine(List<? extends App<?, ?>> parts, Function<Object[], R> factory) {
        List<RecordCodecBuilder<O, Object>> fields = new ArrayList<>();
        for (App<?, ?> part : parts) fields.add((RecordCodecBuilder<O, Object>) part);
        return new RecordCodecBuilder<>(value -> {
            throw new UnsupportedOperationException("a whole record has no getter");
        }, new MapCodec<>() {
            @Override
            public void encode(R value, CompoundTag into) {
                for (RecordCodecBuilder<O, Object> field : fields) field.codec.encode(field.getter.apply((O) value), into);
            }

            @Override
            public R decode(CompoundTag from) {
                Object[] values = new Object[fields.size()];
                for (int i = 0; i < values.length; i++) values[i] = fields.get(i).codec.decode(from);
                return factory.apply(values);
            }
        });
    }

    public static final class Mu<O> implements K1 {
    }

    /**
     * Only groups of two and five fields exist here, while the real Instance offers group for one
     * to sixteen fields.
     */
    public static final class Instance<O> implements Applicative<Mu<O>, Instance.Mu<O>> {
        public <T1, T2> Products.P2<RecordCodecBuilder.Mu<O>, T1, T2> group(App<RecordCodecBuilder.Mu<O>, T1> t1,
                                                                          App<RecordCodecBuilder.Mu<O>, T2> t2) {
            return new Products.P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5> Products.P5<RecordCodecBuilder.Mu<O>, T1, T2, T3, T4, T5> group(
                App<RecordCodecBuilder.Mu<O>, T1> t1, App<RecordCodecBuilder.Mu<O>, T2> t2, App<RecordCodecBuilder.Mu<O>, T3> t3,
                App<RecordCodecBuilder.Mu<O>, T4> t4, App<RecordCodecBuilder.Mu<O>, T5> t5) {
            return new Products.P5<>(t1, t2, t3, t4, t5);
        }

        public static final class Mu<O> implements Applicative.Mu {
        }
    }
}
