package net.minecraft.world.item.enchantment;

import net.minecraft.core.Holder;

public class EnchantmentInstance {
    public EnchantmentInstance(Holder<Enchantment> enchantment, int level) { }
    protected EnchantmentInstance() { }
}
