package dev.midator.burmaldaholic.core.anim.motion;

/**
 * Deterministic scalar math for the motion core.
 *
 * <p>{@link #sin}/{@link #cos} reduce the argument by a multiple of {@code pi/2} to a
 * small remainder and evaluate fdlibm&rsquo;s fixed-coefficient kernels using only
 * exactly specified IEEE-754 operations and literal constants, so the result is the
 * same on every conforming JVM. Arguments of magnitude {@code 1e6} or more, and NaN,
 * fall back to {@link StrictMath}.
 */
public final class DetMath {

    private static final double INV_PIO2 = 6.36619772367581382433e-01;   // 2/pi
    /**
     * Each part of pi/2 holds few enough bits that n times it is exact while |n| is below 2^20.
     * LIMIT caps n near 636620.
     */
    private static final double PIO2_1 = 1.57079632673412561417e+00;      // pi/2 high
    private static final double PIO2_2 = 6.07710050630396597660e-11;      // pi/2 low
    private static final double PIO2_3 = 2.02226624879595063154e-21;      // pi/2 lower

    /**
     * Past this bound, n * PIO2_1 would no longer be exact, so StrictMath's full argument
     * reduction takes over.
     */
    private static final double LIMIT = 1.0e6;

    private static final double S1 = -1.66666666666666324348e-01;
    private static final double S2 = 8.33333333332248946124e-03;
    private static final double S3 = -1.98412698298579493134e-04;
    private static final double S4 = 2.75573137070700676789e-06;
    private static final double S5 = -2.50507602534068634195e-08;
    private static final double S6 = 1.58969099521155010221e-10;
    private static final double C1 = 4.16666666666666019037e-02;
    private static final double C2 = -1.38888888888741095749e-03;
    private static final double C3 = 2.48015872894767294178e-05;
    private static final double C4 = -2.75573143513906633035e-07;
    private static final double C5 = 2.08757232129817482790e-09;
    private static final double C6 = -1.13596475577881948265e-11;

    private DetMath() {
    }

    /** Deterministic sine. NaN/Inf propagate as NaN. */
    public static double sin(double x) {
        // The negated test also sends NaN and infinities to StrictMath.
        if (!(Math.abs(x) < LIMIT)) {
            return StrictMath.sin(x);   // huge or NaN: rare slow path
        }
        // rint ties to even, and either way r stays within about pi/4 of zero.
        double n = Math.rint(x * INV_PIO2);
        double r = reduce(x, n);
        // n is integral here, so the long cast is exact. Its low two bits pick the quadrant, and
        // two's complement maps n = -1 to 3.
        return switch ((int) (((long) n) & 3)) {
            case 0 -> kSin(r);
            case 1 -> kCos(r);
            case 2 -> -kSin(r);
            default -> -kCos(r);
        };
    }

    /** Deterministic cosine. NaN/Inf propagate as NaN. */
    public static double cos(double x) {
        if (!(Math.abs(x) < LIMIT)) {
            return StrictMath.cos(x);
        }
        double n = Math.rint(x * INV_PIO2);
        double r = reduce(x, n);
        return switch ((int) (((long) n) & 3)) {
            case 0 -> kCos(r);
            case 1 -> -kSin(r);
            case 2 -> -kCos(r);
            default -> kSin(r);
        };
    }

    /** fdlibm {@code __kernel_sin} polynomial on {@code |x| <= pi/4}. */
    static double kSin(double x) {
        if (Math.abs(x) < 7.450580596923828125e-9) {
            return x;   // |x| < 2^-27: sin x = x to below one ulp
        }
        double z = x * x;
        double v = z * x;
        double r = S2 + z * (S3 + z * (S4 + z * (S5 + z * S6)));
        return x + v * (S1 + z * r);
    }

    /** fdlibm {@code __kernel_cos} on {@code |x| <= pi/4}. */
    static double kCos(double x) {
        int ix = (int) (Double.doubleToRawLongBits(x) >>> 32) & 0x7fffffff;
        if (ix < 0x3e400000) return 1.0;   // |x| < 2^-27
        double z = x * x;
        double r = z * (C1 + z * (C2 + z * (C3 + z * (C4 + z * (C5 + z * C6)))));
        if (ix < 0x3fd33333) {
            return 1.0 - (0.5 * z - z * r);
        }
        // Subtracting 0x00200000 from the high word lowers the exponent by 2, so qx is |x| / 4
        // with its low word cleared. This makes 1 - qx exact and keeps hz small.
        double qx = ix > 0x3fe90000 ? 0.28125 : Double.longBitsToDouble((long) (ix - 0x00200000) << 32);
        double hz = 0.5 * z - qx;
        double a = 1.0 - qx;
        return a - (hz - z * r);
    }

    /** {@code x - n*pi/2} with {@code pi/2} split into three parts. */
    private static double reduce(double x, double n) {
        // The parts are removed largest first, so the large cancellation happens against an exact
        // product.
        double r = x - n * PIO2_1;
        r -= n * PIO2_2;
        return r - n * PIO2_3;
    }
}
