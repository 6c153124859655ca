package net.minecraft.core;

public class Vec3i {
    public int getX() { throw new UnsupportedOperationException("stand-in"); }
    public int getY() { throw new UnsupportedOperationException("stand-in"); }
    public int getZ() { throw new UnsupportedOperationException("stand-in"); }
    protected Vec3i() { }
}
