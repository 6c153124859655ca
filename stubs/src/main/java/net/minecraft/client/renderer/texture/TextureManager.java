package net.minecraft.client.renderer.texture;

import net.minecraft.resources.Identifier;

public class TextureManager {
    public void release(Identifier id) { throw new UnsupportedOperationException("stand-in"); }
    protected TextureManager() { }
}
