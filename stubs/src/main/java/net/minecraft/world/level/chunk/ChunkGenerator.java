package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

public abstract class ChunkGenerator {
    public int getBaseHeight(int x, int z, Heightmap.Types type, LevelHeightAccessor level, RandomState randomState) { throw new UnsupportedOperationException("stand-in"); }
    public int getSeaLevel() { throw new UnsupportedOperationException("stand-in"); }
    protected ChunkGenerator() { }
}
