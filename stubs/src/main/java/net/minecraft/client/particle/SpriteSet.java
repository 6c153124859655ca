// Stand-in for Minecraft's SpriteSet: only what the mod calls.
package net.minecraft.client.particle;

import net.minecraft.client.renderer.texture.TextureAtlasSprite;

/** The sprites of one particle type, in animation order. */
public interface SpriteSet {
    TextureAtlasSprite first();

    TextureAtlasSprite get(int age, int lifetime);
}
