package dev.midator.burmaldaholic.core.anim.motion;

import dev.midator.burmaldaholic.core.anim.SeedMix;

/** Именованные RNG-потоки поверх SeedMix: значения выводятся из (seed, имени потока, индекса). */
public final class MotionRng {
    private final SeedMix.FxRng rng;
    private final int mixed;

    private MotionRng(int mixed) {
        this.mixed = mixed;
        // Each instance builds its own generator from the mixed seed, so two instances never share
        // generator state.
        this.rng = new SeedMix.FxRng(mixed);
    }

    /** Поток idx внутри именованного потока stream. */
    public static MotionRng of(int seed, String stream, int idx) {
        // The stream name is hashed, so any string works as a stream key.
        return new MotionRng(SeedMix.mix(seed, SeedMix.hash(stream), idx));
    }

    /** Поток с дополнительным индексом sub. */
    public static MotionRng of(int seed, String stream, int idx, int sub) {
        return new MotionRng(SeedMix.mix(seed, SeedMix.hash(stream), idx, sub));
    }

    /** Смешанный сид потока. */
    public int seed() {
        return mixed;
    }

    public long nextU32() {
        return rng.nextU32();
    }

    public int nextInt(int bound) {
        return rng.nextInt(bound);
    }

    public double nextDouble() {
        return rng.nextDouble();
    }

    /** [lo, hi). */
    public double range(double lo, double hi) {
        // Example: range(2, 5) with a draw of 0.5 gives 3.5.
        return lo + (hi - lo) * rng.nextDouble();
    }

    /** [lo, hi] целые включительно. */
    public int rangeInt(int lo, int hi) {
        if (hi < lo) throw new IllegalArgumentException(lo + ".." + hi);
        // There are hi - lo + 1 possible values: rangeInt(3, 5) draws from 3, 4 and 5.
        return lo + rng.nextInt(hi - lo + 1);
    }

    /** true с вероятностью p. */
    public boolean chance(double p) {
        return rng.nextDouble() < p;
    }

    /** -1 или +1. */
    public int sign() {
        return rng.nextInt(2) == 0 ? -1 : 1;
    }

    /** Вокруг center на ±frac: jitter(40dp, 0.15) = 34..46dp. */
    public double jitter(double center, double frac) {
        return center * (1.0 + range(-frac, frac));
    }

    /** Индекс по весам: weighted(2, 1) выбирает 0 и 1 в отношении 2:1. */
    public int weighted(int... weights) {
        int total = 0;
        for (int w : weights) {
            // Zero weights are accepted but never chosen; negative weights are rejected.
            if (w < 0) throw new IllegalArgumentException("weight " + w);
            total += w;
        }
        if (total <= 0) throw new IllegalArgumentException("no weight");
        // Example with weights (2, 1): total is 3, draws 0 and 1 give index 0, and draw 2 gives
        // index 1.
        int r = rng.nextInt(total);
        for (int i = 0; i < weights.length; i++) {
            r -= weights[i];
            if (r < 0) return i;
        }
        return weights.length - 1;
    }
}
