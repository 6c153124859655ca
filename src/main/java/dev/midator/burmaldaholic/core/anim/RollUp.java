package dev.midator.burmaldaholic.core.anim;

/**
 * Value roll-up for money reveals: the displayed value counts up instead of
 * appearing at once. Pure. Duration grows with the payout ratio so big hits
 * take longer to count.
 */
public final class RollUp {
    private RollUp() {}

    /**
     * Milliseconds for a roll-up: 600 plus 900 per decade of (1 + ratio),
     * clamped to [{@code minMs}, {@code maxMs}].
     */
    public static int durationMs(long ret, long stake, int minMs, int maxMs) {
        // A stake of zero or less gives ratio 0, which means 600 ms and no division by zero.
        double ratio = stake <= 0 ? 0.0 : (double) ret / stake;
        // Ratio 9 gives 600 + 900·log10(10) = 1500, and ratio 99 gives 2400. The 1e-9 keeps floor
        // from dropping a whole ms, and a negative ratio counts as 0.
        int d = (int) Math.floor(600.0 + 900.0 * Math.log10(1.0 + Math.max(0.0, ratio)) + 1e-9);
        return Math.max(minMs, Math.min(maxMs, d));
    }

    /** The displayed value at {@code phase} ∈[0,1]: eased count-up to {@code total}. Exact at 1. */
    public static long valueAt(long total, double phase) {
        // Both ends are exact: 0 at or below 0, and the full total at or above 1.
        if (phase >= 1.0) return total;
        if (phase <= 0.0) return 0;
        return (long) Math.floor(total * Ease.OUT_CUBIC.apply(phase));
    }

    /** Rising tick pitch (1.01^n), capped at 1.4. */
    public static float tickPitch(int n) {
        // 1.01^n first exceeds 1.4 at n = 34, so every tick from then on plays at 1.4.
        return (float) Math.min(1.4, Math.pow(1.01, n));
    }
}
