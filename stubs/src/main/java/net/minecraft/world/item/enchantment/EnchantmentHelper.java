package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ItemStack;

public class EnchantmentHelper {
    public static ItemStack createBook(EnchantmentInstance instance) { throw new UnsupportedOperationException("stand-in"); }
    protected EnchantmentHelper() { }
}
