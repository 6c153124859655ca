// Stand-in for Minecraft's EnderEyesLayer: only what the mod calls.
package net.minecraft.client.renderer.entity.layers;

import com.mojang.blaze3d.vertex.PoseStack;
import net.minecraft.client.model.monster.enderman.EndermanModel;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;

/** The glowing eyes: pixels only. */
public class EnderEyesLayer extends RenderLayer<EndermanRenderState, EndermanModel<EndermanRenderState>> {
    public EnderEyesLayer(RenderLayerParent<EndermanRenderState, EndermanModel<EndermanRenderState>> parent) {
    }

    /**
     * Draws nothing in this stub, unlike Minecraft's layer, which draws the enderman's glowing
     * eyes.
     */
    @Override
    public void submit(PoseStack poseStack, SubmitNodeCollector collector, EndermanRenderState state) {
    }
}
