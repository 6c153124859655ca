package com.mojang.math;

import org.joml.Quaternionf;

public interface Axis {
    static final Axis XP = null;
    static final Axis YP = null;
    Quaternionf rotation(float radians);
    default Quaternionf rotationDegrees(float degrees) { throw new UnsupportedOperationException("stand-in"); }
}
