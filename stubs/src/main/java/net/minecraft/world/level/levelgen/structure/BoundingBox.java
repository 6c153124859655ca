package net.minecraft.world.level.levelgen.structure;

import net.minecraft.core.Vec3i;

public class BoundingBox {
    public BoundingBox(int minX, int minY, int minZ, int maxX, int maxY, int maxZ) { }
    public BoundingBox inflatedBy(int amount) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isInside(Vec3i pos) { throw new UnsupportedOperationException("stand-in"); }
    public int maxX() { throw new UnsupportedOperationException("stand-in"); }
    public int maxY() { throw new UnsupportedOperationException("stand-in"); }
    public int maxZ() { throw new UnsupportedOperationException("stand-in"); }
    public int minX() { throw new UnsupportedOperationException("stand-in"); }
    public int minY() { throw new UnsupportedOperationException("stand-in"); }
    public int minZ() { throw new UnsupportedOperationException("stand-in"); }
    protected BoundingBox() { }
}
