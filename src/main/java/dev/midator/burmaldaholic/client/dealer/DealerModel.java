package dev.midator.burmaldaholic.client.dealer;

import net.minecraft.client.model.HumanoidModel;
import net.minecraft.client.model.geom.ModelPart;

/** The human dealer's model: arms set from the frame's {@link DealerMotion.Pose}, the head nodding with a gesture. */
public class DealerModel extends HumanoidModel<DealerRenderState> {
    public DealerModel(ModelPart root) {
        super(root);
    }

    @Override
    public void setupAnim(DealerRenderState state) {
        super.setupAnim(state);
        DealerMotion.Pose p = state.pose;
        rightArm.xRot = p.rightX();
        rightArm.yRot = p.rightY();
        rightArm.zRot = p.rightZ();
        leftArm.xRot = p.leftX();
        leftArm.yRot = p.leftY();
        leftArm.zRot = p.leftZ();
        if (state.gesturing) head.xRot += p.headX();
    }
}
