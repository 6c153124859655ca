package net.minecraft.client.renderer.entity.state;

import net.minecraft.world.entity.monster.piglin.PiglinArmPose;

public class PiglinRenderState extends HumanoidRenderState {
    protected PiglinRenderState() { }
    public PiglinArmPose armPose;
    public boolean isBrute;
}
