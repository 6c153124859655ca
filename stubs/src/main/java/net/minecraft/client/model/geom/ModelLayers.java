// Stand-in for Minecraft's ModelLayers: only what the mod calls.
package net.minecraft.client.model.geom;

import net.minecraft.resources.Identifier;

/**
 * Holds only three main layers; Minecraft's own class names many more.
 */
public final class ModelLayers {
    public static final ModelLayerLocation ENDERMAN = main("enderman");
    public static final ModelLayerLocation PIGLIN = main("piglin");
    public static final ModelLayerLocation PLAYER = main("player");

    private ModelLayers() {
    }

    private static ModelLayerLocation main(String model) {
        return new ModelLayerLocation(Identifier.withDefaultNamespace(model), "main");
    }
}
