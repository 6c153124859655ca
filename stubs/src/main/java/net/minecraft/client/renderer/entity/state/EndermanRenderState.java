package net.minecraft.client.renderer.entity.state;

public class EndermanRenderState extends HumanoidRenderState {
    protected EndermanRenderState() { }
    public boolean isCreepy;
}
