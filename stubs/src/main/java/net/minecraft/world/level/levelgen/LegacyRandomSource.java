package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

public class LegacyRandomSource implements RandomSource {
    public LegacyRandomSource(long seed) { }
    protected LegacyRandomSource() { }
    public float nextFloat() { throw new UnsupportedOperationException("stand-in"); }
    public int nextInt(int bound) { throw new UnsupportedOperationException("stand-in"); }

}
