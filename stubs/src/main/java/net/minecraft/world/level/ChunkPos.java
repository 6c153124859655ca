package net.minecraft.world.level;

public class ChunkPos {
    public static long pack(int x, int z) { throw new UnsupportedOperationException("stand-in"); }
    public int getMiddleBlockX() { throw new UnsupportedOperationException("stand-in"); }
    public int getMiddleBlockZ() { throw new UnsupportedOperationException("stand-in"); }
    public int getMinBlockX() { throw new UnsupportedOperationException("stand-in"); }
    public int getMinBlockZ() { throw new UnsupportedOperationException("stand-in"); }
    public long pack() { throw new UnsupportedOperationException("stand-in"); }
    public int x() { throw new UnsupportedOperationException("stand-in"); }
    public int z() { throw new UnsupportedOperationException("stand-in"); }
    protected ChunkPos() { }
}
