package dev.midator.burmaldaholic.core.economy;

/** Caps on stall perk rates. */
public final class RebateCaps {
    public static final double MAX_CASHBACK = 0.50;
    public static final double MAX_COMP_PLUS_CASHBACK = 0.35;

    private RebateCaps() {}

    public static double cashback(double rate) {
        // NaN and infinities become 0; finite rates clamp to [0, 0.50].
        return Double.isFinite(rate) ? Math.max(0.0, Math.min(MAX_CASHBACK, rate)) : 0.0;
    }

    /** Comp capped so comp + cashback stays at most 35%. */
    public static double comp(double rate, double cashbackRate) {
        if (!Double.isFinite(rate) || rate <= 0.0) return 0.0;
        // Cashback 0.20 leaves 0.15 for comp; cashback 0.50 leaves none.
        return Math.min(rate, Math.max(0.0, MAX_COMP_PLUS_CASHBACK - cashback(cashbackRate)));
    }
}
