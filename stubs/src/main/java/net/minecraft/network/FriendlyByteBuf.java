package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.util.UUID;

public abstract class FriendlyByteBuf extends ByteBuf {
    public String readUtf() { throw new UnsupportedOperationException("stand-in"); }
    public String readUtf(int maxLength) { throw new UnsupportedOperationException("stand-in"); }
    public UUID readUUID() { throw new UnsupportedOperationException("stand-in"); }
    public int readVarInt() { throw new UnsupportedOperationException("stand-in"); }
    public long readVarLong() { throw new UnsupportedOperationException("stand-in"); }
    public FriendlyByteBuf writeUtf(String value) { throw new UnsupportedOperationException("stand-in"); }
    public FriendlyByteBuf writeUtf(String value, int maxLength) { throw new UnsupportedOperationException("stand-in"); }
    public FriendlyByteBuf writeUUID(UUID value) { throw new UnsupportedOperationException("stand-in"); }
    public FriendlyByteBuf writeVarInt(int value) { throw new UnsupportedOperationException("stand-in"); }
    public FriendlyByteBuf writeVarLong(long value) { throw new UnsupportedOperationException("stand-in"); }
    protected FriendlyByteBuf() { }
}
