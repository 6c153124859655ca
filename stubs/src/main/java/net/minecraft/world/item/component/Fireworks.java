// Stand-in for Minecraft's Fireworks: only what the mod calls.
package net.minecraft.world.item.component;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import io.netty.buffer.ByteBuf;
import java.util.List;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** A firework rocket's flight duration and explosions. */
public record Fireworks(int flightDuration, List<FireworkExplosion> explosions) {
    /**
     * Takes any int and list length; Minecraft limits flight_duration to an unsigned byte and
     * explosions to 256.
     */
    public static final Codec<Fireworks> CODEC = RecordCodecBuilder.create(i -> i.group(
            Codec.INT.optionalFieldOf("flight_duration", 0).forGetter(Fireworks::flightDuration),
            FireworkExplosion.CODEC.listOf().optionalFieldOf("explosions", List.of()).forGetter(Fireworks::explosions))
            .apply(i, Fireworks::new));
    public static final StreamCodec<ByteBuf, Fireworks> STREAM_CODEC = StreamCodec.composite(
            ByteBufCodecs.VAR_INT, Fireworks::flightDuration,
            FireworkExplosion.STREAM_CODEC.apply(ByteBufCodecs.list(256)), Fireworks::explosions,
            Fireworks::new);
}
