// Stand-in for Minecraft's RenderLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** Something drawn over an entity's model, in the model's pose. */
public abstract class RenderLayer<S extends EntityRenderState, M extends EntityModel<? super S>> {
    public abstract void submit(PoseStack poseStack, SubmitNodeCollector collector, S state);
}
