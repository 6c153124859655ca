package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.model.monster.enderman.EndermanModel;
import net.minecraft.client.renderer.entity.RenderLayerParent;
import net.minecraft.client.renderer.entity.state.EndermanRenderState;

public class EnderEyesLayer extends RenderLayer<EndermanRenderState, EndermanModel<EndermanRenderState>> {
    public EnderEyesLayer(RenderLayerParent<EndermanRenderState, EndermanModel<EndermanRenderState>> parent) { }
    protected EnderEyesLayer() { }
}
