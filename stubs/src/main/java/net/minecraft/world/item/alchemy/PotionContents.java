// Stand-in for Minecraft's PotionContents: only what the mod calls.
package net.minecraft.world.item.alchemy;

import com.mojang.serialization.Codec;
import io.netty.buffer.ByteBuf;
import net.minecraft.core.Holder;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

/** Which potion a potion item holds. */
public record PotionContents(Holder<Potion> potion) {
    /**
     * Only the potion is kept; Minecraft's contents also carry a custom colour, custom effects and
     * a custom name.
     */
    public static final Codec<PotionContents> CODEC = Codec.STRING.xmap(PotionContents::byId, PotionContents::id);
    public static final StreamCodec<ByteBuf, PotionContents> STREAM_CODEC = ByteBufCodecs.STRING_UTF8.map(PotionContents::byId, PotionContents::id);

    private static PotionContents byId(String id) {
        return new PotionContents(BuiltInRegistries.POTION.get(Identifier.parse(id)).orElseThrow());
    }

    private String id() {
        return BuiltInRegistries.POTION.getKey(potion.value()).toString();
    }

    public static ItemStack createItemStack(Item item, Holder<Potion> potion) {
        ItemStack stack = new ItemStack(item);
        stack.set(DataComponents.POTION_CONTENTS, new PotionContents(potion));
        return stack;
    }
}
