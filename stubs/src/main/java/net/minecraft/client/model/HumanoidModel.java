package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

public class HumanoidModel<T extends HumanoidRenderState> extends EntityModel<T> {
    public ModelPart head;
    public ModelPart leftArm;
    public ModelPart rightArm;
    public void setupAnim(T state) { throw new UnsupportedOperationException("stand-in"); }
    protected HumanoidModel() { }
}
