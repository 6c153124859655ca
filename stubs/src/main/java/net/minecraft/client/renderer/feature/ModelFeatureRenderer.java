package net.minecraft.client.renderer.feature;

public class ModelFeatureRenderer {
    protected ModelFeatureRenderer() { }

    public static class CrumblingOverlay {
        protected CrumblingOverlay() { }
    }
}
