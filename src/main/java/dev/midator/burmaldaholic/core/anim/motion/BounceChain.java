package dev.midator.burmaldaholic.core.anim.motion;

/**
 * A fixed-length chain of bounces along one axis, each hop a gravity parabola.
 *
 * <p>Each hop is one ballistic arc: vertical gravity {@code g} and a constant
 * along-track speed across the hop (no drag). A single {@code g} is used for the
 * entire chain; hang time {@code T_j} is the only per-hop timing input.
 *
 * <p>Along-track landing positions come from a {@link Lattice}: {@link Lattice#NONE}
 * (continuous reals) or a discrete lattice such as {@link Lattice#pockets()}. Landings
 * are of class {@link #FLOOR} or {@link #FRET}; on a discrete lattice the classes
 * alternate backwards from the {@code FLOOR} target, and on chains of three or more
 * hops the second-to-last hop may be a KICK that lands one step back against the
 * direction of travel. Intermediate landings are {@link Lattice#nearest(double, int)
 * snapped} to their class; the last landing is always {@code target}.
 *
 * <p>Each arc runs on a straight line from its takeoff point to its landing point;
 * the apex is at the midpoint with height {@code g * T_j^2 / 8}.
 *
 * <p>The final impact lands at {@code target} at time {@code endMs()}. If the drawn
 * hop count cannot be laid out, {@link #plan} retries with fewer hops.
 */
public final class BounceChain {

    /** Landing class: floor grip. */
    public static final int FLOOR = 0;
    /** Landing class: fret grip. */
    public static final int FRET = 1;

    /** Along-track grip geometry. See {@link Lattice#pockets()}. */
    public static final class Lattice {
        /** Continuous: every position is on-lattice, nothing snaps. */
        public static final Lattice NONE = new Lattice(0, 0, 0);

        /**
         * A step of zero or less marks the lattice as continuous. Only NONE has one, because the
         * constructor is private and of rejects such steps.
         */
        private final double step;
        private final double floorOffset;
        private final double fretOffset;

        private Lattice(double step, double floorOffset, double fretOffset) {
            this.step = step;
            this.floorOffset = floorOffset;
            this.fretOffset = fretOffset;
        }

        /**
         * Grip centres every 1.0 block; {@link #FLOOR} grips sit at integers,
         * {@link #FRET} grips at half-integers.
         */
        public static Lattice pockets() {
            return new Lattice(1.0, 0.0, 0.5);
        }

        /** Custom lattice: centres of each class every {@code step}, shifted by that class's offset. */
        public static Lattice of(double step, double floorOffset, double fretOffset) {
            // The negated test also rejects NaN, so a custom lattice is never continuous.
            if (!(step > 0)) throw new IllegalArgumentException("step " + step);
            return new Lattice(step, floorOffset, fretOffset);
        }

        public boolean continuous() { return step <= 0; }

        public double step() { return step; }

        /** Nearest grip centre of {@code cls} to {@code x}; {@code x} itself when continuous. */
        public double nearest(double x, int cls) {
            if (continuous()) return x;
            double off = cls == FLOOR ? floorOffset : fretOffset;
            // Math.round breaks ties upward. On pockets, x = 1.0 with FRET gives (1.0 - 0.5) / 1 =
            // 0.5, which rounds to 1, so the result is 1.5 rather than 0.5.
            return off + Math.round((x - off) / step) * step;
        }

        /** First grip centre of {@code cls} strictly past {@code x} in {@code dir}'s sign; {@code x} itself when continuous. */
        public double next(double x, int cls, int dir) {
            if (continuous()) return x;
            double off = cls == FLOOR ? floorOffset : fretOffset;
            double i = (x - off) / step;
            // the 1e-9 tolerance keeps an on-grid x from counting as past itself
            double j = dir > 0 ? Math.floor(i + 1e-9) + 1 : Math.ceil(i - 1e-9) - 1;
            // On pockets, next(2.0, FLOOR, +1) is 3.0 and next(2.0, FLOOR, -1) is 1.0. Any dir of
            // 0 or less counts as backwards.
            return off + j * step;
        }

        /** Whether {@code x} is a centre of {@code cls}; always {@code true} when continuous. */
        public boolean on(double x, int cls) {
            return continuous() || Math.abs(nearest(x, cls) - x) <= 1e-9;
        }
    }

    /**
     * Distribution for chain parameters.
     *
     * @param airMs      nominal duration of the first arc
     * @param airJitter  +/- jitter fraction on the first arc (e.g. 0.15 = +/-15%)
     * @param enMin/Max  range of the air-time ratio from one hop to the next
     * @param etMin/Max  range of the along-track speed ratio from one hop to the next
     * @param z0         apex height of the first arc in blocks; {@code g} is derived from it
     * @param skidMaxMs  max skid time before each launch (0 = no skid)
     * @param kickProb   probability of a KICK hop; drawn on every plan, so RNG consumption does not depend on it
     * @param kickWindow a KICK is only allowed when this is at least 2
     * @param timeScale  multiplier applied to the air and skid times in {@link #plan}
     */
    public record Params(
            int minHops, int maxHops,
            double airMs, double airJitter,
            double enMin, double enMax,
            double etMin, double etMax,
            double z0,
            double skidMaxMs,
            double kickProb,
            int kickWindow,
            double timeScale) {

        public Params {
            if (minHops < 1 || maxHops < minHops) {
                throw new IllegalArgumentException("hops " + minHops + ".." + maxHops);
            }
            // An enMax of at most 1 means hang times never grow from one hop to the next. The
            // negated forms also reject NaN.
            if (!(airMs > 0) || !(timeScale > 0) || !(enMax <= 1) || !(enMin > 0)
                    || enMax < enMin || etMax < etMin || !(etMin > 0)) {
                throw new IllegalArgumentException("params");
            }
        }

        /** Roulette ball: four to seven hops with skid and an optional KICK. */
        public static Params roulette() {
            return new Params(4, 7, 220.0, 0.15, 0.66, 0.76, 0.45, 0.62, 4.0, 90.0, 0.30, 3, 1.0);
        }

        /** Plinko bin drop: exactly two hops, no jitter, skid or KICK. */
        public static Params plinkoBin() {
            return new Params(2, 2, 176.0, 0.0, 0.35, 0.35, 0.50, 0.50, 3.5, 0.0, 0.0, 0, 1.0);
        }

        /** Chip settle: one or two short hops, no skid or KICK. */
        public static Params chipSettle() {
            return new Params(1, 2, 80.0, 0.10, 0.40, 0.50, 0.40, 0.60, 1.0, 0.0, 0.0, 0, 1.0);
        }

        /** These params with a different time scale; every other field is unchanged. */
        public Params withTimeScale(double c) {
            return new Params(minHops, maxHops, airMs, airJitter, enMin, enMax, etMin, etMax,
                    z0, skidMaxMs, kickProb, kickWindow, c);
        }
    }

    private final double start;
    private final double target;
    private final int hops;
    private final int kick;
    private final double g;
    private final double[] landAt;
    private final double[] landMs;
    private final double[] takeoffAt;
    private final double[] takeoffMs;
    private final double[] skidStartMs;
    private final double[] airMs;
    private final int[] cls;

    private BounceChain(double start, double target, int hops, int kick, double g,
            double[] landAt, double[] landMs, double[] takeoffAt, double[] takeoffMs,
            double[] skidStartMs, double[] airMs, int[] cls) {
        this.start = start;
        this.target = target;
        this.hops = hops;
        this.kick = kick;
        this.g = g;
        this.landAt = landAt;
        this.landMs = landMs;
        this.takeoffAt = takeoffAt;
        this.takeoffMs = takeoffMs;
        this.skidStartMs = skidStartMs;
        this.airMs = airMs;
        this.cls = cls;
    }

    /**
     * @param lattice along-track grip geometry; {@code null} = {@link Lattice#NONE}.
     *                On a discrete lattice {@code target} must be a {@link #FLOOR} point.
     */
    public static BounceChain plan(double start, double v0, double target, Lattice lattice,
                                   Params p, MotionRng rng) {
        Lattice lat = lattice == null ? Lattice.NONE : lattice;
        if (!lat.continuous() && !lat.on(target, FLOOR)) {
            throw new IllegalArgumentException("target " + target + " is not a FLOOR point");
        }
        // fixed draw order: hop count, kick, first air time, then en/et/skid for every possible hop,
        // so RNG consumption does not depend on the outcome
        int nDraw = rng.rangeInt(p.minHops(), p.maxHops());
        boolean wantKick = rng.chance(p.kickProb());
        // t1 already includes timeScale, and the chain's g is derived from this scaled value.
        double t1 = p.airMs() * (1.0 + rng.range(-p.airJitter(), p.airJitter())) * p.timeScale();
        // The ratio arrays are sized for maxHops, so every retry with fewer hops reuses a prefix
        // of the same draws.
        int m = p.maxHops();
        double[] en = new double[m];    // air-time ratio from hop j to hop j+1
        double[] et = new double[m];    // along-track speed ratio from hop j to hop j+1
        double[] skid = new double[m];  // ground skid before hop j (ignored for a KICK)
        for (int j = 0; j < m; j++) {
            en[j] = rng.range(p.enMin(), p.enMax());
            et[j] = rng.range(p.etMin(), p.etMax());
            skid[j] = p.skidMaxMs() > 0 ? rng.range(0, p.skidMaxMs()) * p.timeScale() : 0.0;
        }
        // When start equals target, the direction falls back to the sign of v0, and a v0 of 0
        // counts as forward.
        int dir = target > start ? 1 : target < start ? -1 : (v0 >= 0 ? 1 : -1);
        for (int n = nDraw; n >= 1; n--) {
            // A KICK needs a discrete lattice and at least three hops, so it can drop out as the
            // retry loop lowers n.
            boolean kick = wantKick && !lat.continuous() && n >= 3 && p.kickWindow() >= 2;
            // Only the magnitude of v0 is passed on; build uses it only to decide whether any hop
            // skids.
            BounceChain c = build(start, target, dir, n, kick, t1, en, et, skid, Math.abs(v0), p.z0(), lat);
            if (c != null) return c;
        }
        // unreachable: n=1 puts the single landing on target and always fits
        throw new IllegalStateException("unreachable: a single hop always fits");
    }

    private static BounceChain build(double start, double target, int dir, int n, boolean kick,
                                     double t1, double[] en, double[] et, double[] skid,
                                     double speed, double z0, Lattice lat) {
        // the KICK is the second-to-last hop; classes alternate backwards from the FLOOR target,
        // except that the hop before the KICK lands on the KICK's class
        int kj = kick ? n - 2 : -1;
        int[] cls = new int[n];
        cls[n - 1] = FLOOR;
        // Moving a whole step keeps a landing's class, so the landing before the KICK shares the
        // KICK's class. With n = 4 this gives FRET, FLOOR, FRET, FLOOR without a KICK, and FLOOR,
        // FRET, FRET, FLOOR with a KICK at index 2.
        for (int j = n - 2; j >= 0; j--) cls[j] = (j + 1 == kj) ? cls[j + 1] : 1 - cls[j + 1];
        double[] air = new double[n];
        air[0] = t1;
        // Hang times shrink geometrically. For example, t1 = 220 ms with ratios of 0.7 gives 220,
        // 154 and 107.8 ms.
        for (int j = 1; j < n; j++) air[j] = air[j - 1] * en[j - 1];
        double[] d = new double[n];
        double v = 1.0;
        double sum = 0.0;
        for (int j = 0; j < n; j++) {
            if (j > 0) v *= et[j - 1];
            if (j != kj) {
                // A hop's relative length is its relative speed times its hang time. The KICK gets
                // no share and is left out of sum.
                d[j] = v * air[j];
                sum += d[j];
            }
        }
        // regular hops share the distance in proportion to d; a KICK steps one lattice step
        // backwards, which the regular hops make up
        double dist = Math.abs(target - start);
        double step = lat.step();
        // With 3 blocks to go and a KICK on pockets, the regular hops cover 4 blocks in total.
        double distF = dist + (kj >= 0 ? step : 0.0);
        double[] land = new double[n];
        double prog = 0.0;
        double prev = start;
        double back = 0.0;   // distance given back by the KICK
        for (int j = 0; j < n; j++) {
            double l;
            if (j == kj) {
                // the KICK lands one step back against the direction of travel
                l = prev - dir * step;
                back = step;
            } else {
                // prog is the cumulative forward distance of the regular hops up to and including
                // this one.
                prog += sum > 0 ? d[j] / sum * distF : 0.0;
                if (j == n - 1) {
                    l = target;   // the last hop always lands exactly on target
                } else if (lat.continuous()) {
                    // Subtracting back keeps every landing after the KICK one step behind its raw
                    // share.
                    l = start + dir * (prog - back);
                } else {
                    l = lat.nearest(start + dir * (prog - back), cls[j]);
                    // A snap that lands on or behind the previous landing is moved to the next
                    // centre of the class in the direction of travel.
                    if (dir * (l - prev) <= 1e-9) {
                        l = lat.next(prev, cls[j], dir);
                    }
                    // leave half a step before the target for each regular hop still to come
                    int later = 0;
                    for (int q = j + 1; q < n; q++) if (q != kj) later++;
                    // On pockets, a target of 10, direction +1 and two regular hops still to come
                    // give a maxPos of 9.0.
                    double maxPos = target - dir * 0.5 * step * later;
                    if (dir * (l - maxPos) > 1e-9) l = lat.nearest(maxPos, cls[j]);
                }
                // no forward progress: this hop count does not fit
                double adv = dir * (l - prev);
                // A continuous lattice accepts a zero-length hop, while a discrete one needs real
                // progress. n = 1 never fails, which is what ends the retry loop in plan.
                if ((lat.continuous() ? adv < -1e-12 : adv <= 1e-9) && n > 1) {
                    return null;
                }
                // an intermediate landing must stay short of the target
                if (j < n - 1 && dir * (target - l) < (lat.continuous() ? -1e-12 : 1e-9) && n > 1) {
                    return null;
                }
            }
            land[j] = l;
            prev = l;
        }
        double[] takeAt = new double[n];
        double[] takeMs = new double[n];
        double[] skidStart = new double[n];
        double[] landMs = new double[n];
        double t = 0.0;
        double from = start;
        for (int j = 0; j < n; j++) {
            // A KICK never skids, and no hop skids when v0 is zero.
            double s = j == kj ? 0.0 : (speed <= 0.0 ? 0.0 : skid[j]);
            // sigma is the share of the hop's distance covered on the ground. A 60 ms skid before
            // a 180 ms flight gives 0.5 * 60 / 240 = 0.125, so takeoff sits an eighth of the way
            // along. sigma always stays below one half.
            double sigma = s > 0.0 ? 0.5 * s / (s + air[j]) : 0.0;
            // Each skid starts at the previous landing time, so skidStartMs[j] equals landMs[j-1]
            // and the timeline has no gaps.
            skidStart[j] = t;
            takeAt[j] = from + sigma * (land[j] - from);
            t += s;
            takeMs[j] = t;
            t += air[j];
            landMs[j] = t;
            from = land[j];
        }
        double t1s = t1 / 1000.0;
        // g is chosen so the first apex, g * t1^2 / 8, equals z0 whatever the timeScale; later
        // apexes scale by (air[j] / t1)^2. For plinkoBin, z0 = 3.5 and t1 = 176 ms give g = 28 /
        // 0.030976, about 904 blocks/s^2.
        double g = 8.0 * z0 / (t1s * t1s);
        return new BounceChain(start, target, n, kj, g, land, landMs, takeAt, takeMs, skidStart, air, cls);
    }

    public int hops() { return hops; }
    public double start() { return start; }
    public double target() { return target; }
    public double endMs() { return landMs[hops - 1]; }
    public double g() { return g; }
    public double landAt(int j) { return landAt[j]; }
    public double landMs(int j) { return landMs[j]; }
    public double takeoffAt(int j) { return takeoffAt[j]; }
    public double takeoffMs(int j) { return takeoffMs[j]; }
    public double airMs(int j) { return airMs[j]; }

    /** Apex height of hop j: g * T^2 / 8. */
    public double apex(int j) {
        double s = airMs[j] / 1000.0;
        return g * s * s / 8.0;
    }

    /** Landing class of hop j ({@link #FLOOR} or {@link #FRET}). */
    public int landClass(int j) { return cls[j]; }

    /** Whether hop j is the KICK hop. */
    public boolean isKick(int j) { return j == kick; }

    /** Index of the KICK hop, or -1. */
    public int kickIndex() { return kick; }

    /** Along-track speed (blocks/s) during hop j's flight. */
    public double airSpeed(int j) {
        // The distance is measured from takeoff, so the skid part of the hop is excluded. The sign
        // follows the hop, so a KICK reads against the direction of travel.
        return (landAt[j] - takeoffAt[j]) / (airMs[j] / 1000.0);
    }

    /** Downward speed at hop j's landing (free fall for T/2 from the apex). */
    public double landVz(int j) {
        // This is returned as a positive magnitude, whereas the vz from sample approaches -g * T /
        // 2 as the flight ends.
        return g * airMs[j] / 2000.0;
    }

    /**
     * Position and velocity at {@code ms}. Writes
     * {@code out = {along, z, vAlong (blocks/s), vz (blocks/s)}}; z in blocks
     * above the ground. Clamps to the endpoints outside {@code [0, endMs()]}.
     *
     * <p>Along-track position is linear between the hop&rsquo;s takeoff and landing
     * points; height follows the parabola under constant gravity.
     */
    public void sample(double ms, double[] out) {
        // Both endpoints report zero velocity even where a skid or flight is moving at that
        // instant.
        if (ms <= 0) {
            set(out, start, 0.0, 0.0, 0.0);
            return;
        }
        if (ms >= landMs[hops - 1]) {
            set(out, target, 0.0, 0.0, 0.0);
            return;
        }
        for (int j = 0; j < hops; j++) {
            // Hop j owns [skidStartMs[j], landMs[j]), so a time exactly on a landing belongs to
            // the next hop.
            if (ms >= landMs[j]) continue;
            double from = j == 0 ? start : landAt[j - 1];
            if (ms < takeoffMs[j]) {
                // ground skid before launch: linear along-track move to the takeoff point
                double dur = takeoffMs[j] - skidStartMs[j];
                double u = (ms - skidStartMs[j]) / dur;
                set(out, from + u * (takeoffAt[j] - from), 0.0,
                        (takeoffAt[j] - from) / (dur / 1000.0), 0.0);
                return;
            }
            double tt = airMs[j] / 1000.0;
            double tau = (ms - takeoffMs[j]) / 1000.0;
            double vz0 = g * tt / 2.0;
            // The clamp hides a slightly negative height from rounding near the landing.
            double z = Math.max(0.0, vz0 * tau - 0.5 * g * tau * tau);
            set(out, takeoffAt[j] + (landAt[j] - takeoffAt[j]) * (tau / tt), z,
                    (landAt[j] - takeoffAt[j]) / tt, vz0 - g * tau);
            return;
        }
        set(out, target, 0.0, 0.0, 0.0);
    }

    private static void set(double[] out, double a, double z, double va, double vz) {
        out[0] = a;
        out[1] = z;
        out[2] = va;
        out[3] = vz;
    }

    /**
     * Appends this chain onto a builder whose track sits at {@code start} along and
     * at zero height: per hop, one skid segment (when the hop has a skid) and one
     * flight segment with a ballistic lift. The segments add up to {@code endMs()}.
     */
    public Track.Builder appendTo(Track.Builder b, int chAlong, int chZ) {
        // The builder must already sit at start along the track and at zero height, within 1e-9.
        if (Math.abs(b.value(chAlong) - start) > 1e-9
                || Math.abs(b.value(chZ)) > 1e-9) {
            throw new IllegalStateException("track is not at the chain start");
        }
        for (int j = 0; j < hops; j++) {
            double skid = takeoffMs[j] - skidStartMs[j];
            // Zero-length skids add no segment; KICK hops and chains planned with v0 = 0 always
            // have them.
            if (skid > 0) {
                b.seg(skid).linearTo(chAlong, takeoffAt[j]).done();
            }
            double tt = airMs[j] / 1000.0;
            // An initial lift speed of g * T / 2 under -g brings the height back to zero after
            // airMs, which matches sample.
            b.seg(airMs[j]).linearTo(chAlong, landAt[j]).ballistic(chZ, g * tt / 2.0, -g).done();
        }
        return b;
    }
}
