// Stand-in for Minecraft's QuartPos: only what the mod calls.
package net.minecraft.core;

public final class QuartPos {
    private QuartPos() {}

    public static int fromBlock(int blockCoord) {
        return blockCoord >> 2;
    }
}
