// Stand-in for Minecraft's TextureAtlasSprite: only what the mod calls.
package net.minecraft.client.renderer.texture;

/** A picture on a texture atlas; the stand-in keeps no pixels. */
public class TextureAtlasSprite {
}
