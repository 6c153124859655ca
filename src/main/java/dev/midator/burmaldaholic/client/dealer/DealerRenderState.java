package dev.midator.burmaldaholic.client.dealer;

import net.minecraft.client.renderer.entity.state.HumanoidRenderState;

/**
 * Per-frame render data for dealers: the current pose and whether a gesture is playing.
 */
public class DealerRenderState extends HumanoidRenderState {
    /**
     * A state not yet filled in renders the rest pose, with no gesture playing.
     */
    public DealerMotion.Pose pose = DealerMotion.Pose.REST;
    public boolean gesturing;
}
