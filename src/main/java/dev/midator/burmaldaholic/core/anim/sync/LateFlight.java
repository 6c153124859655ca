/*
 * Computes a 0..1 progress for an animation that may first be seen after it was dealt, squeezing
 * what is left of it into the remaining time.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public final class LateFlight {
    public static final double MIN_MS = 120.0;

    private LateFlight() {}

    public static double progress(double nowMs, double dealMs, double seenMs, double durMs, double minMs) {
        // The negated comparison also sends a NaN seenMs down the on-time path.
        if (!(seenMs > dealMs))
            return clamp((nowMs - dealMs) / durMs);
        // Example: dealt at 0, seen at 900, duration 1000 gives max(120, 100) = 120 ms, counted
        // from the moment it was seen.
        double dur = Math.max(minMs, durMs - (seenMs - dealMs));
        return clamp((nowMs - seenMs) / dur);
    }

    public static double progress(double nowMs, double dealMs, double seenMs, double durMs) {
        return progress(nowMs, dealMs, seenMs, durMs, MIN_MS);
    }

    private static double clamp(double u) {
        return u <= 0.0 ? 0.0 : (u >= 1.0 ? 1.0 : u);
    }
}
