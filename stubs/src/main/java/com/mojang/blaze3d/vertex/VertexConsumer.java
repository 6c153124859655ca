// Stand-in for blaze3d's VertexConsumer: only what the mod calls.
package com.mojang.blaze3d.vertex;

/** Receives vertices one attribute at a time; each setter returns the consumer for chaining. */
public interface VertexConsumer {
    VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z);

    VertexConsumer setColor(int argb);

    VertexConsumer setUv(float u, float v);

    VertexConsumer setOverlay(int overlay);

    VertexConsumer setLight(int light);

    VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z);
}
