// Stand-in for Minecraft's EnchantmentHelper: only what the mod calls.
package net.minecraft.world.item.enchantment;

import java.util.Map;
import net.minecraft.core.component.DataComponents;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.Identifier;
import net.minecraft.world.item.ItemStack;

public final class EnchantmentHelper {
    private EnchantmentHelper() {}

    /** An enchanted book that stores one enchantment. */
    public static ItemStack createBook(EnchantmentInstance instance) {
        ItemStack book = new ItemStack(BuiltInRegistries.ITEM.getValue(Identifier.withDefaultNamespace("enchanted_book")));
        String id = instance.enchantment().unwrapKey().map(k -> k.identifier().toString()).orElse(instance.enchantment().value().name());
        book.set(DataComponents.STORED_ENCHANTMENTS, new ItemEnchantments(Map.of(id, instance.level())));
        return book;
    }
}
