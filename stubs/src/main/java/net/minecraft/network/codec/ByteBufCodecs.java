package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import java.util.List;

public interface ByteBufCodecs {
    static final StreamCodec<ByteBuf, Boolean> BOOL = null;
    static final StreamCodec<ByteBuf, String> STRING_UTF8 = null;
    static final StreamCodec<ByteBuf, Integer> VAR_INT = null;
    static final StreamCodec<ByteBuf, Long> VAR_LONG = null;
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) { throw new UnsupportedOperationException("stand-in"); }
    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) { throw new UnsupportedOperationException("stand-in"); }
}
