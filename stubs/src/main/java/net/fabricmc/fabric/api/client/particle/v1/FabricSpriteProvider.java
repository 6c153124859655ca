// Stand-in for Fabric API's FabricSpriteProvider: only what the mod calls.
package net.fabricmc.fabric.api.client.particle.v1;

import net.minecraft.client.particle.SpriteSet;

/** The sprites handed to a particle factory. */
public interface FabricSpriteProvider extends SpriteSet {
}
