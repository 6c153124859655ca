package net.minecraft.world.item.alchemy;

import net.minecraft.core.Holder;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public class PotionContents {
    public static ItemStack createItemStack(Item item, Holder<Potion> potion) { throw new UnsupportedOperationException("stand-in"); }
    protected PotionContents() { }
}
