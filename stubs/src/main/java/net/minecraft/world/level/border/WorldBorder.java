package net.minecraft.world.level.border;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.ChunkPos;

public class WorldBorder {
    public boolean isWithinBounds(BlockPos pos) { throw new UnsupportedOperationException("stand-in"); }
    public boolean isWithinBounds(ChunkPos pos) { throw new UnsupportedOperationException("stand-in"); }
    protected WorldBorder() { }
}
