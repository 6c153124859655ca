package net.minecraft.world.phys;

import net.minecraft.core.BlockPos;

public class AABB {
    public AABB(BlockPos pos) { }
    public double maxX;
    public double maxY;
    public double maxZ;
    public double minX;
    public double minY;
    public double minZ;
    public AABB inflate(double amount) { throw new UnsupportedOperationException("stand-in"); }
    public AABB minmax(AABB other) { throw new UnsupportedOperationException("stand-in"); }
    public AABB setMaxY(double maxY) { throw new UnsupportedOperationException("stand-in"); }
    protected AABB() { }
}
