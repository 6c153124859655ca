// Stand-in for Minecraft's ItemInHandLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.EntityModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.ArmedEntityRenderState;

/** The held items: pixels only. */
public class ItemInHandLayer<S extends ArmedEntityRenderState, M extends EntityModel<S>> extends RenderLayer<S, M> {
    public ItemInHandLayer(RenderLayerParent<S, M> parent) {
    }

    /**
     * Submits nothing; Minecraft draws the held items.
     */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, S state) {
    }
}
