// Stand-in for Minecraft's ByteBufCodecs: only what the mod calls.
package net.minecraft.network.codec;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.ByteBufInputStream;
import io.netty.buffer.ByteBufOutputStream;
import io.netty.handler.codec.DecoderException;
import io.netty.handler.codec.EncoderException;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;

/**
 * Codecs for plain values. Var-ints are 7 bits a byte, low bits first, high bit set while more
 * follow; strings are a var-int byte length and UTF-8 bytes.
 */
public interface ByteBufCodecs {
    int MAX_STRING_LENGTH = 32767;

    StreamCodec<ByteBuf, Boolean> BOOL = StreamCodec.of(ByteBuf::writeBoolean, ByteBuf::readBoolean);
    StreamCodec<ByteBuf, Byte> BYTE = StreamCodec.of((buf, v) -> buf.writeByte(v), ByteBuf::readByte);
    StreamCodec<ByteBuf, Integer> VAR_INT = StreamCodec.of((buf, v) -> writeVar(buf, v & 0xFFFFFFFFL),
            buf -> (int) readVar(buf, 5));
    StreamCodec<ByteBuf, Long> VAR_LONG = StreamCodec.of(ByteBufCodecs::writeVar, buf -> readVar(buf, 10));
    StreamCodec<ByteBuf, String> STRING_UTF8 = stringUtf8(MAX_STRING_LENGTH);
    StreamCodec<ByteBuf, CompoundTag> COMPOUND_TAG = StreamCodec.of((buf, tag) -> {
        try {
            NbtIo.write(tag, new ByteBufOutputStream(buf));
        } catch (IOException e) {
            throw new EncoderException(e);
        }
    }, buf -> {
        try {
            // No size quota is passed to the read here, where Minecraft's compound tag codec reads
            // under a fixed byte quota.
            return NbtIo.read(new ByteBufInputStream(buf));
        } catch (IOException e) {
            throw new DecoderException(e);
        }
    });

    static StreamCodec<ByteBuf, String> stringUtf8(int maxLength) {
        return StreamCodec.of((buf, s) -> {
            byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
            if (s.length() > maxLength || bytes.length > maxLength * 3) {
                throw new EncoderException("String too long (" + s.length() + " > " + maxLength + ")");
            }
            writeVar(buf, bytes.length);
            buf.writeBytes(bytes);
        }, buf -> {
            int size = (int) readVar(buf, 5);
            if (size < 0 || size > maxLength * 3 || size > buf.readableBytes()) {
                throw new DecoderException("Bad string length " + size + " (max " + maxLength + ")");
            }
            String s = buf.readCharSequence(size, StandardCharsets.UTF_8).toString();
            if (s.length() > maxLength) {
                throw new DecoderException("String too long (" + s.length() + " > " + maxLength + ")");
            }
            return s;
        });
    }

    /** A var-int count, then the elements; at most {@code maxSize} of them either way. */
    static <B extends ByteBuf, V> StreamCodec.CodecOperation<B, V, List<V>> list(int maxSize) {
        return codec -> StreamCodec.of((buf, list) -> {
            if (list.size() > maxSize) {
                throw new EncoderException("List too long (" + list.size() + " > " + maxSize + ")");
            }
            writeVar(buf, list.size());
            list.forEach(v -> codec.encode(buf, v));
        }, buf -> {
            int size = (int) readVar(buf, 5);
            if (size < 0 || size > maxSize) {
                throw new DecoderException("Bad list size " + size + " (max " + maxSize + ")");
            }
            // Allocates the full decoded count up front, where Minecraft caps the initial list
            // capacity.
            List<V> list = new ArrayList<>(size);
            for (int i = 0; i < size; i++) {
                list.add(codec.decode(buf));
            }
            return list;
        });
    }

    private static void writeVar(ByteBuf buf, long value) {
        while ((value & ~0x7FL) != 0) {
            buf.writeByte((int) (value & 0x7F) | 0x80);
            value >>>= 7;
        }
        buf.writeByte((int) value);
    }

    private static long readVar(ByteBuf buf, int maxBytes) {
        long value = 0;
        for (int i = 0; i < maxBytes; i++) {
            byte b = buf.readByte();
            value |= (long) (b & 0x7F) << (7 * i);
            if ((b & 0x80) == 0) {
                return value;
            }
        }
        throw new DecoderException("Var-int longer than " + maxBytes + " bytes");
    }
}
