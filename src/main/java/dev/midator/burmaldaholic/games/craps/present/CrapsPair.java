package dev.midator.burmaldaholic.games.craps.present;

/** Keeps two moving dice from passing through each other: when their
 *  relative track comes closer than {@code gap}, one die is pushed sideways
 *  along a sine hump that is zero at both ends of the move. */
public final class CrapsPair {
    private CrapsPair() {}

    public static final class Push {
        public int die;                 // which die yields
        public double nx, ny, p;        // unit normal + peak amplitude
        public Push set(Push o) { die = o.die; nx = o.nx; ny = o.ny; p = o.p; return this; }
    }

    /**
     * 96 intervals give 97 samples; closest() reads SIN[i] at progress i/96.
     */
    private static final int SAMPLES = 96;
    /** sin(pi * i / SAMPLES): the push profile sampled over the move. */
    private static final double[] SIN = new double[SAMPLES + 1];
    static {
        for (int i = 0; i <= SAMPLES; i++) SIN[i] = StrictMath.sin((Math.PI * i) / SAMPLES);
    }

    public static Push plan(double ax0, double ay0, double bx0, double by0,
                            double ax1, double ay1, double bx1, double by1,
                            double gap, Push out) {
        double r0x = bx0 - ax0, r0y = by0 - ay0;
        double r1x = bx1 - ax1, r1y = by1 - ay1;
        double dx = r1x - r0x, dy = r1y - r0y;   // change of the relative position B - A
        double len = Math.hypot(dx, dy);
        out.die = 1; out.nx = 0; out.ny = -1; out.p = 0;
        // The defaults leave p at 0, which apply() treats as no push.
        if (len < 1e-9) return out;              // relative position doesn't change: no push

        // normal to the relative motion, oriented with ny <= 0
        double nnx = -dy / len, nny = dx / len;
        // The tie-break also fixes nx >= 0 when ny is 0, so the same geometry always gives the
        // same normal.
        if (nny > 1e-12 || (Math.abs(nny) <= 1e-12 && nnx < 0)) { nnx = -nnx; nny = -nny; }
        double c = r0x * nnx + r0y * nny;
        out.nx = nnx; out.ny = nny;
        out.die = (c >= 0 ? 1 : 0);             // B yields on the normal's side, A otherwise
        double sg = (c >= 0 ? 1 : -1);
        // This matches apply(): moving A along +n shifts B - A by -n, hence the sign flip when A
        // yields.
        double nx = nnx * sg, ny = nny * sg;    // push direction as seen in B - A

        // already far enough apart over the whole move: no push
        double need = Math.min(gap,
                Math.min(Math.hypot(r0x, r0y), Math.hypot(r1x, r1y)));
        if (closest(r0x, r0y, dx, dy, nx, ny, 0) >= need) return out;

        // bisect the smallest push that keeps the separation, then pad it a little
        double lo = 0, hi = 4 * Math.max(gap, 1e-6);
        for (int i = 0; i < 30; i++) {
            double mid = (lo + hi) / 2;
            if (closest(r0x, r0y, dx, dy, nx, ny, mid) >= need) hi = mid;
            else lo = mid;
        }
        // Padding covers dips between the 97 samples that the sampled search cannot see.
        out.p = hi * 1.04 + gap * 0.01;
        return out;
    }

    /** Smallest sampled distance |r0 + e*d + p*sin(pi*e)*n| over the move. */
    private static double closest(double r0x, double r0y, double dx, double dy,
                                  double nx, double ny, double p) {
        double min = Double.POSITIVE_INFINITY;
        for (int i = 0; i <= SAMPLES; i++) {
            double e = i / (double) SAMPLES;
            double s = p * SIN[i];
            min = Math.min(min, Math.hypot(r0x + e * dx + s * nx, r0y + e * dy + s * ny));
        }
        return min;
    }

    /** Adds the push at progress {@code e} (clamped to 0..1) to the yielding
     *  die; the offset is zero at both ends, so the die still lands where it
     *  was headed. */
    public static void apply(Push push, double e, double[] x, double[] y) {
        if (push.p <= 0) return;                 // no push planned
        // Exact sine here, against the sampled table in plan(); both are zero at e = 0 and e = 1.
        double s = push.p * StrictMath.sin(Math.PI * Math.max(0, Math.min(1, e)));
        x[push.die] += push.nx * s;
        y[push.die] += push.ny * s;
    }
}
