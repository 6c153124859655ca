package com.mojang.blaze3d.vertex;

public interface VertexConsumer {
    default VertexConsumer addVertex(PoseStack.Pose pose, float x, float y, float z) { throw new UnsupportedOperationException("stand-in"); }
    VertexConsumer setColor(int argb);
    VertexConsumer setLight(int light);
    default VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { throw new UnsupportedOperationException("stand-in"); }
    VertexConsumer setOverlay(int overlay);
    VertexConsumer setUv(float u, float v);
}
