// Stand-in for Minecraft's PiglinRenderState: only what the mod calls.
package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.monster.piglin.PiglinArmPose;

public class PiglinRenderState extends HumanoidRenderState {
    public PiglinArmPose armPose;
    public boolean isBrute;
}
