// Stand-in for Mojang's MapCodec.
package com.mojang.serialization;

import com.mojang.serialization.codecs.RecordCodecBuilder;

import java.util.function.*;

import net.minecraft.nbt.CompoundTag;

public interface MapCodec<A> {
    /**
     * Works on CompoundTag directly, while Mojang's MapCodec encodes through DynamicOps and
     * returns a DataResult.
     */
    void encode(A value, CompoundTag tag);
    A decode(CompoundTag tag);

    static <A> MapCodec<A> of(BiConsumer<A, CompoundTag> encoder, Function<CompoundTag, A> decoder) {
        return new MapCodec<>() {
            @Override public void encode(A value, CompoundTag tag) { encoder.accept(value, tag); }
            @Override public A decode(CompoundTag tag) { return decoder.apply(tag); }
        };
    }

    default <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) { return RecordCodecBuilder.of(getter, this); }

    default Codec<A> codec() {
        return Codec.of(value -> {
            CompoundTag tag = new CompoundTag();
            encode(value, tag);
            return tag;
        }, tag -> decode((CompoundTag) tag));
    }
}
