// Stand-in for Minecraft's CustomHeadLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

public final class CustomHeadLayer {
    private CustomHeadLayer() {
    }

    /** Where a worn head item sits on a model. */
    public static final class Transforms {
    }
}
