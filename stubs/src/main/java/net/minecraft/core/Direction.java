package net.minecraft.core;

import com.mojang.math.Axis;
import java.util.Iterator;
import net.minecraft.util.StringRepresentable;

public enum Direction implements StringRepresentable {
    NORTH, UP;
    public static Direction fromYRot(double yRot) { throw new UnsupportedOperationException("stand-in"); }
    public int get2DDataValue() { throw new UnsupportedOperationException("stand-in"); }
    public Direction.Axis getAxis() { throw new UnsupportedOperationException("stand-in"); }
    public Direction getOpposite() { throw new UnsupportedOperationException("stand-in"); }
    public int getStepX() { throw new UnsupportedOperationException("stand-in"); }
    public int getStepY() { throw new UnsupportedOperationException("stand-in"); }
    public int getStepZ() { throw new UnsupportedOperationException("stand-in"); }
    public float toYRot() { throw new UnsupportedOperationException("stand-in"); }

    public enum Axis {
        Y;
        public boolean isVertical() { throw new UnsupportedOperationException("stand-in"); }
    }

    public enum Plane implements Iterable<Direction> {
        HORIZONTAL;
        public Iterator<Direction> iterator() { throw new UnsupportedOperationException("stand-in"); }
    }
    public String getSerializedName() { throw new UnsupportedOperationException("stand-in"); }

}
