// Stand-in for DataFixerUpper's Codec: only what the mod calls.
package com.mojang.serialization;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Function;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.nbt.Tag;

/**
 * Turns values into NBT and back; NBT is the host's only representation.
 * {@link #decode} throws {@link IllegalArgumentException} when the tag does not fit.
 */
public interface Codec<A> {
    Codec<Boolean> BOOL = of(v -> NumericTag.ofByte((byte) (v ? 1 : 0)), t -> number(t).intValue() != 0);
    Codec<Integer> INT = of(NumericTag::ofInt, t -> number(t).intValue());
    Codec<Long> LONG = of(NumericTag::ofLong, t -> number(t).longValue());
    Codec<String> STRING = of(StringTag::valueOf,
            t -> t.asString().orElseThrow(() -> new IllegalArgumentException("Not a string: " + t)));

    Tag encode(A value);

    A decode(Tag tag);

    /**
     * Takes two plain functions, where DataFixerUpper's Codec.of joins an Encoder and a Decoder
     * that work through DynamicOps and return a DataResult.
     */
    static <A> Codec<A> of(Function<? super A, ? extends Tag> encoder, Function<? super Tag, ? extends A> decoder) {
        return new Codec<>() {
            @Override
            public Tag encode(A value) {
                return encoder.apply(value);
            }

            @Override
            public A decode(Tag tag) {
                return decoder.apply(tag);
            }
        };
    }

    static Codec<Integer> intRange(int min, int max) {
        Function<Integer, Integer> check = v -> {
            if (v < min || v > max) {
                throw new IllegalArgumentException("Value " + v + " outside of range [" + min + ":" + max + "]");
            }
            return v;
        };
        return INT.xmap(check, check);
    }

    /** A map as a compound: keys must encode to strings. */
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) {
        return of(map -> {
            CompoundTag tag = new CompoundTag();
            map.forEach((k, v) -> tag.put(STRING.decode(keyCodec.encode(k)), elementCodec.encode(v)));
            return tag;
        }, tag -> {
            CompoundTag compound = CompoundTag.CODEC.decode(tag);
            Map<K, V> map = new LinkedHashMap<>();
            for (String key : compound.keySet()) {
                map.put(keyCodec.decode(StringTag.valueOf(key)), elementCodec.decode(compound.get(key)));
            }
            return Collections.unmodifiableMap(map);
        });
    }

    default Codec<List<A>> listOf() {
        return of(list -> {
            ListTag tag = new ListTag();
            list.forEach(v -> tag.add(encode(v)));
            return tag;
        }, tag -> {
            if (!(tag instanceof ListTag list)) {
                throw new IllegalArgumentException("Not a list: " + tag);
            }
            return list.stream().map(this::decode).toList();
        });
    }

    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) {
        return of(v -> encode(from.apply(v)), t -> to.apply(decode(t)));
    }

    /** A required field of a compound. */
    default MapCodec<A> fieldOf(String name) {
        return MapCodec.of((value, tag) -> tag.put(name, encode(value)), tag -> {
            Tag field = tag.get(name);
            if (field == null) {
                throw new IllegalArgumentException("No key " + name + " in " + tag);
            }
            return decode(field);
        });
    }

    /** A field that may be absent (then {@code defaultValue}); the default is not written. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return MapCodec.of((value, tag) -> {
            if (!Objects.equals(value, defaultValue)) {
                tag.put(name, encode(value));
            }
        }, tag -> {
            Tag field = tag.get(name);
            return field == null ? defaultValue : decode(field);
        });
    }

    private static Number number(Tag tag) {
        return tag.asNumber().orElseThrow(() -> new IllegalArgumentException("Not a number: " + tag));
    }
}
