package net.minecraft.client.particle;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;

public abstract class SingleQuadParticle extends Particle {
    protected SingleQuadParticle(ClientLevel level, double x, double y, double z, TextureAtlasSprite sprite) { }
    protected float quadSize;
    protected abstract SingleQuadParticle.Layer getLayer();
    protected int getLightCoords(float partialTick) { throw new UnsupportedOperationException("stand-in"); }
    protected void setAlpha(float alpha) { throw new UnsupportedOperationException("stand-in"); }
    public void setColor(float r, float g, float b) { throw new UnsupportedOperationException("stand-in"); }
    protected void setSpriteFromAge(SpriteSet sprites) { throw new UnsupportedOperationException("stand-in"); }
    protected SingleQuadParticle() { }

    public static class Layer {
        public static final SingleQuadParticle.Layer TRANSLUCENT = null;
        protected Layer() { }
    }
}
