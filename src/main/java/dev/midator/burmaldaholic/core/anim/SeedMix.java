package dev.midator.burmaldaholic.core.anim;

/**
 * Deterministic seed mixing for animation: server and clients derive the same sub-seeds and
 * random streams from a round's seed, so effects replay identically everywhere.
 */
public final class SeedMix {
    private SeedMix() {}

    /** Mixes a seed with further parts (stream hash, index, ...) into a well-spread 32-bit seed. */
    public static int mix(int seed, int... parts) {
        int h = fmix(seed);
        for (int p : parts) h = fmix(h * 0x9E3779B9 + p);
        return h;
    }

    /** A stable 32-bit hash of a stream name (FNV-1a over its chars, then mixed). */
    public static int hash(String s) {
        int h = 0x811C9DC5;
        for (int i = 0; i < s.length(); i++) h = (h ^ s.charAt(i)) * 0x01000193;
        return fmix(h);
    }

    /** Murmur3's 32-bit finaliser. */
    private static int fmix(int h) {
        h ^= h >>> 16;
        h *= 0x85EBCA6B;
        h ^= h >>> 13;
        h *= 0xC2B2AE35;
        return h ^ (h >>> 16);
    }

    /** A small, fast random stream over a 32-bit state (mulberry32); not for odds. */
    public static final class FxRng {
        private int state;

        public FxRng(int seed) {
            this.state = seed;
        }

        /** The next value as an unsigned 32-bit number. */
        public long nextU32() {
            int z = state += 0x6D2B79F5;
            z = (z ^ (z >>> 15)) * (z | 1);
            z ^= z + (z ^ (z >>> 7)) * (z | 61);
            return (z ^ (z >>> 14)) & 0xFFFFFFFFL;
        }

        /** Uniform in [0, bound). */
        public int nextInt(int bound) {
            if (bound <= 0) throw new IllegalArgumentException("bound " + bound);
            return (int) ((nextU32() * bound) >>> 32);
        }

        /** Uniform in [0, 1). */
        public double nextDouble() {
            return nextU32() / 4294967296.0;
        }
    }
}
