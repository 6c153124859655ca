// Stand-in for Minecraft's ModelFeatureRenderer: only what the mod calls.
package net.minecraft.client.renderer.feature;

public final class ModelFeatureRenderer {
    private ModelFeatureRenderer() {
    }

    /** The cracks drawn over a block being broken; the host draws none. */
    public static final class CrumblingOverlay {
        private CrumblingOverlay() {
        }
    }
}
