package net.minecraft.client.renderer.entity;

import net.minecraft.client.renderer.entity.layers.CustomHeadLayer;

public class PiglinRenderer {
    public static final CustomHeadLayer.Transforms PIGLIN_CUSTOM_HEAD_TRANSFORMS = null;
    protected PiglinRenderer() { }
}
