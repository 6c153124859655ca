package dev.midator.burmaldaholic.games.roulette.logic;

/**
 * Analytic rotor kinematics — pure math, no game types, no Minecraft types.
 *
 * <h2>Model</h2>
 * <p>Idle: first-order relaxation toward {@link #OMEGA_IDLE} with time constant
 * {@link #TAU_MS}. Push: ramp from the starting omega to {@link #OMEGA_PUSH} over
 * {@link #PUSH_MS}, then relax toward idle.
 *
 * <ul>
 *   <li>Idle angle integral: {@code ∫₀ᵗ (I + (ω₀ − I) e^(−s/τ)) ds}
 *       {@code = I·t + (ω₀ − I)·τ·(1 − e^(−t/τ))}.
 *   <li>Idle omega: {@code I + (ω₀ − I)·e^(−t/τ)}.
 *   <li>Push omega: {@code ω₀ + (P − ω₀)·(1 − (1 − x)³)} on {@code x = t/dur}; its
 *       integral uses the shape {@code s(x) = x + ((1 − x)⁴ − 1) / 4}.
 * </ul>
 *
 * <h2>Integer contract</h2>
 * Angle and omega are quantized to {@code centi = round(v × 100)} by
 * {@link #centiAngle(double)} and {@link #centiOmega(double)}.
 */
public record RotorModel(double angle0, double omega0, int dir, boolean push) {

    /** Idle relaxation target (deg/s). */
    public static final double OMEGA_IDLE = 36.0;

    /** Push kick target (deg/s). */
    public static final double OMEGA_PUSH = 150.0;

    /** Idle relaxation time constant (ms). */
    public static final double TAU_MS = 14000.0;

    /** Duration of the push ramp (ms). */
    public static final double PUSH_MS = 400.0;

    /**
     * dir must be exactly 1 or -1 because it scales OMEGA_IDLE and OMEGA_PUSH. A non-finite anchor
     * would make every later angle and omega non-finite.
     */
    public RotorModel {
        if (dir != 1 && dir != -1)
            throw new IllegalArgumentException("dir " + dir);
        if (!Double.isFinite(angle0) || !Double.isFinite(omega0))
            throw new IllegalArgumentException("rotor " + angle0 + " " + omega0);
    }

    /** Idle rotor anchored at a seed-derived angle; the seed is wrapped into 0..35999 centi-degrees. */
    public static RotorModel idle(int seed) {
        // Negative seeds wrap too: seed -1 gives 35999, so the anchor is 359.99 deg.
        return new RotorModel(Math.floorMod(seed, 36000) / 100.0, OMEGA_IDLE, 1, false);
    }

    /** Freshly launched rotor, anchored at the given angle and omega. */
    public static RotorModel launch(double angle, double omega, int dir) {
        return new RotorModel(angle, omega, dir, true);
    }

    /** Wheel-local angle (deg) {@code tMs} after the anchor. Negative {@code t} clamps to 0. */
    public double angle(double tMs) {
        double t = Math.max(0.0, tMs);
        double idle = dir * OMEGA_IDLE;
        // -expm1(-t/τ) equals 1 - e^(-t/τ) but keeps precision when t is small compared with
        // TAU_MS.
        if (!push)
            return angle0 + idle * t / 1000.0
                    + (omega0 - idle) * TAU_MS / 1000.0 * -StrictMath.expm1(-t / TAU_MS);
        double p = dir * OMEGA_PUSH;
        if (t <= PUSH_MS)
            return angle0 + pushIntegral(t, p);
        // The ramp ends exactly at p, so relaxation starts from p at PUSH_MS. Angle and omega both
        // stay continuous across the boundary.
        double a = angle0 + pushIntegral(PUSH_MS, p);
        double s = t - PUSH_MS;
        return a + idle * s / 1000.0
                + (p - idle) * TAU_MS / 1000.0 * -StrictMath.expm1(-s / TAU_MS);
    }

    /** Instantaneous angular speed (deg/s) at {@code tMs}. Negative {@code t} clamps to 0. */
    public double omega(double tMs) {
        double t = Math.max(0.0, tMs);
        double idle = dir * OMEGA_IDLE;
        if (!push)
            return idle + (omega0 - idle) * StrictMath.exp(-t / TAU_MS);
        double p = dir * OMEGA_PUSH;
        if (t <= PUSH_MS) {
            double x = t / PUSH_MS, om = 1.0 - x;
            // The slope of 1-(1-x)^3 is zero at x=1, so omega flattens into p with no kink when
            // relaxation takes over.
            return omega0 + (p - omega0) * (1.0 - om * om * om); // 1 - (1-x)^3: velocity-continuous
        }
        return idle + (p - idle) * StrictMath.exp(-(t - PUSH_MS) / TAU_MS);
    }

    /** ∫₀ᵗ omega ds for the push phase, with the shape applied in
     *  {@code x = t/dur}. Closed form: see class docs. */
    private double pushIntegral(double t, double target) {
        double x = t / PUSH_MS, om = 1.0 - x;
        // At x=1 the shape is 0.75. With omega0=36 and p=-150, the full ramp turns 36·0.4 +
        // (-186)·0.75·0.4 = 14.4 - 55.8 = -41.4 deg.
        double shape = x + (om * om * om * om - 1.0) / 4.0; // x + ((1 − x)⁴ − 1)/4
        return omega0 * t / 1000.0 + (target - omega0) * shape * PUSH_MS / 1000.0;
    }

    /** Degrees → centi-degrees, wrapped into {@code [0, 36000)}. {@code Math.floorMod}
     *  floors the remainder, so negative inputs wrap to non-negative and the
     *  result never reaches 36000. */
    public static int centiAngle(double deg) {
        // Math.round returns long; floorMod with a long keeps the result non-negative
        // in [0, divisor). The cast never loses non-zero bits because divisor is 36000,
        // so the result fits in int trivially.
        long c = Math.round(deg * 100.0);
        // Example: -1.0 deg rounds to -100 and wraps to 35900, while 360.004 deg rounds to 36000
        // and wraps to 0.
        return (int) Math.floorMod(c, 36000L);
    }

    /**
     * Signed centi-deg/s, 1e-2 resolution. Omega is not wrapped (it is a rate-of-change,
     * not an angle), so the rounded value is returned directly.
     */
    public static int centiOmega(double degPerS) {
        return (int) Math.round(degPerS * 100.0);
    }
}
