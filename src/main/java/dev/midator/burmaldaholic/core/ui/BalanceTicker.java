package dev.midator.burmaldaholic.core.ui;

import dev.midator.burmaldaholic.core.anim.Ease;

/**
 * A balance readout that counts toward its target instead of jumping. A retarget starts from the
 * value shown at that moment; bigger changes count a little longer. Times are in milliseconds.
 */
public final class BalanceTicker {
    private static final int MIN_MS = 300;
    private static final int MAX_MS = 1200;

    private long from;
    private long to;
    private long startMs;
    private int durMs;

    /** Shows {@code value} at once. */
    public void snap(long value) {
        from = to = value;
        durMs = 0;
    }

    /** Counts toward {@code target}; with reduced motion it snaps. */
    public void retarget(long target, long nowMs, boolean reduceMotion) {
        from = value(nowMs);
        to = target;
        startMs = nowMs;
        double digits = Math.log10(1.0 + Math.abs((double) target - from));
        durMs = reduceMotion ? 0 : (int) Math.min(MAX_MS, MIN_MS + 150 * digits);
    }

    public long target() {
        return to;
    }

    public long value(long nowMs) {
        if (!active(nowMs)) return nowMs < startMs ? from : to;
        double e = Ease.OUT_CUBIC.apply((nowMs - startMs) / (double) durMs);
        return from + Math.round((to - from) * e);
    }

    /** Whether the count is still running. */
    public boolean active(long nowMs) {
        return durMs > 0 && nowMs >= startMs && nowMs < startMs + durMs;
    }

    /** +1 counting up, -1 counting down, 0 at rest. */
    public int direction(long nowMs) {
        return active(nowMs) ? Long.signum(to - from) : 0;
    }
}
