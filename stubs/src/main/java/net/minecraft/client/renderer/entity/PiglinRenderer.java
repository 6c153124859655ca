// Stand-in for Minecraft's PiglinRenderer: only what the mod calls.
package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;

public final class PiglinRenderer {
    public static final CustomHeadLayer.Transforms PIGLIN_CUSTOM_HEAD_TRANSFORMS = new CustomHeadLayer.Transforms();

    private PiglinRenderer() {
    }
}
