// Stand-in for Minecraft's SectionPos: only what the mod calls.
package net.minecraft.core;

public final class SectionPos {
    private SectionPos() {}

    public static int blockToSectionCoord(int coord) {
        return coord >> 4;
    }
}
