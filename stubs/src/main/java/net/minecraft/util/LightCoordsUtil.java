// Stand-in for Minecraft's LightCoordsUtil: only what the mod calls.
package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

/** Packed light coordinates: block light (0-15) in bits 4-7, sky light (0-15) in bits 20-23. */
public final class LightCoordsUtil {
    private LightCoordsUtil() {
    }

    /** The stand-in world has no light engine: every position has full sky light and no block light. */
    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) {
        return pack(0, 15);
    }

    public static int pack(int block, int sky) {
        return block << 4 | sky << 20;
    }

    /** The brighter of two lights, block and sky taken apart. */
    public static int max(int a, int b) {
        return pack(Math.max(block(a), block(b)), Math.max(sky(a), sky(b)));
    }

    private static int block(int coords) {
        return coords >> 4 & 15;
    }

    private static int sky(int coords) {
        return coords >> 20 & 15;
    }
}
