// Stand-in for Minecraft's EntityModel: only what the mod calls.
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.renderer.entity.state.EntityRenderState;

/** A model posed from a render state each frame. */
public abstract class EntityModel<T extends EntityRenderState> {
    protected final ModelPart root;

    protected EntityModel(ModelPart root) {
        this.root = root;
    }

    /** Poses the parts for this frame, starting from rest. */
    public void setupAnim(T state) {
        root.resetPose();
    }
}
