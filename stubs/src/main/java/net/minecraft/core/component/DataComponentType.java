package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

public interface DataComponentType<T> {
    static <T> DataComponentType.Builder<T> builder() { throw new UnsupportedOperationException("stand-in"); }

    public static class Builder<T> {
        public DataComponentType<T> build() { throw new UnsupportedOperationException("stand-in"); }
        public DataComponentType.Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) { throw new UnsupportedOperationException("stand-in"); }
        public DataComponentType.Builder<T> persistent(Codec<T> codec) { throw new UnsupportedOperationException("stand-in"); }
        protected Builder() { }
    }
}
