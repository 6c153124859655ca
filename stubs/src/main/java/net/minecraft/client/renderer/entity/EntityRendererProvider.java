package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.world.entity.Entity;

public interface EntityRendererProvider<T extends Entity> {
    EntityRenderer<T, ?> create(EntityRendererProvider.Context context);

    public static class Context {
        public ModelPart bakeLayer(ModelLayerLocation layer) { throw new UnsupportedOperationException("stand-in"); }
        protected Context() { }
    }
}
