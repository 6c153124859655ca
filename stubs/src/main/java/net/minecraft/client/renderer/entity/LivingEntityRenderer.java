package net.minecraft.client.renderer.entity;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.entity.layers.RenderLayer;
import net.minecraft.client.renderer.entity.state.LivingEntityRenderState;
import net.minecraft.resources.Identifier;
import net.minecraft.world.entity.LivingEntity;

public abstract class LivingEntityRenderer<T extends LivingEntity, S extends LivingEntityRenderState, M extends EntityModel<? super S>> extends EntityRenderer<T, S> implements RenderLayerParent<S, M> {
    protected boolean addLayer(RenderLayer<S, M> layer) { throw new UnsupportedOperationException("stand-in"); }
    public abstract Identifier getTextureLocation(S state);
    protected void scale(S state, PoseStack poseStack) { throw new UnsupportedOperationException("stand-in"); }
    protected LivingEntityRenderer() { }
}
