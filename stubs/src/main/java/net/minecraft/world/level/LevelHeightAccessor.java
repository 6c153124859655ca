package net.minecraft.world.level;

import net.minecraft.core.BlockPos;

public interface LevelHeightAccessor {
    default int getMaxY() { throw new UnsupportedOperationException("stand-in"); }
    default int getMinY() { throw new UnsupportedOperationException("stand-in"); }
    default boolean isOutsideBuildHeight(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
}
