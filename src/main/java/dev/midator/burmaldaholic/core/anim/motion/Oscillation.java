package dev.midator.burmaldaholic.core.anim.motion;

/** Затухающие колебания. Время t в мс от старта, до старта — ноль. */
public final class Oscillation {
    private static final double TWO_PI = 2.0 * Math.PI;

    private Oscillation() {
    }

    /** Период в мс по частоте: 4гц->250, 6.25гц->160. */
    public static double periodOfHz(double hz) {
        // Written as !(hz > 0) so that NaN is rejected along with zero and negatives.
        if (!(hz > 0)) throw new IllegalArgumentException("hz " + hz);
        return 1000.0 / hz;
    }

    /** a·e^(-t/tau)·sin(2π·t/T). tau==0 -> без затухания. Первый ноль при t=0. */
    public static double dampedSin(double a, double tauMs, double periodMs, double tMs) {
        if (tMs < 0) return 0;
        return a * envelope(tauMs, tMs) * DetMath.sin(TWO_PI * tMs / periodMs);
    }

    /** a·e^(-t/tau)·cos(2π·t/T). */
    public static double dampedCos(double a, double tauMs, double periodMs, double tMs) {
        if (tMs < 0) return 0;
        return a * envelope(tauMs, tMs) * DetMath.cos(TWO_PI * tMs / periodMs);
    }

    /** Огибающая e^(-t/tau); tau==0 -> 1. */
    public static double envelope(double tauMs, double tMs) {
        // Negative times are clamped to 0, so for a positive tau the envelope never exceeds 1.
        return tauMs != 0 ? StrictMath.exp(-Math.max(0, tMs) / tauMs) : 1.0;
    }

    /** Затухающий синус, обрезанный по времени: при t > 3.912·tau (огибающая ниже 2%) ровно 0.
     *  При tau<=0 тоже 0. */
    public static double shake(double a, double tauMs, double periodMs, double tMs) {
        // Unlike dampedSin, tau 0 here gives silence, not an undamped shake. 3.912 is about ln 50,
        // so the cut comes where e^(-t/tau) falls to 1/50 = 2%.
        if (!(tauMs > 0) || tMs < 0 || tMs > tauMs * 3.912) return 0;
        return dampedSin(a, tauMs, periodMs, tMs);
    }
}
