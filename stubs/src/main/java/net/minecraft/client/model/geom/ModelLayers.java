package net.minecraft.client.model.geom;

public class ModelLayers {
    public static final ModelLayerLocation ENDERMAN = null;
    public static final ModelLayerLocation PIGLIN = null;
    public static final ModelLayerLocation PLAYER = null;
    protected ModelLayers() { }
}
