// Stand-in for Mojang's Codec.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;

public interface Codec<A> {
    Codec<String> STRING = of(value -> value, tag -> (String) tag);
    Codec<Boolean> BOOL = of(value -> (byte) (value ? 1 : 0), tag -> ((Number) tag).intValue() != 0);

    Object encode(A value);
    A decode(Object tag);

    static <A> Codec<A> of(Function<A, Object> encoder, Function<Object, A> decoder) {
        return new Codec<>() {
            @Override public Object encode(A value) { return encoder.apply(value); }
            @Override public A decode(Object tag) { return decoder.apply(tag); }
        };
    }

    default MapCodec<Optional<A>> optionalFieldOf(String name) {
        return MapCodec.of((value, tag) -> value.ifPresent(v -> tag.put(name, encode(v))),
                tag -> Optional.ofNullable(tag.get(name)).map(this::decode));
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        // Writes the field even when the value equals the default, whereas Mojang's codec leaves
        // such a field out.
        return MapCodec.of((value, tag) -> tag.put(name, encode(value)),
                tag -> tag.get(name) == null ? defaultValue : decode(tag.get(name)));
    }
}
