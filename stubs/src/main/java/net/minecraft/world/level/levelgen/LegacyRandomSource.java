// Stand-in for Minecraft's LegacyRandomSource: only what the mod calls.
package net.minecraft.world.level.levelgen;

import net.minecraft.util.RandomSource;

/** The 48-bit linear congruential generator, as java.util.Random. */
public class LegacyRandomSource implements RandomSource {
    private static final long MULTIPLIER = 0x5DEECE66DL;
    private long seed;

    public LegacyRandomSource(long seed) {
        setSeed(seed);
    }

    @Override
    public void setSeed(long seed) {
        this.seed = (seed ^ MULTIPLIER) & ((1L << 48) - 1);
    }

    /**
     * This is a plain field update with no concurrency check; Minecraft's keeps the seed in an
     * AtomicLong and throws when two threads advance it at once.
     */
    protected int next(int bits) {
        seed = (seed * MULTIPLIER + 0xBL) & ((1L << 48) - 1);
        return (int) (seed >>> (48 - bits));
    }

    @Override public int nextInt() { return next(32); }
    @Override public long nextLong() { return ((long) next(32) << 32) + next(32); }
    @Override public boolean nextBoolean() { return next(1) != 0; }
    @Override public float nextFloat() { return next(24) / (float) (1 << 24); }
    @Override public double nextDouble() { return (((long) next(26) << 27) + next(27)) * 0x1.0p-53; }

    @Override
    public int nextInt(int bound) {
        if (bound <= 0) throw new IllegalArgumentException("Bound must be positive");
        if ((bound & -bound) == bound) return (int) ((long) bound * next(31) >> 31);
        int bits, val;
        do {
            bits = next(31);
            val = bits % bound;
        } while (bits - val + (bound - 1) < 0);
        return val;
    }
}
