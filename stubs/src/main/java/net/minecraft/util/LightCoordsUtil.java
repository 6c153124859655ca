package net.minecraft.util;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockAndTintGetter;

public class LightCoordsUtil {
    public static int getLightCoords(BlockAndTintGetter level, BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public static int max(int a, int b) { throw new UnsupportedOperationException("stand-in"); }
    public static int pack(int block, int sky) { throw new UnsupportedOperationException("stand-in"); }
    protected LightCoordsUtil() { }
}
