package com.mojang.serialization.codecs;

import com.mojang.datafixers.util.Function3;
import com.mojang.datafixers.util.Function8;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;
import java.util.function.BiFunction;
import java.util.function.Function;

public class RecordCodecBuilder<O, F> {
    public static <O> Codec<O> create(Function<RecordCodecBuilder.Instance<O>, ? extends RecordCodecBuilder.App<O>> builder) { throw new UnsupportedOperationException("stand-in"); }
    public static <O> MapCodec<O> mapCodec(Function<RecordCodecBuilder.Instance<O>, ? extends RecordCodecBuilder.App<O>> builder) { throw new UnsupportedOperationException("stand-in"); }
    protected RecordCodecBuilder() { }

    public static class App<O> {
        protected App() { }
    }

    public static class Instance<O> {
        public <F1, F2, F3, F4, F5, F6, F7, F8> RecordCodecBuilder.P8<O, F1, F2, F3, F4, F5, F6, F7, F8> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3, RecordCodecBuilder<O, F4> f4, RecordCodecBuilder<O, F5> f5, RecordCodecBuilder<O, F6> f6, RecordCodecBuilder<O, F7> f7, RecordCodecBuilder<O, F8> f8) { throw new UnsupportedOperationException("stand-in"); }
        public <F1, F2, F3> RecordCodecBuilder.P3<O, F1, F2, F3> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2, RecordCodecBuilder<O, F3> f3) { throw new UnsupportedOperationException("stand-in"); }
        public <F1, F2> RecordCodecBuilder.P2<O, F1, F2> group(RecordCodecBuilder<O, F1> f1, RecordCodecBuilder<O, F2> f2) { throw new UnsupportedOperationException("stand-in"); }
        protected Instance() { }
    }

    public static class P2<O, F1, F2> {
        public RecordCodecBuilder.App<O> apply(RecordCodecBuilder.Instance<O> instance, BiFunction<F1, F2, O> function) { throw new UnsupportedOperationException("stand-in"); }
        protected P2() { }
    }

    public static class P3<O, F1, F2, F3> {
        public RecordCodecBuilder.App<O> apply(RecordCodecBuilder.Instance<O> instance, Function3<F1, F2, F3, O> function) { throw new UnsupportedOperationException("stand-in"); }
        protected P3() { }
    }

    public static class P8<O, F1, F2, F3, F4, F5, F6, F7, F8> {
        public RecordCodecBuilder.App<O> apply(RecordCodecBuilder.Instance<O> instance, Function8<F1, F2, F3, F4, F5, F6, F7, F8, O> function) { throw new UnsupportedOperationException("stand-in"); }
        protected P8() { }
    }
}
