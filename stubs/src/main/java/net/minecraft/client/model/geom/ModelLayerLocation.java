// Stand-in for Minecraft's ModelLayerLocation: only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/** Names one layer of a model definition. */
public record ModelLayerLocation(Identifier model, String layer) {
}
