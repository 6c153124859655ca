// Stand-in for Minecraft's AbstractTexture: only what the host's texture bookkeeping needs.
package net.minecraft.client.renderer.texture;

/** A texture known to the texture manager; the stand-in keeps no pixels. */
public class AbstractTexture {
}
