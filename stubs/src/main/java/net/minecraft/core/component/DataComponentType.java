// Stand-in for Minecraft's DataComponentType: only what the mod calls.
package net.minecraft.core.component;

import com.mojang.serialization.Codec;
import net.minecraft.network.RegistryFriendlyByteBuf;
import net.minecraft.network.codec.StreamCodec;

/** A kind of item component: how its value is saved ({@link #codec}, null if never) and synced ({@link #streamCodec}). */
public interface DataComponentType<T> {
    Codec<T> codec();

    StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec();

    static <T> Builder<T> builder() {
        return new Builder<>();
    }

    final class Builder<T> {
        private Codec<T> codec;
        private StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec;

        private Builder() {
        }

        public Builder<T> persistent(Codec<T> codec) {
            this.codec = codec;
            return this;
        }

        public Builder<T> networkSynchronized(StreamCodec<? super RegistryFriendlyByteBuf, T> codec) {
            this.streamCodec = codec;
            return this;
        }

        public DataComponentType<T> build() {
            Codec<T> savedWith = codec;
            // If networkSynchronized was never called, streamCodec() stays null here; Minecraft's
            // builder instead derives a stream codec from the persistent codec.
            StreamCodec<? super RegistryFriendlyByteBuf, T> syncedWith = streamCodec;
            return new DataComponentType<>() {
                @Override
                public Codec<T> codec() {
                    return savedWith;
                }

                @Override
                public StreamCodec<? super RegistryFriendlyByteBuf, T> streamCodec() {
                    return syncedWith;
                }
            };
        }
    }
}
