package net.minecraft.core;

public class QuartPos {
    public static int fromBlock(int blockCoord) { throw new UnsupportedOperationException("stand-in"); }
    protected QuartPos() { }
}
