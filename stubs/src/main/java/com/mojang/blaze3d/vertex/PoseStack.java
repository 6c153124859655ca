package com.mojang.blaze3d.vertex;

import org.joml.Quaternionfc;

public class PoseStack {
    public void popPose() { throw new UnsupportedOperationException("stand-in"); }
    public void pushPose() { throw new UnsupportedOperationException("stand-in"); }
    public void rotateAround(Quaternionfc q, float x, float y, float z) { throw new UnsupportedOperationException("stand-in"); }
    public void scale(float x, float y, float z) { throw new UnsupportedOperationException("stand-in"); }
    public void translate(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public void translate(float x, float y, float z) { throw new UnsupportedOperationException("stand-in"); }
    protected PoseStack() { }

    public static class Pose {
        protected Pose() { }
    }
}
