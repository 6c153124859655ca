package net.minecraft.world.phys.shapes;

import com.mojang.math.Axis;
import net.minecraft.core.Direction;

public abstract class VoxelShape {
    public boolean isEmpty() { throw new UnsupportedOperationException("stand-in"); }
    public double max(Direction.Axis axis) { throw new UnsupportedOperationException("stand-in"); }
    public VoxelShape optimize() { throw new UnsupportedOperationException("stand-in"); }
    protected VoxelShape() { }
}
