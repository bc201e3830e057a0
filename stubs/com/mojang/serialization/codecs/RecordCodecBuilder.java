// Stand-in for Mojang's RecordCodecBuilder.
package com.mojang.serialization.codecs;

import com.mojang.serialization.*;

import java.util.function.Function;

public record RecordCodecBuilder<O, F>(Function<O, F> getter, MapCodec<F> codec) {
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) { return new RecordCodecBuilder<>(getter, codec); }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return builder.apply(new Instance<>()).codec.codec();
    }

    public static final class Instance<O> {
        /**
         * Only a three-field group exists here, whereas Mojang's Instance offers group overloads
         * for one to sixteen fields.
         */
        public <A, B, C> P3<O, A, B, C> group(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
            return new P3<>(a, b, c);
        }
    }

    public record P3<O, A, B, C>(RecordCodecBuilder<O, A> a, RecordCodecBuilder<O, B> b, RecordCodecBuilder<O, C> c) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function3<A, B, C, O> constructor) {
            return of(object -> object, MapCodec.of((object, tag) -> {
                a.codec.encode(a.getter.apply(object), tag);
                b.codec.encode(b.getter.apply(object), tag);
                c.codec.encode(c.getter.apply(object), tag);
            }, tag -> constructor.apply(a.codec.decode(tag), b.codec.decode(tag), c.codec.decode(tag))));
        }
    }

    public interface Function3<A, B, C, R> { R apply(A a, B b, C c); }
}
