// Stand-in for Minecraft's Potion: only what the mod calls.
package net.minecraft.world.item.alchemy;

/** A kind of potion, by name. */
public record Potion(String name) {
}
