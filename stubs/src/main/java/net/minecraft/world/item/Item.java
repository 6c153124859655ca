// Stand-in for Minecraft's Item: only what the mod calls.
package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;

public class Item implements ItemLike {
    private final ResourceKey<Item> key;
    private final int maxStackSize;
    private final Rarity rarity;
    private final String descriptionId;

    public Item(Item.Properties properties) {
        this.key = properties.key;
        this.maxStackSize = properties.maxStackSize;
        this.rarity = properties.rarity;
        // Without an id this gives item.unknown, while Minecraft throws because the item id is not
        // set.
        this.descriptionId = key == null ? "item.unknown"
                : (properties.blockPrefix ? "block." : "item.") + key.identifier().getNamespace() + "." + key.identifier().getPath().replace('/', '.');
    }

    @Override
    public Item asItem() {
        return this;
    }

    public String getDescriptionId() {
        return descriptionId;
    }

    public Component getName(ItemStack stack) {
        return Component.translatable(descriptionId);
    }

    public int getDefaultMaxStackSize() {
        return maxStackSize;
    }

    public Rarity rarity() {
        return rarity;
    }

    public ItemStack getDefaultInstance() {
        return new ItemStack(this);
    }

    /** Right-click with the item in hand, not on a block. */
    public InteractionResult use(Level level, Player player, InteractionHand hand) {
        // Always passes here; Minecraft first lets components on the held stack, such as a
        // consumable, act.
        return InteractionResult.PASS;
    }

    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display,
            Consumer<Component> builder, TooltipFlag flag) {
    }

    @Override
    public String toString() {
        return key == null ? "item" : key.identifier().toString();
    }

    public static class Properties {
        ResourceKey<Item> key;
        int maxStackSize = 64;
        Rarity rarity = Rarity.COMMON;
        boolean blockPrefix;

        public Properties() {}

        public Item.Properties setId(ResourceKey<Item> key) {
            this.key = key;
            return this;
        }

        public Item.Properties stacksTo(int max) {
            this.maxStackSize = max;
            return this;
        }

        public Item.Properties rarity(Rarity rarity) {
            this.rarity = rarity;
            return this;
        }

        /** Names the item after its block ({@code block.<ns>.<path>}). */
        public Item.Properties useBlockDescriptionPrefix() {
            this.blockPrefix = true;
            return this;
        }
    }

    public interface TooltipContext {
        TooltipContext EMPTY = new TooltipContext() {};
    }

    static ResourceKey<Item> key(net.minecraft.resources.Identifier id) {
        return ResourceKey.create(Registries.ITEM, id);
    }
}
