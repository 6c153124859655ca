// Stand-in for Minecraft's EndermanRenderState: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class EndermanRenderState extends HumanoidRenderState {
    public boolean isCreepy;
}
