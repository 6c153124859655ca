package com.mojang.serialization;

import java.util.List;
import java.util.Map;
import java.util.function.Function;

public interface Codec<A> {
    static final Codec<Boolean> BOOL = null;
    static final Codec<Integer> INT = null;
    static final Codec<Long> LONG = null;
    static final Codec<String> STRING = null;
    static Codec<Integer> intRange(int min, int max) { throw new UnsupportedOperationException("stand-in"); }
    static <K, V> Codec<Map<K, V>> unboundedMap(Codec<K> keyCodec, Codec<V> elementCodec) { throw new UnsupportedOperationException("stand-in"); }
    default MapCodec<A> fieldOf(String name) { throw new UnsupportedOperationException("stand-in"); }
    default Codec<List<A>> listOf() { throw new UnsupportedOperationException("stand-in"); }
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) { throw new UnsupportedOperationException("stand-in"); }
    default <S> Codec<S> xmap(Function<? super A, ? extends S> to, Function<? super S, ? extends A> from) { throw new UnsupportedOperationException("stand-in"); }
}
