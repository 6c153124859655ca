// Stand-in for Minecraft's Attribute: only what the mod calls.
package net.minecraft.world.entity.ai.attributes;

/** A numeric trait of a living entity, with its default value. */
public record Attribute(String descriptionId, double defaultValue) {
}
