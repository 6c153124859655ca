// Stand-in for Minecraft's HumanoidRenderState: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

public class HumanoidRenderState extends ArmedEntityRenderState {
}
