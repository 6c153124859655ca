package net.minecraft.world.phys;

import net.minecraft.core.Position;
import net.minecraft.core.Vec3i;

public class Vec3 implements Position {
    public Vec3(double x, double y, double z) { }
    public static final Vec3 ZERO = null;
    public static Vec3 atBottomCenterOf(Vec3i pos) { throw new UnsupportedOperationException("stand-in"); }
    public static Vec3 atCenterOf(Vec3i pos) { throw new UnsupportedOperationException("stand-in"); }
    public double x;
    public double y;
    public double z;
    public Vec3 add(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public double distanceToSqr(double x, double y, double z) { throw new UnsupportedOperationException("stand-in"); }
    public double distanceToSqr(Vec3 other) { throw new UnsupportedOperationException("stand-in"); }
    protected Vec3() { }
}
