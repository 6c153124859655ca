package net.minecraft.core;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.UUID;
import net.minecraft.network.codec.StreamCodec;

public class UUIDUtil {
    public static final Codec<UUID> CODEC = null;
    public static final StreamCodec<ByteBuf, UUID> STREAM_CODEC = null;
    protected UUIDUtil() { }
}
