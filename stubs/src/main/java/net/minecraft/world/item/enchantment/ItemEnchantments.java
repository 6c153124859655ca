// Stand-in for Minecraft's ItemEnchantments: only what the host calls.
package net.minecraft.world.item.enchantment;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import java.util.Map;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;

/** Enchantment ids and their levels on an item. */
public record ItemEnchantments(Map<String, Integer> levels) {
    /**
     * Keys are plain id strings here; Minecraft keys levels by enchantment holder.
     */
    public static final Codec<ItemEnchantments> CODEC = Codec.unboundedMap(Codec.STRING, Codec.INT).xmap(ItemEnchantments::new, ItemEnchantments::levels);
    public static final StreamCodec<ByteBuf, ItemEnchantments> STREAM_CODEC = StreamCodec.of(
            (buf, e) -> {
                ByteBufCodecs.VAR_INT.encode(buf, e.levels.size());
                e.levels.forEach((id, lvl) -> {
                    ByteBufCodecs.STRING_UTF8.encode(buf, id);
                    ByteBufCodecs.VAR_INT.encode(buf, lvl);
                });
            },
            buf -> {
                var m = new java.util.LinkedHashMap<String, Integer>();
                for (int n = ByteBufCodecs.VAR_INT.decode(buf); n > 0; n--) m.put(ByteBufCodecs.STRING_UTF8.decode(buf), ByteBufCodecs.VAR_INT.decode(buf));
                return new ItemEnchantments(m);
            });
}
