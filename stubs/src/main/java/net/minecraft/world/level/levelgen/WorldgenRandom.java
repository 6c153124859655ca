package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class WorldgenRandom extends LegacyRandomSource {
    public WorldgenRandom(RandomSource source) { }
    public void setLargeFeatureSeed(long seed, int chunkX, int chunkZ) { throw new UnsupportedOperationException("stand-in"); }
    protected WorldgenRandom() { }
}
