// Stand-in for Minecraft's Enchantment: only what the mod calls.
package net.minecraft.world.item.enchantment;

/** An enchantment of the world's data, with its highest level. */
public record Enchantment(String name, int maxLevel) {
}
