package net.minecraft.client.renderer.entity.layers;

public class CustomHeadLayer {
    protected CustomHeadLayer() { }

    public static class Transforms {
        protected Transforms() { }
    }
}
