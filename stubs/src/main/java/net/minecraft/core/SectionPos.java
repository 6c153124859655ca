package net.minecraft.core;

public class SectionPos {
    public static int blockToSectionCoord(int coord) { throw new UnsupportedOperationException("stand-in"); }
    protected SectionPos() { }
}
