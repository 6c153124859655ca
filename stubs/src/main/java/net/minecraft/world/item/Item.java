package net.minecraft.world.item;

import java.util.function.Consumer;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.component.TooltipDisplay;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public Item(Item.Properties properties) { }
    public void appendHoverText(ItemStack stack, Item.TooltipContext context, TooltipDisplay display, Consumer<Component> builder, TooltipFlag flag) { throw new UnsupportedOperationException("stand-in"); }
    protected Item() { }

    public static class Properties {
        public Properties() { }
        public Item.Properties rarity(Rarity rarity) { throw new UnsupportedOperationException("stand-in"); }
        public Item.Properties stacksTo(int max) { throw new UnsupportedOperationException("stand-in"); }
    }

    public interface TooltipContext {
    }
}
