// Stand-in for Minecraft's FireworkExplosion: only what the mod calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.StreamCodec;

/** One explosion of a rocket; the mod only makes rockets without any, so it carries no details. */
public record FireworkExplosion() {
    public static final Codec<FireworkExplosion> CODEC =
            CompoundTag.CODEC.xmap(tag -> new FireworkExplosion(), explosion -> new CompoundTag());
    public static final StreamCodec<ByteBuf, FireworkExplosion> STREAM_CODEC =
            StreamCodec.of((buf, explosion) -> { }, buf -> new FireworkExplosion());
}
