package dev.midator.burmaldaholic.core.ui;

import dev.midator.burmaldaholic.client.anim.Tween;
import dev.midator.burmaldaholic.core.anim.Ease;

/**
 * A balance readout that counts toward its target instead of jumping. A retarget starts from the
 * value shown at that moment; bigger changes count a little longer. Times are in milliseconds.
 * A {@link Tween} eases the gap to the target, so the value at rest is exact.
 */
public final class BalanceTicker {
    private static final int MIN_MS = 300;
    private static final int MAX_MS = 1200;

    private final Tween gap = new Tween();
    private long to;

    /** Shows {@code value} at once. */
    public void snap(long value) {
        to = value;
        gap.set(0);
    }

    /** Counts toward {@code target}; with reduced motion it snaps. */
    public void retarget(long target, long nowMs, boolean reduceMotion) {
        long from = value(nowMs);
        double digits = Math.log10(1.0 + Math.abs((double) target - from));
        gap.set(from - target).retarget(0, nowMs, reduceMotion ? 0 : (int) Math.min(MAX_MS, MIN_MS + 150 * digits), Ease.OUT_CUBIC);
        to = target;
    }

    public long target() {
        return to;
    }

    public long value(long nowMs) {
        return to + Math.round((double) gap.value(nowMs));
    }

    /** Whether the count is still running. */
    public boolean active(long nowMs) {
        return !gap.done(nowMs);
    }

    /** +1 counting up, -1 counting down, 0 at rest. */
    public int direction(long nowMs) {
        return (int) -Math.signum(gap.value(nowMs));
    }
}
