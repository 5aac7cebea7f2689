// Stand-in of Mojang DataFixerUpper's Codec (stubs/): only what CosyRail calls.
package com.mojang.serialization;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Turns a value into a CompoundTag value (Integer, Long, Double, Boolean, String, int[], CompoundTag
 * or List of those) and back. decode throws on malformed input; ValueInput turns that into empty.
 */
public interface Codec<T> {
    Codec<String> STRING = of(s -> s, o -> (String) o);
    Codec<Integer> INT = of(i -> i, o -> (Integer) o);

    Object encode(T value);

    T decode(Object tag);

    static <T> Codec<T> of(Function<T, Object> encoder, Function<Object, T> decoder) {
        return new Codec<>() {
            @Override
            public Object encode(T value) {
                return encoder.apply(value);
            }

            @Override
            public T decode(Object tag) {
                return decoder.apply(tag);
            }
        };
    }

    default Codec<List<T>> listOf() {
        Codec<T> element = this;
        return of(list -> {
            List<Object> out = new ArrayList<>();
            for (T t : list) out.add(element.encode(t));
            return out;
        }, o -> {
            List<T> out = new ArrayList<>();
            for (Object e : (List<?>) o) out.add(element.decode(e));
            return List.copyOf(out);
        });
    }
}
