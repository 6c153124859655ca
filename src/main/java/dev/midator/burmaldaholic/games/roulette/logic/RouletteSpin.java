package dev.midator.burmaldaholic.games.roulette.logic;

import dev.midator.burmaldaholic.core.anim.motion.BounceChain;
import dev.midator.burmaldaholic.core.anim.motion.DecaySolver;
import dev.midator.burmaldaholic.core.anim.motion.DetMath;
import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.MotionRng;
import dev.midator.burmaldaholic.core.anim.motion.Track;

import java.util.ArrayList;
import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * The deterministic roulette ball trajectory: a decaying launch orbit, a solved decay stage into
 * the drop, a spiral down to the lip and a bounce chain into the result pocket, all planned once
 * from the seed, the rotor model and the committed result.
 *
 * <p>After construction the spin is a pure function of time: consumers read {@link #sample},
 * {@link #events} and the small accessors below. {@link #build} throws when no plan can be found.
 */
public final class RouletteSpin {

    // ---- constants -----------------------------------------------------------------------------
    public static final double STEP = 360.0 / 37.0;

    // ---- track radii, as fractions of the wheel radius ------------------------------------------
    public static final double R_LAUNCH = 0.90, R_WALL = 0.965, R_HUNT = 0.95, R_DIAMOND = 0.913, R_LIP = 0.80, R_NUMBER = 0.745, R_FRET_RING = 0.635, R_POCKET = 0.603, R_POCKET_RIM = 0.668;

    // ---- deflector geometry ------------------------------------------------------------------
    /** Angle of the first diamond and the spacing between diamonds (deg). */
    public static final double DIAMOND0 = 22.5, DIAMOND_PITCH = 45.0;

    // ---- phase durations, ms -------------------------------------------------------------------
    public static final int LAUNCH_MS = 250;

    public static final int PICKUP_FADE_MS = 150;

    public static final int FLING_MS = 150;

    public static final int HUNT_MS = 700; // hunt lead before the drop
    public static final int SPIRAL_MS = 600; // spiral duration at full scale (scaled by c)
    public static final int SETTLE_MS = 260; // settle sweep after the rattle

    /** Margin kept free before the end of the spin. */
    public static final int END_MARGIN_MS = 300;

    // ---- planning bounds ---------------------------------------------------------------------
    public static final int MIN_STAGE_B_MS = 60;

    /** Minimum stage-B length when the join comes after the spin start. */
    public static final int LATE_MIN_STAGE_B_MS = 500;

    /** Offset of the preferred drop time below the latest possible drop. */
    public static final int TD_JITTER_MS = 150;

    /** Scan step (ms) for the drop time search. */
    public static final int TD_STEP = 10;

    public static final int NMB_TICKS = 20;

    public static final int HANDOFF_LEAD_MS = 300;

    /** Spins at least this many ticks long start the spin stage {@link #HANDOFF_LEAD_MS} later. */
    public static final int LEAD_MIN_TICKS = 100;

    // ---- ball speeds (deg/s) and stage-A decay ---------------------------------------------------
    public static final double OMEGA_LAUNCH = 6.0 * 126.0;
    public static final double OMEGA_DROP = 6.0 * 51.0;
    public static final double TAU_BALL_MS = 4200.0;

    // ---- bounds on the decay shape ----------------------------------------------------------------
    public static final double K_MIN = 0.2, K_MAX = 6.0;

    /** Range for the start of the scatter band (pockets between contact and rest). */
    public static final int SCATTER_LO_MIN = 5, SCATTER_LO_MAX = 8;

    public static final int SCATTER_W = 8;

    /** Fraction of spiral rel-velocity the ball delivers to the chain (sliding friction). */
    public static final double CONTACT_KEEP = 0.55;

    /** Ball speed at the end of the spiral relative to the drop speed. */
    static final double SPIRAL_F = 0.85 * Math.pow(1.1874999999999998, 0.6);

    /** Length of the hit frame after each impact (ms). */
    public static final double HIT_FLASH_MS = 40.0;

    // ---- event kinds -----------------------------------------------------------------------------
    public static final int EV_PICKUP = 1, EV_PUSH = 2, EV_LAUNCH = 3, EV_HUNT = 4, EV_ROLL = 5, EV_DROP = 6, EV_DEFLECTOR = 7, EV_CONTACT = 8, EV_FRET = 9, EV_FLOOR = 10, EV_KICKBACK = 11, EV_SETTLE_CLICK = 12, EV_REST = 13;

    // ---- phases ----------------------------------------------------------------------------
    public static final int PH_PICKUP = 0;

    public static final int PH_HIDDEN = 1;

    public static final int PH_LAUNCH = 2;

    public static final int PH_ORBIT = 3;

    public static final int PH_HUNT = 4;

    public static final int PH_SPIRAL = 5;

    public static final int PH_RATTLE = 6;

    public static final int PH_SETTLE = 7;

    public static final int PH_REST = 8;

    // ---- trigger frames ----------------------------------------------------------------------
    public static final int FRAME_NORMAL = 0;

    public static final int FRAME_HIT = 1;

    public static final int FRAME_POCKET = 2;


    // ---- committed data --------------------------------------------------------------------------

    /** 0–36, or -1 while the result is not known yet. */
    public final int result;

    public final int seed;

    public final int lastResult;

    public final long launchTick;

    public final long spinStart;

    public final int spinTicks;

    public final RotorModel rotor;

    public final int dir;

    public final int sigma;

    // ---- stage A (launch orbit) ------------------------------------------------------------------

    private final double phiL;

    private final double omegaB0;

    private final double tauB;

    // ---- schedule -------------------------------------------------------------------------
    private final double tS;

    private final double tEnd;

    private final double tJ;

    private final double overrun;

    private final boolean solved;

    private final boolean fallback;

    // ---- post-join geometry --------------------------------------------------------------------
    private final double omegaD;

    private final double tD;

    private final double tH;

    private final double tC;

    private final double tR;

    private final double rest;

    // ---- spiral -------------------------------------------------------------------------
    private final double tsp;

    private final double c;

    private final double thetaS;

    private final double ballS;

    private final double ballD;

    private final double rD;

    private final double tailScale;

    // ---- planned objects ------------------------------------------------------------------
    private final @Nullable Track orbit;

    private final DecaySolver.@Nullable Solution stageB;

    private final @Nullable BounceChain chain;

    // ---- plan facts --------------------------------------------------------------------------------
    private final double pC;

    private final double pT;

    private final double scatter;

    private final boolean deflector;

    private final double xHit;

    private final int diamond;

    private final double popMs;

    private final double hopMs;

    private final double dipA;

    private final double dipTau;

    /** Radius per chain hop, from the hop's landing class. */
    private final double[] landR;

    private final MotionEvent[] events;

    private final double[] hitTimes;

    /** One sampled ball state. */
    public static final class Sample {

        /** Ball angle relative to the rotor, deg. */
        public double rel;

        /** Absolute ball angle, deg. */
        public double abs;

        /** Rotor angle at the sampled time. */
        public double rotor;

        /** Ball radius as a fraction of the wheel radius. */
        public double r;

        /** Render lift. */
        public double z;

        /** Ball |omega| in deg/s. */
        public double omega;

        /** Opacity, 0..1. */
        public double alpha;

        /** False while the ball is hidden. */
        public boolean visible;

        /** One of the PH_ values. */
        public int phase;

        /** One of the FRAME_ values. */
        public int frame;
    }

    private final double[] scratch = new double[4];

    public static final int MAX_OVERRUN_MS = 6000;


    // ---- build --------------------------------------------------------------------------------

    private RouletteSpin(final int result, final int seed, final int lastResult, final long launchTick, final long spinStart, final int spinTicks, final RotorModel rotor, final double joinMs) {
        if (result != -1 && !Wheel.isPocket(result)) {
            throw new IllegalArgumentException("not a pocket: " + result);
        }
        this.result = result;
        this.seed = seed;
        // A lastResult that is not a pocket becomes -1, which suppresses the pickup event and the
        // pickup frame.
        this.lastResult = Wheel.isPocket(lastResult) ? lastResult : -1;
        this.launchTick = launchTick;
        this.spinStart = spinStart;
        // At least one tick, so tEnd always lies after draw.
        this.spinTicks = Math.max(1, spinTicks);
        this.rotor = rotor;
        this.dir = rotor.dir();
        this.sigma = -dir; // the ball turns against the rotor

        // launch draws come first, in a fixed stream order
        final MotionRng ln = MotionRng.of(seed, "RO_LAUNCH", 0);
        phiL = ln.range(-20.0, 20.0);
        omegaB0 = OMEGA_LAUNCH * (1.0 + ln.range(-0.06, 0.06));
        tauB = TAU_BALL_MS * (1.0 + ln.range(-0.08, 0.08));

        final double draw = Math.max(300.0, (spinStart - launchTick) * 50.0);
        // Ticks are 50 ms. With spinStart - launchTick = 4, draw is clamped up to 300. With
        // spinTicks = 120 this gives tS = 600 (with the 300 ms lead) and tEnd = 6300.
        this.tS = draw + (this.spinTicks >= LEAD_MIN_TICKS ? HANDOFF_LEAD_MS : 0);
        this.tEnd = draw + this.spinTicks * 50.0;
        // a supplied join time is used only when the result is known and it lies after the spin start
        this.tJ = result >= 0 && Double.isFinite(joinMs) && joinMs > tS ? joinMs : tS;

        this.thetaS = stageA(tJ);

        this.ballS = phiL + sigma * thetaS;

        final List<MotionEvent> ev = new ArrayList<>();
        ev.add(new MotionEvent(0, EV_PUSH, 0, 1f, 0, 0, dir));
        if (this.lastResult >= 0) {
            ev.add(new MotionEvent(0, EV_PICKUP, 0, 1f, 0, 0, this.lastResult));
        }
        ev.add(new MotionEvent(LAUNCH_MS, EV_LAUNCH, 0, 1f, phiL, 0, 0));
        if (result < 0) {                                               // unknown-future shell
            this.solved = false;
            this.fallback = false;
            this.overrun = 0;
            this.omegaD = OMEGA_DROP;
            this.rest = Double.POSITIVE_INFINITY;
            this.tC = this.tR = this.tH = this.tD = Double.POSITIVE_INFINITY;
            this.tsp = SPIRAL_MS;
            c = 1.0;
            scatter = pT = pC = 0;
            tailScale = 0;
            this.rD = this.ballD = 0;
            this.orbit = null;
            this.stageB = null;
            this.chain = null;
            this.deflector = false;
            this.xHit = 0;
            this.diamond = -1;
            this.dipTau = dipA = 0;
            this.hopMs = popMs = 0;
            this.landR = new double[0];
            this.events = MotionEvent.sort(ev.toArray(new MotionEvent[0]));
            this.hitTimes = new double[0];
            return;
        }
        solved = true;

        // ---- plan ---------------------------------------------------------------------------------
        final MotionRng tail = MotionRng.of(seed, "RO_TAIL", 0);
        // the drop speed never exceeds 0.9x the stage-A speed at the join
        this.omegaD = Math.min(OMEGA_DROP * (1.0 + tail.range(-0.05, 0.05)), 0.9 * stageASpeed(tJ));
        final int sLo = tail.rangeInt(SCATTER_LO_MIN, SCATTER_LO_MAX); // scatter band [sLo, sLo+W]
        final double sPref = tail.range(sLo + 0.5, sLo + SCATTER_W - 0.5); // preferred scatter in the band

        final boolean late = tJ > tS;
        // A late join needs at least 500 ms of stage B before the drop, against 60 ms otherwise.
        final double tdMin = tJ + (late ? LATE_MIN_STAGE_B_MS : MIN_STAGE_B_MS);
        Plan plan = null;
        double over = 0;
        while (true) {
            // grow the time limit until a plan fits; late joins may use the wide pass only at the cap
            plan = solve(tEnd + over, tdMin, sLo, sPref, !late || over >= MAX_OVERRUN_MS);
            if (plan != null || over >= MAX_OVERRUN_MS) {
                break;
            }
            over += 50;
        }
        if (plan == null) {
            // last resort: half time scale, wide scatter, no time limit
            plan = tryPlan(tdMin, sLo, sPref, true, BounceChain.Params.roulette().withTimeScale(0.5), 0.5, Double.POSITIVE_INFINITY);
            if (plan == null) {
                throw new IllegalStateException("roulette spin unsolvable: result " + result + " seed " + seed);
            }
        }
        this.overrun = over;
        this.c = plan.c;
        this.tailScale = c;
        this.tsp = SPIRAL_MS * c;
        this.fallback = plan.wide;
        this.tD = plan.td;
        // The hunt never starts before the join, so when the drop is within HUNT_MS of the join
        // the hunt is shorter.
        this.tH = Math.max(tJ, tD - HUNT_MS);
        this.tC = tD + tsp;
        this.stageB = plan.sol;
        this.chain = plan.chain;
        this.pC = plan.pC;
        this.pT = plan.pT;
        scatter = Math.abs(pT - pC);
        this.tR = tC + chain.endMs();
        this.rest = tR + SETTLE_MS;

        // The orbit starts at angle 0 at tJ, so absolute angles are ballS plus sigma times the
        // orbit's travel.
        this.orbit = Track.builder().start(tJ, 0).seg(plan.sol.T() * 1000.0).decay(0, plan.sol).done().build();
        this.ballD = ballS + sigma * orbit.sample(tD, 0);
        this.rD = huntR(tD);

        // deflector roll
        final MotionRng df = MotionRng.of(seed, "RO_DEFLECT", 0);
        final boolean natural = df.chance(0.55);
        // This is the fraction at which r = rD - (rD - R_LIP)x² reaches R_DIAMOND. With rD = 0.95
        // it is sqrt(0.037 / 0.15) ≈ 0.497. It is 0 when rD is already inside the diamond ring.
        final double xNat = java.lang.Math.sqrt(Math.max(0, (rD - R_DIAMOND) / (rD - R_LIP)));
        int dk = -1;
        double xh = 0;
        if (natural) {
            // pick the diamond whose spiral crossing lies closest to the natural crossing fraction
            double best = Double.MAX_VALUE;
            final double aNat = spiralAngle(xNat);
            for (int k = -8; k <= 8; k++) {
                // The nearest diamond grid angle to aNat is taken, then shifted by k pitches. With
                // k from -8 to 8 the candidates span a full turn either way.
                final double base = Math.floor((aNat - DIAMOND0) / DIAMOND_PITCH) * DIAMOND_PITCH + DIAMOND0 + k * DIAMOND_PITCH;
                final double x = solveSpiralX(base);
                // A return of -1 from solveSpiralX also fails this test. Hits too early or too
                // late in the spiral are not used.
                if (x < 0.2 || x > 0.62) {
                    continue;
                }
                final double d = java.lang.Math.abs(x - xNat);
                if (d < best) {
                    best = d;
                    xh = x;
                    // With 8 diamonds every 45 degrees, the index wraps modulo 8 whatever turn the
                    // base angle lies on.
                    dk = (int) Math.floorMod(java.lang.Math.round((base - DIAMOND0) / DIAMOND_PITCH), 8L);
                }
            }
        }
        deflector = dk >= 0;
        this.diamond = dk;
        this.xHit = deflector ? xh : xNat;
        final double remain = (1 - xHit) * tsp;
        // The pop and the hop take at most half and 60% of the time left after the hit, so both
        // finish before contact.
        popMs = Math.min(120.0 * c, 0.5 * remain);
        hopMs = Math.min(140.0 * c, 0.6 * remain);
        this.dipTau = 30.0 * c;
        // The cap keeps the dip rate within 60% of the drop speed, in deg/ms.
        this.dipA = java.lang.Math.min(8.154845485377136 / dipTau, 0.6 * omegaD / 1000.0);

        // landing radii from the chain's per-hop landing class; the last hop ends in the pocket
        final int n = chain.hops();
        landR = new double[n];
        for (int j = 0; j < n; j++) {
            // The final hop always lands at R_POCKET whatever its landing class.
            landR[j] = j == n - 1 ? R_POCKET : chain.landClass(j) == 1 ? R_FRET_RING : R_NUMBER;
        }

        // ---- event stream (absolute t) ---------------------------------------------------------------
        ev.add(new MotionEvent(tH, EV_HUNT, 0, 1f, 0, 0, 0));
        final MotionRng roll = MotionRng.of(seed, "RO_ROLL", 0);
        double tr = tH + roll.range(60.0, 140.0);
        while (tr < tD - 40) {
            // The floor of 1 ms guards the division when the drop falls on the hunt start.
            final double h = (tr - tH) / Math.max(1, tD - tH);
            ev.add(new MotionEvent(tr, EV_ROLL, 0, (float) (0.6 + 0.4 * h), 0, 0, 0));
            final double rate = 5 + 4 * h;                 // roll events per second rise toward the drop
            // The rate climbs from 5 to 9 per second, so spacing shrinks from about 200 ms to
            // about 111 ms, each jittered by ±25%.
            tr += 1000.0 / rate * (1 + roll.range(-0.25, 0.25));
        }
        ev.add(new MotionEvent(tD, EV_DROP, 0, 1f, 0, 0, 0));

        final List<Double> hits = new ArrayList<>();
        if (deflector) {
            final double th = tD + xHit * tsp;
            ev.add(new MotionEvent(th, EV_DEFLECTOR, 0, 1f, DIAMOND0 + diamond * DIAMOND_PITCH, R_DIAMOND, diamond));
            hits.add(th);
        }
        ev.add(new MotionEvent(tC, EV_CONTACT, 0, 1f, pC, R_LIP, 0));
        hits.add(tC);
        for (int j = 0; j < n; j++) {
            final double tl = tC + chain.landMs(j);
            // Landing strength is relative to the first landing's vertical speed, clamped to
            // [0.25, 1]. The 1e-9 floor avoids dividing by zero.
            final float strength = (float) Math.max(0.25, Math.min(1.0, chain.landVz(j) / Math.max(1e-9, chain.landVz(0))));
            final int kind = chain.isKick(j) ? EV_KICKBACK : (chain.landClass(j) == 1 ? EV_FRET : EV_FLOOR);
            ev.add(new MotionEvent(tl, kind, 0, strength, chain.landAt(j), landR[j], j));
            hits.add(tl);
        }
        int clicks = 0;
        // Probes run at 27.5, 82.5, 137.5, 192.5 and 247.5 ms. The next one, 302.5, passes
        // SETTLE_MS. At most two clicks are emitted.
        for (int q = 0; q < 6 && clicks < 2; q++) {        // coarse 55 ms grid
            final double s = 27.5 + 55 * q;
            if (s >= SETTLE_MS) {
                break;
            }
            if (java.lang.Math.abs(settleSwing(s)) > 0.05) {
                ev.add(new MotionEvent(tR + s, EV_SETTLE_CLICK, 0, (float) Math.min(1, java.lang.Math.abs(settleSwing(s)) * 4), 0, 0, clicks++));
            }
        }
        ev.add(new MotionEvent(rest, EV_REST, 0, 1f, 0, 0, result));
        this.events = MotionEvent.sort(ev.toArray(new MotionEvent[0]));
        // hitFrame stops at the first hit after t, so these times must stay sorted.
        this.hitTimes = hits.stream().mapToDouble(Double::doubleValue).sorted().toArray();
    }

    public static RouletteSpin build(final int result, final int seed, final int lastResult, final long launchTick, final long spinStart, final int spinTicks, final RotorModel rotor) {
        return new RouletteSpin(result, seed, lastResult, launchTick, spinStart, spinTicks, rotor, Double.NaN);
    }

    /** Builds the spin with an explicit join time (ms since launch). */
    public static RouletteSpin build(final int result, final int seed, final int lastResult, final long launchTick, final long spinStart, final int spinTicks, final RotorModel rotor, final double joinMs) {
        return new RouletteSpin(result, seed, lastResult, launchTick, spinStart, spinTicks, rotor, joinMs);
    }

    private @Nullable Plan solve(final double tLimit, final double tdMin, final int sLo, final double sPref, final boolean allowWide) {
        // c0 maps the available time onto the tail scale and clamps it to [0.5, 1]. For example,
        // avail = 1800 ms gives c0 = 0.75, and anything from 2400 ms up gives 1.
        final double avail = tLimit - END_MARGIN_MS - tJ - SPIRAL_MS;
        final double c0 = Math.max(0.5, Math.min(1.0, avail / 2400.0));
        // ladder: c0 twice, two compressed scales, then (only when allowed) the wide pass
        final double[] scales = {c0, c0, c0 * 0.85, c0 * 0.72, c0};
        Plan plan = null;
        for (int pass = 0; pass < scales.length && plan == null; pass++) {
            final double cc = scales[pass];
            final boolean wide = pass == scales.length - 1;
            if (wide && !allowWide) {
                break;
            }

            final double ts = SPIRAL_MS * cc;
            final BounceChain.Params params = BounceChain.Params.roulette().withTimeScale(cc);
            final double chainMax = chainUpperBound(MotionRng.of(seed, "RO_RATTLE", 0), params);
            final double tailMax = ts + chainMax + SETTLE_MS;
            final double tdMax = Math.max(tdMin, tLimit - END_MARGIN_MS - tailMax);
            // The preferred drop sits 150 ms before the latest drop that still fits the longest
            // chain, but never before tdMin.
            final double tdNat = Math.max(tdMin, tdMax - 150);
            // after the first pass the search may run later, assuming a shorter chain
            final double hi = pass == 0 ? tdMax : Math.max(tdMax, tLimit - END_MARGIN_MS - ts - SETTLE_MS - 0.25 * chainMax);
            // The step count covers the wider side around tdNat, so the alternating scan reaches
            // both tdMin and hi.
            final int nSteps = (int) Math.ceil(Math.max(Math.max(hi - tdNat, tdNat - tdMin), 0) / TD_STEP) + 1;
            // alternate around tdNat: 0, +step, -step, +2 steps, ...
            for (int i = 0; i <= 2 * nSteps && plan == null; i++) {
                // Integer division makes the offsets run 0, -10, +10, -20, +20, ... with TD_STEP
                // 10, so each earlier time is tried before the later time at the same distance
                // from tdNat.
                final double off = (i + 1) / 2 * TD_STEP * (i % 2 == 0 ? 1 : -1);
                final double td = tdNat + off;
                if (td < tdMin - 1e-9 || td > hi + 1e-9) {
                    continue;
                }

                plan = tryPlan(td, sLo, sPref, wide, params, cc, tLimit);
            }
        }
        return plan;
    }

    private record Plan(double td, DecaySolver.Solution sol, BounceChain chain, double pC, double pT, boolean wide, double c) {}

    /** One candidate drop time: finds the contact pocket and decay solution that land on the result, or null. */
    private @Nullable Plan tryPlan(final double td, final int sLo, final double sPref, final boolean wide, final BounceChain.Params params, final double cc, final double tLimit) {
        final double tsp = SPIRAL_MS * cc;
        final double T = (td - tJ) / 1000.0;
        // The negated test also rejects a NaN T, not only zero or negative ones.
        if (!(T > 0)) {
            return null;
        }

        final double omegaS = stageASpeed(tJ);
        final double decelS = omegaS / (tauB / 1000.0);
        final double kNat = DecaySolver.kForDecel(omegaS, omegaD, T, decelS, K_MIN, K_MAX);
        final double thNat = DecaySolver.theta(kNat, omegaS, omegaD, T);
        double thMin = java.lang.Math.min(DecaySolver.theta(K_MAX, omegaS, omegaD, T), DecaySolver.theta(K_MIN, omegaS, omegaD, T));
        double thMax = java.lang.Math.max(DecaySolver.theta(K_MAX, omegaS, omegaD, T), DecaySolver.theta(K_MIN, omegaS, omegaD, T));
        // Trimming 0.5% from each end keeps the target travel strictly inside what K_MIN..K_MAX
        // can produce.
        final double margin = 0.005 * (thMax - thMin);
        thMin += margin;
        thMax -= margin;

        // result pocket: every reachable wrap candidate, scored by scatter preference + deviation
        final double tc = td + tsp;
        final double phi = spiralDistance(1, tsp);
        final double rotC = rotor.angle(tc);
        // Contact positions are measured in pockets, signed by sigma, relative to where the rotor
        // will be at contact.
        final double base = sigma * (ballS - rotC) / STEP;
        final double uMin = base + (thMin + phi) / STEP;
        final double uMax = base + (thMax + phi) / STEP;
        final double uNat = base + (thNat + phi) / STEP;
        final int idx = Wheel.wheelIndex(result);
        final int res = Math.floorMod(sigma * idx, 37);
        // The wide pass extends the band by a full turn (37 pockets), so a result that no normal
        // band can reach still gets a candidate.
        final double sHi = wide ? sLo + SCATTER_W + 37 : sLo + SCATTER_W;
        final double sMaxIn = sHi - 0.02;
        final double sMinIn = sLo + 0.02;

        final long first = (long) Math.floor(uMin + sMinIn);
        final long last = (long) Math.ceil(uMax + sMaxIn);
        double bestCost = Double.MAX_VALUE;
        double bestU = 0;
        long bestT = 0;
        for (long uT = first; uT <= last; uT++) {
            // Only wrap candidates congruent to the result's signed wheel index land on the result
            // pocket. Consecutive candidates are 37 apart, so only the scatter band decides which
            // turn is chosen.
            if (Math.floorMod(uT, 37L) != res) {
                continue;
            }

            // A contact u = uT - s must stay within [uMin, uMax], the reach of the decay solver.
            // That bounds the scatter s from both sides, on top of the band limits.
            final double lo = Math.max(sMinIn, uT - uMax);
            final double hi = Math.min(sMaxIn, uT - uMin);
            if (lo > hi) {
                continue;
            }

            final double s = Math.max(lo, Math.min(hi, sPref));
            final double uC = uT - s;
            // Moving away from the preferred scatter costs three times as much as moving away from
            // the natural decay's contact.
            final double cost = 3 * java.lang.Math.abs(s - sPref) + java.lang.Math.abs(uC - uNat);
            if (cost < bestCost) {
                bestCost = cost;
                bestU = uC;
                bestT = uT;
            }
        }
        if (bestCost == Double.MAX_VALUE) {
            return null;
        }

        // This inverts uMin/uMax: the stage-B travel that puts the spiral's end on the chosen
        // contact pocket.
        final double theta = bestU * STEP - sigma * (ballS - rotC) - phi;
        final DecaySolver.Solution sol = DecaySolver.solve(omegaS, omegaD, T, theta, kNat, K_MIN, K_MAX);
        if (!sol.ok()) {
            return null;
        }

        final double pc = sigma * bestU;
        final double pt = (double) sigma * bestT;
        // the chain starts with the spiral's end speed relative to the rotor, in pockets per second
        final double ballSpeed = omegaD * SPIRAL_F;
        // The ball moves against the rotor, so their speeds add. CONTACT_KEEP and division by STEP
        // turn this into pockets per second relative to the rotor.
        final double relSpeed = (ballSpeed + java.lang.Math.abs(rotor.omega(tc))) * CONTACT_KEEP / STEP;
        final BounceChain ch = BounceChain.plan(pc, sigma * relSpeed, pt, BounceChain.Lattice.pockets(), params, MotionRng.of(seed, "RO_RATTLE", 0));
        final double restAt = tc + ch.endMs() + SETTLE_MS;
        // A plan whose rest falls after the limit minus END_MARGIN_MS is rejected. The small
        // epsilon tolerates rounding at the boundary.
        if (restAt > tLimit - END_MARGIN_MS + 1e-6) {
            return null;
        }

        return new Plan(td, sol, ch, pc, pt, wide, cc);
    }

    /** Upper bound on a chain's duration: replays the chain's draws and sums air and skid time of the drawn hops. */
    static double chainUpperBound(final MotionRng rng, final BounceChain.Params p) {
        // The kick chance and the et range are drawn and discarded only to keep this replay's
        // stream position in step with the chain's own draws. Every hop up to maxHops draws its
        // values, but only the first nDraw hops are summed.
        final int nDraw = rng.rangeInt(p.minHops(), p.maxHops());
        rng.chance(p.kickProb());
        double t1 = p.airMs() * (1 + rng.range(-p.airJitter(), p.airJitter())) * p.timeScale();
        int m = p.maxHops();
        double sum = 0;
        double air = t1;
        for (int j = 0; j < m; j++) {
            final double en = rng.range(p.enMin(), p.enMax());
            rng.range(p.etMin(), p.etMax());
            final double skid = p.skidMaxMs() > 0 ? rng.range(0, p.skidMaxMs()) * p.timeScale() : 0;
            if (j < nDraw) {
                sum += air + skid;
            }
            air *= en;
        }
        return sum;
    }

    // ---- motion -----------------------------------------------------------------------------

    private double stageA(final double t) {
        final double s = Math.max(0, t - LAUNCH_MS);
        // Closed form θ(s) = ω0·τ·(1 - e^(-s/τ)) / 1000, with τ in ms and ω in deg/s. expm1 keeps
        // precision near s = 0. At s = τ with ω0 = 756 and τ = 4200 the ball has covered about
        // 2007 degrees.
        return omegaB0 * tauB / 1000.0 * -java.lang.StrictMath.expm1(-s / tauB);
    }

    /** |dθ/dt| of stage A. */
    private double stageASpeed(final double t) {
        // This is the derivative of stageA. It stays at omegaB0 until LAUNCH_MS.
        return omegaB0 * java.lang.StrictMath.exp(-Math.max(0, t - LAUNCH_MS) / tauB);
    }

    private double spiralDistance(final double x) {
        return spiralDistance(x, tsp);
    }

    /** Unsigned spiral travel at fraction x ∈ [0,1]: ω_d·tsp·(x + (F−1)x³/3), in closed form. */
    private double spiralDistance(final double x, final double tsp) {
        // The derivative is ω_d·(1 + (F - 1)x²), the speed used in sample. At x = 1 it equals
        // omegaD·SPIRAL_F, the speed tryPlan hands to the chain.
        return omegaD * tsp / 1000.0 * (x + (SPIRAL_F - 1) * x * x * x / 3.0);
    }

    /** Absolute spiral angle at travel fraction x. */
    private double spiralAngle(final double x) {
        return ballD + sigma * spiralDistance(x);
    }

    /** Inverse of the spiral angle over [0,1] (bisection), or -1 if the target is out of the spiral's reach. */
    private double solveSpiralX(final double target) {
        // The target is measured along sigma, so a negative or too-long distance is unreachable.
        final double want = sigma * (target - ballD);
        if (want < 0 || want > spiralDistance(1.0)) {
            return -1;
        }

        double lo = 0;
        double hi = 1;
        // Sixty halvings narrow [0, 1] to about 1e-18, below double precision.
        for (int i = 0; i < 60; i++) {
            final double mid = 0.5 * (lo + hi);
            if (spiralDistance(mid) < want) {
                lo = mid;
            } else {
                hi = mid;
            }
        }
        return 0.5 * (lo + hi);
    }

    /** Orbit radius before the drop. */
    private double huntR(final double t) {
        final double s = t - LAUNCH_MS;
        if (s < PICKUP_FADE_MS) {     // launch: out to the wall with two small bounces
            final double x = Math.max(0, s / PICKUP_FADE_MS);
            if (x < 0.6) {
                final double y = x / 0.6;
                return R_LAUNCH + (R_WALL - R_LAUNCH) * y * y;
            } else if (x < 0.8) {
                return R_WALL - 0.006 * java.lang.Math.abs(DetMath.sin(java.lang.Math.PI * (x - 0.6) / 0.2));
            } else {
                return R_WALL - 0.0024 * java.lang.Math.abs(DetMath.sin(java.lang.Math.PI * (x - 0.8) / 0.2));
            }
        }
        final double w = s - PICKUP_FADE_MS;
        final double base = 0.002 * DetMath.sin(43.982297150257104 * w / 1000.0);
        // Without a plan, or before the hunt, the ball stays on the wall with a small wobble.
        if (!solved || t < tH) {
            return R_WALL + base;
        }
        // hunt: ease in from the wall toward the hunt radius until the drop
        {
            final double h = Math.min(1, (t - tH) / Math.max(1, tD - tH));
            // Smoothstep: the radius starts and ends the hunt with zero radial speed.
            final double ease = h * h * (3 - 2 * h);
            return R_WALL - (R_WALL - R_HUNT) * ease + base * (1 - h) + 0.004 * h * DetMath.sin(56.548667764616276 * (t - tH) / 1000.0);
        }
    }

    /** Settle sweep: damped oscillation (in pockets) decaying to 0 over SETTLE_MS. */
    private double settleSwing(final double s) {
        if (s <= 0 || s >= SETTLE_MS) {
            return 0;
        }
        return 0.26 * java.lang.StrictMath.exp(-s / 70.0) * DetMath.sin(2 * java.lang.Math.PI * s / 110.0) * (1 - s / SETTLE_MS);
    }

    // ---- rotor law + sampler -----------------------------------------------------------------

    /** Rotor angle (deg). */
    public double rotor(final double tMs) {
        return rotor.angle(tMs);
    }

    /** Ball state at any time; pure function of the plan. */
    public Sample sample(final double tMs, final Sample out) {
        // Negative times sample as time 0.
        final double t = Math.max(0, tMs);
        final double rot = rotor.angle(t);
        out.rotor = rot;
        out.frame = FRAME_NORMAL;
        out.alpha = 1.0;
        out.visible = true;
        out.z = 0;

        if (t < LAUNCH_MS) {                             // pickup from the previous pocket, then hidden
            out.rel = lastResult >= 0 ? RouletteBallPath.pocketAngle(lastResult) : 0;
            out.abs = rot + out.rel;
            out.r = R_POCKET;
            out.omega = java.lang.Math.abs(rotor.omega(t));
            if (lastResult >= 0 && t < PICKUP_FADE_MS) {
                final double x = t / PICKUP_FADE_MS;
                out.z = 3.0 * x * x;
                out.alpha = 1 - x * x;
                out.phase = PH_PICKUP;
                out.frame = FRAME_POCKET;
            } else {
                out.visible = false;
                out.alpha = 0.0;
                out.phase = PH_HIDDEN;
                out.z = 3.0;
            }
            return out;
        }

        if (!solved || t < tD) {  // launch orbit, then the solved stage B
            // Before the join, or without a plan (orbit is null), the ball follows the stage-A
            // closed form.
            if (orbit != null && t >= tJ) {
                // The clamp keeps the track at its drop-time value when an unsolved spin runs past
                // tD.
                final double tt = Math.min(t, tD);
                out.abs = ballS + sigma * orbit.sample(tt, 0);
                out.omega = java.lang.Math.abs(orbit.velocity(tt, 0));
            } else {
                out.abs = phiL + sigma * stageA(t);
                out.omega = stageASpeed(t);
            }
            out.rel = out.abs - rot;
            out.r = huntR(t);
            final double s = t - LAUNCH_MS;
            out.phase = s < PICKUP_FADE_MS ? PH_LAUNCH : (solved && t >= tH ? PH_HUNT : PH_ORBIT);
            if (s < PICKUP_FADE_MS) {
                out.z = 3.0 * (1 - s / PICKUP_FADE_MS) * (1 - s / PICKUP_FADE_MS);
            }
            return out;
        }

        if (t < tC) {                                         // spiral, optionally off a deflector
            final double u = t - tD;
            final double x = u / tsp;

            double ang = spiralAngle(x);
            double z = 6.0 * x * (1 - x);
            double r;
            if (!deflector) {
                // Without a deflector the radius falls quadratically from rD to R_LIP over the
                // whole spiral.
                r = rD - (rD - R_LIP) * x * x;
            } else if (x < xHit) {
                final double y = x / xHit;
                r = rD - (rD - R_DIAMOND) * y * y;
            } else {
                final double y = (x - xHit) / (1 - xHit);
                r = R_DIAMOND - (R_DIAMOND - R_LIP) * y * y;      // from the diamond ring down to the lip
                final double v = u - xHit * tsp;
                final double win = (1 - xHit) * tsp;
                if (v < popMs) {                                  // radial pop after the hit
                    r += 0.035 * DetMath.sin(java.lang.Math.PI * v / popMs);
                } else if (v < popMs * 1.4) {
                    r += 0.014 * DetMath.sin(java.lang.Math.PI * (v - popMs) / (0.4 * popMs));
                }
                if (v < hopMs) {
                    z += 4 * DetMath.sin(java.lang.Math.PI * v / hopMs);
                }
                // angular dip after the hit, fading out before contact
                ang -= sigma * dipA * v * java.lang.StrictMath.exp(-v / dipTau) * Math.max(0, 1 - v / win);
            }
            out.abs = ang;
            out.rel = ang - rot;
            out.r = r;
            out.z = z;
            out.omega = omegaD * (1 + (SPIRAL_F - 1) * x * x);
            out.phase = PH_SPIRAL;
            out.frame = hitFrame(t);
            return out;
        }
        if (t < tR) {                                    // the rattle chain
            chain.sample(t - tC, scratch);
            final double p = scratch[0];
            out.rel = p * STEP;
            out.abs = rot + out.rel;
            out.z = scratch[1];
            out.r = rattleR(t - tC);
            // The chain velocity is relative to the rotor in pockets per second. Adding the rotor
            // speed gives the absolute speed.
            out.omega = java.lang.Math.abs(scratch[2] * STEP + rotor.omega(t));
            out.phase = PH_RATTLE;
            out.frame = hitFrame(t);
            // The ball counts as sitting in a pocket only when it is inside the rim and nearly
            // down, with no hit frame showing.
            if (out.frame == FRAME_NORMAL && out.r < R_POCKET_RIM && out.z < 1.0) {
                out.frame = FRAME_POCKET;
            }

            return out;
        }
        // settle in the final pocket with a damped sweep, then rest
        final double s = t - tR;
        final double p = pT + sigma * settleSwing(s);
        out.rel = p * STEP;
        out.abs = rot + out.rel;
        out.r = R_POCKET;
        out.omega = java.lang.Math.abs(rotor.omega(t));
        out.phase = t < rest ? PH_SETTLE : PH_REST;
        out.frame = hitFrame(t);
        if (out.frame == FRAME_NORMAL) {
            out.frame = FRAME_POCKET;
        }

        return out;
    }

    private double rattleR(final double ms) {
        final int n = chain.hops();
        int j = 0;
        while (j < n) {
            if (ms >= chain.landMs(j)) {
                j++;
                continue;
            }
            // in the air: move from the previous landing radius to this hop's landing radius
            final double from = j == 0 ? R_LIP : landR[j - 1];
            // Before takeoff the ball is skidding at the previous landing radius.
            if (ms < chain.takeoffMs(j)) {
                return from;
            }
            final double v = (ms - chain.takeoffMs(j)) / chain.airMs(j);
            final double r = from + (landR[j] - from) * v;
            // small radial arc during flight, zero at takeoff and landing
            return r + 0.02 * DetMath.sin(java.lang.Math.PI * v) * Math.min(1, chain.airMs(j) / 120.0);
        }
        return landR[n - 1];
    }

    private int hitFrame(final double t) {
        // The early break depends on hitTimes being sorted ascending.
        for (final double h : hitTimes) {
            if (t >= h && t < h + HIT_FLASH_MS) {
                return FRAME_HIT;
            }
            if (h > t) {
                break;
            }
        }
        return FRAME_NORMAL;
    }

    // ---- predicates --------------------------------------------------------------------------------
    /** The number under the ball, or {@code -1} when the ball is above the rim, lifted, hidden or near a pocket boundary. */
    public int pocketUnder(final double tMs) {
        final Sample s = sample(tMs, new Sample());
        if (s.r > R_POCKET_RIM || s.z > 1.0 || !s.visible) {
            return -1;
        }

        final double p = s.rel / STEP;
        // A fractional position within 0.12 of the half-pocket mark counts as a boundary, so 24%
        // of each pocket reads -1.
        if (java.lang.Math.abs(p - Math.floor(p) - 0.5) < 0.12) {
            return -1;                      // boundary band between pockets
        }

        // Rounding gives the nearest pocket slot. floorMod folds negative and multi-turn angles
        // into 0..36 before the ORDER lookup.
        return Wheel.ORDER.get((int) Math.floorMod(java.lang.Math.round(p), 37L));
    }

    // ---- accessors -------------------------------------------------------------------------------
    public boolean solved() {
        return solved;
    }

    public boolean usedFallback() {
        return fallback;
    }

    public MotionEvent[] events() {
        return events;
    }

    public int launchMs() {
        return LAUNCH_MS;
    }

    public double spinStartMs() {
        return tS;
    }

    public double spinEndMs() {
        return tEnd;
    }

    public double joinMs() {
        return tJ;
    }

    public double overrunMs() {
        return overrun;
    }

    public double huntMs() {
        return tH;
    }

    public double dropMs() {
        return tD;
    }

    public double contactMs() {
        return tC;
    }

    public double rattleEndMs() {
        return tR;
    }

    public double restMs() {
        return rest;
    }

    /**
     * An unsolved spin has rest at infinity and never reports settled.
     */
    public boolean settled(final double tMs) {
        return solved && tMs >= rest;
    }

    /** Facts about the committed plan. */
    public boolean deflectorHit() {
        return deflector;
    }

    public int diamond() {
        return diamond;
    }

    public double deflectorMs() {
        // This is NaN when the ball does not hit a deflector.
        return deflector ? tD + xHit * tsp : Double.NaN;
    }

    public double scatter() {
        return scatter;
    }

    public double contactPocket() {
        return pC;
    }

    public double finalPocket() {
        return pT;
    }

    public @Nullable BounceChain rattle() {
        return chain;
    }

    public DecaySolver.@Nullable Solution stageB() {
        return stageB;
    }

    public double tailScale() {
        return tailScale;
    }

    public double omegaAtSpinStart() {
        return stageASpeed(tS);
    }

    public double thetaAtSpinStart() {
        return thetaS;
    }

    public double omegaDrop() {
        return omegaD;
    }

    public static double pocketAngle(final int n) {
        return RouletteBallPath.pocketAngle(n);
    }

    public static double wrap360(final double a) {
        // Java's % keeps the sign of the dividend, so -30 gives -30 here and is shifted to 330.
        final double x = a % 360.0;
        return x < 0 ? x + 360.0 : x;
    }

}
