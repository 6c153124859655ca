// Stand-in for Minecraft's OverlayTexture: only what the mod calls.
package net.minecraft.client.renderer.texture;

/** Overlay coordinates for vertices (the hurt and white flashes); pixels only. */
public final class OverlayTexture {
    public static final int NO_OVERLAY = 0;

    private OverlayTexture() {
    }
}
