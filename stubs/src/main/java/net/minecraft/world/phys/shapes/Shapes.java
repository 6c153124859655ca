package net.minecraft.world.phys.shapes;

public class Shapes {
    public static VoxelShape block() { throw new UnsupportedOperationException("stand-in"); }
    public static VoxelShape box(double minX, double minY, double minZ, double maxX, double maxY, double maxZ) { throw new UnsupportedOperationException("stand-in"); }
    public static VoxelShape empty() { throw new UnsupportedOperationException("stand-in"); }
    public static VoxelShape or(VoxelShape first, VoxelShape... others) { throw new UnsupportedOperationException("stand-in"); }
    protected Shapes() { }
}
