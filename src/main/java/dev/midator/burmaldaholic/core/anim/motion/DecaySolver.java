package dev.midator.burmaldaholic.core.anim.motion;

/**
 * Exponential decay solver for a rotation that must ease from an inflow rate to a
 * resting rate while covering a given angle.
 *
 * <p>Over a segment of duration {@code T} the end rates are pinned &mdash;
 * {@code omega(0) = omegaS}, {@code omega(T) = omegaD} &mdash; and the rate in
 * between eases exponentially from one toward the other:
 *
 * <pre>
 *   omega(s) = omegaD + (omegaS - omegaD) * (exp(-k*x) - exp(-k)) / (1 - exp(-k)),
 *   x(s) = s / T
 * </pre>
 *
 * which is monotonic from {@code omegaS} to {@code omegaD} for every {@code k > 0}
 * and tends to a linear ramp as {@code k -> 0}. The traversed angle is therefore a
 * one-parameter family in {@code k}. {@link #solve} picks, by bisection, the {@code k}
 * that makes the integrated angle equal the target; {@link #kForDecel} picks the
 * {@code k} that makes the deceleration at the start of the segment match a given value.
 *
 * <p>Pure function &mdash; no Minecraft imports.
 */
public final class DecaySolver {

    /**
     * This is only an upper bound; both bisections also stop once the midpoint can no longer split
     * the interval.
     */
    private static final int MAX_ITER = 200;

    private DecaySolver() {
    }

    /**
     * A solved decay.
     *
     * @param k        chosen stiffness parameter
     * @param ok       whether the target angle is reachable within {@code [kMin, kMax]}
     *                 (when {@code false}, {@code k} is the nearer bound)
     * @param theta    the integrated rotation actually produced
     * @param residual {@code target - theta}
     * @param omegaS   inflow rate, as passed to {@link #solve}
     * @param omegaD   resting rate, as passed to {@link #solve}
     * @param T        segment duration
     * @param kNat     natural decay rate, carried through (also used as {@code k} when the rates are equal)
     */
    public record Solution(double k, boolean ok, double theta, double residual,
                           double omegaS, double omegaD, double T, double kNat) {

        /** Instantaneous rotation rate at time {@code s}. */
        public double omega(double s) {
            return DecaySolver.omega(k, omegaS, omegaD, T, s);
        }

        /** Integrated rotation at time {@code s}. */
        public double angle(double s) {
            return DecaySolver.angle(k, omegaS, omegaD, T, s);
        }

        /**
         * Deceleration {@code -d omega / ds} at {@code s}:
         * {@code (omegaS - omegaD) * k * exp(-k*x) / (T * (1 - exp(-k)))}.
         */
        public double decel(double s) {
            double x = Math.max(0.0, Math.min(1.0, s / T));
            return (omegaS - omegaD) * k * StrictMath.exp(-k * x) / (T * oneMinusExp(k));
        }
    }

    /**
     * Solves the exponential decay for {@code k} such that the traversed angle equals
     * {@code target}.
     *
     * @param omegaS inflow rate
     * @param omegaD resting rate
     * @param T      segment duration
     * @param target required rotation over the segment
     * @param kNat   natural decay rate (carried through)
     * @param kMin   lower bound of {@code k}
     * @param kMax   upper bound of {@code k}; when the target is out of reach of
     *               {@code [kMin, kMax]} the nearer bound is returned with {@code ok == false}
     */
    public static Solution solve(double omegaS, double omegaD, double T,
                                 double target, double kNat, double kMin, double kMax) {
        // The negated tests also reject NaN. k must be positive because omega and angle divide by
        // 1 - exp(-k).
        if (!(T > 0) || !Double.isFinite(T) || !(kMin > 0) || !(kMax >= kMin) || !Double.isFinite(kMax)
                || !Double.isFinite(target) || !Double.isFinite(omegaS) || !Double.isFinite(omegaD)) {
            throw new IllegalArgumentException("T " + T + " k [" + kMin + ", " + kMax + "] target " + target);
        }

        // Degenerate equal-endpoint: omega(s) is constantly omegaD, so theta = T*omegaD for any k.
        if (omegaS == omegaD) {
            double th = T * omegaD;
            // The tolerance is relative with a floor of 1, so an angle of 1000 allows a residual
            // of up to 1e-6.
            boolean ok = Math.abs(target - th) <= 1e-9 * Math.max(1.0, Math.abs(th));
            return new Solution(kNat, ok, th, target - th, omegaS, omegaD, T, kNat);
        }

        // G falls from 1/2 toward 0 as k grows, so theta runs from T * (omegaS + omegaD) / 2
        // toward T * omegaD. With omegaS 10, omegaD 2 and T 1, theta is about 6 near k = 0, 5.34
        // at k = 1, and approaches 2 for large k.
        boolean decreasing = omegaS > omegaD;
        double thLo = theta(kMin, omegaS, omegaD, T);
        double thHi = theta(kMax, omegaS, omegaD, T);
        double reachMax = Math.max(thLo, thHi);
        double reachMin = Math.min(thLo, thHi);

        if (target > reachMax || target < reachMin) {
            // Out of reach: clamp to the bound whose angle is nearer the target.
            boolean high = target > reachMax;
            // When decreasing, theta is largest at kMin, so a target above the reach clamps to
            // kMin; the increasing case mirrors this.
            double k = (high == decreasing) ? kMin : kMax;
            double th = theta(k, omegaS, omegaD, T);
            return new Solution(k, false, th, target - th, omegaS, omegaD, T, kNat);
        }

        // Bisect over k in the direction where theta is monotone.
        double lo = kMin;
        double hi = kMax;
        for (int i = 0; i < MAX_ITER; i++) {
            double mid = 0.5 * (lo + hi);
            if (mid <= lo || mid >= hi) {
                break;
            }
            double f = theta(mid, omegaS, omegaD, T) - target;
            if (f == 0.0) {
                lo = hi = mid;
                break;
            }
            // When decreasing and theta overshoots, a larger k lowers it, so the lower end moves
            // up.
            if ((f > 0) == decreasing) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        double fLo = theta(lo, omegaS, omegaD, T) - target;
        double fHi = theta(hi, omegaS, omegaD, T) - target;
        // The returned k is whichever final endpoint leaves the smaller residual, and ok stays
        // true even when that residual is not zero.
        double k = Math.abs(fLo) <= Math.abs(fHi) ? lo : hi;
        double th = theta(k, omegaS, omegaD, T);
        return new Solution(k, true, th, target - th, omegaS, omegaD, T, kNat);
    }

    /**
     * Integrated rotation {@code theta(k)} over the whole segment:
     * {@code theta = T * (omegaD + (omegaS - omegaD) * G(k))} with
     * {@code G(k) = 1/k - 1/(exp(k) - 1)}. Monotonic in {@code k} (decreasing
     * when {@code omegaS > omegaD}, increasing otherwise).
     */
    public static double theta(double k, double omegaS, double omegaD, double T) {
        return T * (omegaD + (omegaS - omegaD) * bigG(k));
    }

    /**
     * Writes the {@code {lo, hi}} reach of {@code theta} over {@code k in [kMin, kMax]}
     * into {@code out[0..1]}.
     */
    public static void reach(double omegaS, double omegaD, double T, double kMin, double kMax, double[] out) {
        double a = theta(kMin, omegaS, omegaD, T);
        double b = theta(kMax, omegaS, omegaD, T);
        out[0] = Math.min(a, b);
        out[1] = Math.max(a, b);
    }

    /** {@code G(k) = 1/k - 1/(exp(k) - 1)} with a series for small {@code k}. */
    public static double bigG(double k) {
        // Below 1e-3 the direct form subtracts two terms near 1/k and loses digits. The series
        // error there is of order k^5.
        if (k < 1e-3) {
            // lim_{k->0} G = 1/2 ; series 1/2 - k/12 + k^3/720
            return 0.5 - k / 12.0 + k * k * k / 720.0;
        }
        double om = oneMinusExp(k);
        // This uses 1/(exp(k) - 1) = exp(-k) / (1 - exp(-k)), so only the expm1-based denominator
        // is needed.
        return (om / k - StrictMath.exp(-k)) / om;
    }

    /** Instantaneous rate {@code omega} at time {@code s}, clamped to the segment. */
    public static double omega(double k, double omegaS, double omegaD, double T, double s) {
        // Times outside [0, T] return the end rates.
        double x = Math.max(0.0, Math.min(1.0, s / T));
        // E(x) = (exp(-k*x) - exp(-k)) / (1 - exp(-k)); E(0) = 1, E(1) = 0
        return omegaD + (omegaS - omegaD) * (StrictMath.exp(-k * x) - StrictMath.exp(-k)) / oneMinusExp(k);
    }

    /** Integrated rotation {@code theta(s) = integral of omega over [0, s]}. */
    public static double angle(double k, double omegaS, double omegaD, double T, double s) {
        double x = Math.max(0.0, Math.min(1.0, s / T));
        // integral_0^x E dx = [ -expm1(-k*x)/k - x*exp(-k) ] / (1 - exp(-k))
        double integ = T * (-StrictMath.expm1(-k * x) / k - x * StrictMath.exp(-k)) / oneMinusExp(k);
        return omegaD * x * T + (omegaS - omegaD) * integ;
    }

    /**
     * Solves for the {@code k} that makes {@link Solution#decel} at the start of the segment,
     * {@code (omegaS - omegaD) * k / (T * (1 - exp(-k)))}, equal {@code decel}.
     *
     * <p>Returns {@code kMin} when the rates do not decrease or when {@code kMin} already
     * decelerates at least that much, and {@code kMax} when {@code kMax} decelerates no more.
     */
    public static double kForDecel(double omegaS, double omegaD, double T, double decel, double kMin, double kMax) {
        // the start decel k / (1 - exp(-k)) increases with k, so bisect upwards
        double lo = kMin;
        double hi = kMax;
        double d = omegaS - omegaD;
        // Equal or rising rates have no start deceleration to match.
        if (d <= 0) {
            // nothing to decelerate
            return kMin;
        }
        // k / (1 - exp(-k)) tends to 1 as k -> 0, so the weakest start decel is about (omegaS -
        // omegaD) / T. At k = 1 it is about 1.58 times that.
        if (d * lo / (T * oneMinusExp(lo)) >= decel) {
            return kMin;
        }
        if (d * hi / (T * oneMinusExp(hi)) <= decel) {
            return kMax;
        }
        for (int i = 0; i < MAX_ITER; i++) {
            double mid = 0.5 * (lo + hi);
            if (mid <= lo || mid >= hi) {
                break;
            }
            double f = d * mid / (T * oneMinusExp(mid)) - decel;
            if (f < 0) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        // This returns the midpoint of the last bracket, not an exact match for decel.
        return 0.5 * (lo + hi);
    }

    private static double oneMinusExp(double k) {
        return -StrictMath.expm1(-k);
    }
}
