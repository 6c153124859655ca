package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;
import dev.midator.burmaldaholic.core.anim.motion.MotionRng;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicLong;

/**
 * Deterministic trajectory synthesis for a cup throw. Given a tray, throw, seed, the requested faces and an
 * optional target time, returns one {@link DiceRoll}: every die's flight, wall and bumper banks, set, tips,
 * slide, rock and rest, together with the sound events.
 *
 * <p>Planning is analytic: a rest spot is sampled, routes to it (direct, banked off walls or a bumper) are
 * scored, and the launch speed is solved so the die stops there, optionally at the target time. Later dice
 * are checked against the earlier ones; if every search fails, a scripted drop is used.
 */
public final class DiceSolver {

    /** The target passed to {@link #solve} for an unconstrained natural roll. */
    public static final int NATURAL = -1;
    public static final int ATTEMPTS = 16;
    public static final double DIE_GAP = 2.5;
    public static final double NEAR_FLOOR = 0.35;
    /** Speed retained per tip. */
    static final double TIP_KEEP = 0.8;
    /** Speed retained across a teeter tip. */
    static final double TEETER_KEEP = 0.4;

    static final double ROCK_LEAN = 0.4;
    static final int MAX_BANKS = 2;

    // ---- scripted fallback timing ---------------------------------------------------------------------
    /** Minimum spacing between scripted landings (ms per die). */
    static final double DROP_STAGGER = 40.0;
    /** Scripted landings count back from the target by this much per later die (ms). */
    static final double DROP_SPACING = 120.0;
    /** Scripted landing target for natural rolls (ms). */
    static final int SCRIPTED_NATURAL_MS = 1000;

    private DiceSolver() {
    }

    /**
     * Solve a whole cast. {@code faces} are the requested values per die; {@code targetMs} counts from
     * throw start, or is {@link #NATURAL}.
     *
     * @throws IllegalArgumentException for malformed inputs only.
     */
    public static DiceRoll solve(DiceTray tray, ThrowSpec spec, int seed, int[] faces, int targetMs) {
        int n = faces.length;
        if (n < 1 || n > 4) throw new IllegalArgumentException("dice " + n);
        for (int f : faces) if (f < 1 || f > 6) throw new IllegalArgumentException("face " + f);
        if (targetMs != NATURAL && targetMs < 500)
            throw new IllegalArgumentException("targetMs " + targetMs);
        SOLVES.incrementAndGet();
        Ctx ctx = new Ctx(tray);
        int a = 0;
        // passes of increasing looseness; anything past the first counts as a fallback
        for (int pass = 0; pass < PASS_ATTEMPTS.length; pass++) {
            // a keeps counting across all passes, so every attempt draws from its own seeded
            // stream and the result depends only on the inputs.
            for (int k = 0; k < PASS_ATTEMPTS[pass]; k++, a++) {
                DiePlan[] plans = attempt(ctx, spec, seed, n, targetMs, a, pass);
                if (plans != null) return build(ctx, plans, seed, faces, a, pass > 0);
            }
        }
        // loosest pass at the requested target
        for (int k = 0; k < FALLBACK_ATTEMPTS; k++, a++) {
            DiePlan[] plans = attempt(ctx, spec, seed, n, targetMs, a, 3);
            if (plans != null) return build(ctx, plans, seed, faces, a, true);
        }
        for (int k = 0; k < FALLBACK_ATTEMPTS; k++, a++) {
            DiePlan[] plans = attempt(ctx, spec, seed, n, NATURAL, a, 3);
            if (plans == null) continue;
            if (targetMs != NATURAL) {
                // natural roll: hold the last finisher at rest until the target if it finishes in time
                int last = 0; double end = -1.0;
                for (DiePlan p : plans) {
                    double endMs = naturalEnd(p);
                    if (endMs > end) { end = endMs; last = p.die; }
                }
                // A last finisher is held only if it is already at rest by the target. tTarget
                // then sets its rest start in buildSegs. plans[last] is valid because plans[i].die
                // is i.
                if (end <= targetMs) plans[last].tTarget = targetMs;
            }
            return build(ctx, plans, seed, faces, a, true);
        }
        // every search failed: drop the dice straight onto rest spots
        return scripted(ctx, spec, seed, faces, targetMs, a);
    }

    /**
     * Planless fallback: each die is held over a free rest spot, falls straight down and lands by the
     * target (or {@link #SCRIPTED_NATURAL_MS}), labelled with the requested face.
     */
    static DiceRoll scripted(Ctx ctx, ThrowSpec spec, int seed, int[] faces, int targetMs, int attempt) {
        int n = faces.length;
        double g = ctx.tray.g();
        double h = Math.max(1.0, spec.z0());
        // Free-fall time from rest at height h; h is held to at least 1.
        double dropMs = StrictMath.sqrt(2.0 * h / g) * 1000.0;
        DiePlan[] placed = new DiePlan[n];
        double[][] spot = new double[n][];
        for (int i = 0; i < n; i++) {
            spot[i] = restSpot(ctx, i, placed, spot);
            DiePlan p = new DiePlan();
            p.die = i;
            p.rx = spot[i][0];
            p.ry = spot[i][1];
            placed[i] = p;
        }
        Seg[][] segs = new Seg[n][];
        double[][] label = new double[n][];
        double[] restT = new double[n], relT = new double[n];
        double[] wallT = new double[n];
        boolean[] teeter = new boolean[n];
        List<MotionEvent> ev = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            int target = targetMs == NATURAL ? SCRIPTED_NATURAL_MS : targetMs;
            // Landings are at least DROP_STAGGER apart after the drop and count back DROP_SPACING
            // per later die. Example: three dice, target 1000 and dropMs 300 land at 760, 880 and
            // 1000.
            double land = Math.max(DROP_STAGGER * i + dropMs,
                    target - DROP_SPACING * (n - 1 - i));
            if (i == n - 1) land = Math.max(land, target); // the last die lands no earlier than the target
            // The release is set so the fall ends exactly at land.
            double rel = land - dropMs;
            MotionRng r = MotionRng.of(seed, "DFALL", i);
            double[] q = CubeGroup.element(r.nextInt(24)).clone();
            double x = spot[i][0], y = spot[i][1];
            Seg held = new Seg();
            held.kind = 0;
            held.t0 = Double.NEGATIVE_INFINITY;
            held.t1 = rel;
            held.x0 = x;
            held.y0 = y;
            held.z0 = h;
            Quat.copy(q, held.q0);
            Seg fall = air(rel, dropMs / 1000.0, x, y, 0, 0, h, 0, q, 0, 0, 0);
            fall.t1 = land;
            Seg rest = new Seg();
            rest.kind = 6;
            rest.t0 = land;
            rest.t1 = Double.POSITIVE_INFINITY;
            rest.x0 = x;
            rest.y0 = y;
            Quat.copy(q, rest.q0);
            segs[i] = new Seg[]{held, fall, rest};
            restT[i] = land;
            relT[i] = rel;
            wallT[i] = -1;
            ev.add(new MotionEvent(rel, DiceEvent.RELEASE, i, 0.5f, x, y, 0));
            // Floor sound strength comes from the impact speed sqrt(2 g h).
            ev.add(new MotionEvent(land, DiceEvent.FLOOR, i,
                    strength(StrictMath.sqrt(2.0 * g * h)), x, y, 1));
            ev.add(new MotionEvent(land, DiceEvent.REST, i, 0.3f, x, y, 0));
            // label the upward body face with the requested value, turned by a seeded quarter turn
            int k = MotionRng.of(seed, "DLABEL", i).nextInt(4);
            label[i] = CubeGroup.element(CubeGroup.relabel(CubeGroup.faceUp(q), faces[i], k)).clone();
        }
        double[][] rest = new double[n][];
        for (int i = 0; i < n; i++) rest[i] = spot[i].clone();
        MotionEvent[] arr = MotionEvent.sort(ev.toArray(new MotionEvent[0]));
        return new DiceRoll(segs, label, faces.clone(), restT, relT, wallT, rest, arr,
                g, attempt, true, teeter);
    }

    /** Legal rest spot nearest the zone centre on a 9x5 grid, at least 2.6 from earlier spots. */
    static double[] restSpot(Ctx ctx, int i, DiePlan[] placed, double[][] spot) {
        DiceTray.Box z = ctx.tray.restZone(i);
        double cx = 0.5 * (z.x0() + z.x1()), cy = 0.5 * (z.y0() + z.y1());
        List<double[]> grid = new ArrayList<>();
        // 8 and 4 steps give a grid of 9 by 5 points, zone edges included.
        int nx = 8, ny = 4;
        for (int u = 0; u <= nx; u++) {
            for (int v = 0; v <= ny; v++) {
                grid.add(new double[]{
                        z.x0() + z.width() * u / nx,
                        z.y0() + z.height() * v / ny});
            }
        }
        grid.sort((p, q) -> Double.compare(
                StrictMath.hypot(p[0] - cx, p[1] - cy),
                StrictMath.hypot(q[0] - cx, q[1] - cy)));
        for (double[] c : grid) {
            if (!restOk(ctx, c[0], c[1], placed, i)) continue;
            boolean far = true;
            for (int j = 0; j < i; j++) far &= StrictMath.hypot(c[0] - spot[j][0], c[1] - spot[j][1])
                    >= 2.6;
            if (far) return c;
        }
        // When no grid point qualifies, fall back to the zone centre, pushed at least 3.0 right of
        // every earlier spot. This spot is not checked by restOk.
        double x = cx;
        for (int j = 0; j < i; j++) x = Math.max(x, spot[j][0] + 2.5 + 0.5);
        return new double[]{x, cy};
    }

    // ---- per-die plan ---------------------------------------------------------------------------------
    static final int[] PASS_ATTEMPTS = {5, 6, 5};
    static final int FALLBACK_ATTEMPTS = 2;

    /**
     * Incremented once per call to solve, however many attempts follow.
     */
    static final AtomicLong SOLVES = new AtomicLong();

    private static double naturalEnd(DiePlan p) {
        return p.segs[p.segs.length - 1].t0;
    }

    static final class Ctx {
        final DiceTray tray;
        final DiceTray.Wall[] walls;
        final DiceTray.Bumper[] bumpers;
        final boolean mustHit, bankable;

        Ctx(DiceTray t) {
            tray = t;
            walls = t.allWalls().toArray(new DiceTray.Wall[0]);
            bumpers = t.bumpers().toArray(new DiceTray.Bumper[0]);
            boolean m = false;
            // One must-hit wall makes mustHit true. paths then drops direct and bumper routes and
            // starts every bank on a must-hit wall.
            for (DiceTray.Wall w : walls) m |= w.mustHit();
            mustHit = m;
            bankable = !t.walls().isEmpty() || !t.bumpers().isEmpty();
        }
    }

    /**
     * Working state for one die. Corner, leg and bank arrays are sized for MAX_BANKS banks: four
     * corners and three legs.
     */
    static final class DiePlan {
        int die;
        double tRel, tTarget, z0;                          // release, target (or -1), release height
        int banks;
        final double[] vx = new double[4];                 // path corners
        final double[] vy = new double[4];
        final double[] lx = new double[3];                 // unit direction per leg
        final double[] ly = new double[3];
        final double[] cum = new double[4];                // path distance at each corner
        final int[] bKind = new int[2];                    // 0 = wall, 1 = bumper
        final int[] bIdx = new int[2];
        final double[] bE = new double[2];
        final double[] bNx = new double[2];
        final double[] bNy = new double[2];
        final double[] raw = new double[2];                // unattenuated distance at each bank
        double eTot = 1;
        double rx, ry, dist, lastX, lastY, lastDx, lastDy; // rest spot, path length, last leg
        double zt0, zt1;                                   // allowed rest interval along the last leg
        double rt;                                         // rest distance along the last leg
        DiePlan[] placed;
        Seg[] segs;
        double clackT = -1, clackX, clackY;                // closest contact with an earlier die
        double vz0;
        double ef, landV;
        int nb;
        double[] flightT;                                  // flight time per hop (first is the drop)
        final double[] mu = new double[4];                 // horizontal speed kept per touchdown
        double tSet, kSet = 1;                             // set duration + speed retention
        int tips;
        boolean teeter;                                    // last tip is a teeter
        int teeterSign;
        double teeterHold, tRock, rockAmp;
        double v0, a;                                      // launch speed + slide deceleration
        final double[] qRel = new double[4];               // orientation at release
        double wx, wy, wz;                                 // air spin

        double p0x() {
            return vx[0];
        }

        double p0y() {
            return vy[0];
        }
    }

    /** One whole-cast attempt; {@code null} on any per-die failure. */
    static DiePlan[] attempt(Ctx ctx, ThrowSpec spec, int seed, int n, int targetMs,
                             int attempt, int pass) {
        MotionRng rng = MotionRng.of(seed, "DSIM", attempt);
        // staggered releases; targets count back from the last die
        double[] tRel = new double[n], tTarget = new double[n];
        // Release times accumulate: die 0 at 0, and each later die one delay from [delayMin,
        // delayMax] after the previous one.
        for (int i = 1; i < n; i++) tRel[i] = tRel[i - 1]
                + rng.range(spec.delayMin(), spec.delayMax());
        // The last die targets targetMs. Each earlier die counts back 60 to 240 ms per remaining
        // die, with one independent draw per die.
        for (int i = 0; i < n; i++) tTarget[i] = targetMs == NATURAL ? -1
                : (i == n - 1 ? targetMs
                : targetMs - rng.range(60, 240) * (n - 1 - i));
        DiePlan[] plans = new DiePlan[n];
        double perpX = -StrictMath.sin(spec.dir()), perpY = StrictMath.cos(spec.dir());
        for (int i = 0; i < n; i++) {
            // Each die draws from its own stream keyed by attempt and die, so a change in one
            // die's draw count leaves the other dice's values as they are.
            MotionRng r = MotionRng.of(seed, "DSIM", attempt, i + 1);
            DiePlan p = new DiePlan();
            p.die = i;
            p.tRel = tRel[i];
            p.tTarget = tTarget[i];
            // Dice start side by side along the perpendicular to the throw direction, spec.side()
            // apart.
            p.vx[0] = spec.x() + perpX * spec.side() * i;
            p.vy[0] = spec.y() + perpY * spec.side() * i;
            p.z0 = spec.z0();
            // placed is the array still being filled; only entries below p.die are read.
            p.placed = plans;
            if (!planDie(ctx, spec, r, p, plans, pass)) return null;
            plans[i] = p;
        }
        return plans;
    }

    /** Per-die solve: sample rest spots, score routes to them, then solve timing for the best few. */
    static boolean planDie(Ctx ctx, ThrowSpec spec, MotionRng r, DiePlan p, DiePlan[] placed, int pass) {
        // All per-die random values are drawn before the rest-spot loop, in a fixed order.
        // Reordering these draws changes every seeded result.
        p.vz0 = r.range(spec.vzMin(), spec.vzMax());
        p.ef = r.range(0.32, 0.45);
        p.nb = 1 + r.weighted(1, 2, 1);
        for (int k = 0; k < 4; k++) p.mu[k] = r.range(0.78, 0.88);
        p.tSet = r.range(0.09, 0.11);
        int tipPref = 1 + r.weighted(1, 2, 1);
        p.teeter = r.chance(0.2);
        p.teeterSign = r.sign();
        p.teeterHold = r.range(140.0, 240.0);
        p.tRock = r.range(110.0, 150.0);
        p.rockAmp = Math.toRadians(r.range(12.0, 18.0));
        uniformQ(r, p.qRel);
        double spin = r.range(spec.spinMin(), spec.spinMax());
        double spinSign = r.sign(), ax = r.range(-0.35, 0.35), ay = r.range(-0.35, 0.35), az = r.range(-0.35, 0.35);
        double vzBase = p.vz0, efBase = p.ef;
        int nbBase = p.nb;
        double g = ctx.tray.g();
        List<Path> cand = new ArrayList<>();
        DiceTray.Box zone = ctx.tray.restZone(p.die);
        for (int tryN = 0; tryN < (p.die == 0 ? 4 : 10); tryN++) {
            double ux = r.nextDouble();
            double uy = r.nextDouble();
            double rx = zone.x0() + zone.width() * ux;
            double ry = zone.y0() + zone.height() * uy;
            // Drawn before the legality test, so a rejected sample uses as many draws as an
            // accepted one.
            int jitterSeed = (int) r.nextU32();
            if (!restOk(ctx, rx, ry, placed, p.die)) continue;
            cand.clear();
            paths(ctx, p.vx[0], p.vy[0], rx, ry, cand);
            if (cand.isEmpty()) continue;
            // Scoring uses the base vertical parameters. timing may later change vz0, ef and nb
            // for the chosen path.
            vertical(p, vzBase, efBase, nbBase, g); // score with the base vertical parameters
            MotionRng jr = MotionRng.of(jitterSeed, "DPATH", 0);
            // 0.22 g is the same fixed slide deceleration solveNatural uses.
            double aN = 0.22 * g;
            int tn = Math.min(tipPref, 2);
            for (Path c : cand) {
                setPath(p, c);
                // Angle between the first leg and the throw direction, wrapped to [-pi, pi]. The
                // cone penalty starts 4 degrees past coneMax and grows by 1 per 10 degrees.
                double dev1 = Math.abs(StrictMath.IEEEremainder(StrictMath.atan2(p.ly[0], p.lx[0])
                        - spec.dir(), 2.0 * Math.PI));
                double cone = Math.max(0.0,
                        dev1 - spec.coneMax() - Math.toRadians(4.0)) / Math.toRadians(10.0);
                double v0 = v0For(p, tn, aN, airM(p), groundFactor(p));
                double tNat = v0 > 0 ? restTime(p, tn, v0, aN, groundFactor(p)) : Double.NaN;
                // Speed is penalised outside [0.8*speedMin, 1.2*speedMax]; a path with no valid
                // launch speed scores 3.
                double speed = v0 > 0 ? Math.max(0, spec.speedMin() * 0.8 - v0) / 4
                        + Math.max(0, v0 - spec.speedMax() * 1.2) / 8 : 3;
                double time = p.tTarget >= 0
                        ? (Double.isNaN(tNat) ? 4.0 : Math.abs(tNat - p.tTarget) / 150.0) : 0;
                double same = 0;
                // Adds 8 for each earlier die whose rest lies within 2.6 of this path's last leg.
                for (int j = 0; j < p.die; j++) if (segDist(c.x[c.banks], c.y[c.banks],
                        c.x[c.banks + 1], c.y[c.banks + 1], placed[j].rx, placed[j].ry)
                        < 2.6) same += 8;
                // Adds up to 0.6 of seeded jitter, plus 0.4 for a direct path on a tray that can
                // bank.
                c.score = cone * 2.0 + speed + time + same + jr.range(0, 0.6)
                        + (c.banks == 0 && ctx.bankable ? 0.4 : 0);
            }
            cand.sort((u, v) -> Double.compare(u.score, v.score));
            for (int k = 0; k < Math.min(4, cand.size()); k++) {
                Path c = cand.get(k);
                // Candidates are sorted, so on pass 0 the first score above 6 ends the list.
                if (pass == 0 && c.score > 6) break;
                setPath(p, c);
                zoneInterval(ctx, p);
                vertical(p, vzBase, efBase, nbBase, g);
                // air spin: perpendicular to the first leg, with random axis wander
                double sx = -p.ly[0] * spinSign + ax, sy = p.lx[0] * spinSign + ay;
                double sn = Math.sqrt(sx * sx + sy * sy + az * az);
                p.wx = sx / sn * spin;
                p.wy = sy / sn * spin;
                p.wz = az / sn * spin;
                if (timing(ctx, spec, p, tipPref, pass)) {
                    p.segs = buildSegs(ctx, p, null);
                    // The loosest pass checks contact with the lenient threshold.
                    if (clearOf(ctx, p, placed, pass == 3)) return true;
                }
            }
        }
        return false;
    }

    /** One candidate route: up to two banks; corners in {@code x,y}; score filled per rest spot. */
    static final class Path {
        int banks;
        final double[] x = new double[MAX_BANKS + 2];
        final double[] y = new double[MAX_BANKS + 2];
        final int[] kind = new int[MAX_BANKS];
        final int[] idx = new int[MAX_BANKS];
        final double[] nx = new double[MAX_BANKS];
        final double[] ny = new double[MAX_BANKS];
        final double[] e = new double[MAX_BANKS];
        double score;
    }

    static void setPath(DiePlan p, Path c) {
        p.banks = c.banks;
        p.cum[0] = 0;
        double eAcc = 1, raw = 0;
        for (int j = 0; j <= c.banks; j++) {
            double dx = c.x[j + 1] - c.x[j], dy = c.y[j + 1] - c.y[j];
            double len = StrictMath.hypot(dx, dy);
            p.vx[j] = c.x[j];
            p.vy[j] = c.y[j];
            p.lx[j] = dx / len;
            p.ly[j] = dy / len;
            p.cum[j + 1] = p.cum[j] + len;
            if (j < c.banks) {
                // raw[j] is the unattenuated distance to bank j. Each leg length is divided by the
                // restitution accumulated before it, so along() can invert it.
                raw += len / eAcc;
                p.raw[j] = raw;
                p.bKind[j] = c.kind[j];
                p.bIdx[j] = c.idx[j];
                p.bE[j] = c.e[j];
                p.bNx[j] = c.nx[j];
                p.bNy[j] = c.ny[j];
                eAcc *= c.e[j];
            }
        }
        p.vx[c.banks + 1] = c.x[c.banks + 1];
        p.vy[c.banks + 1] = c.y[c.banks + 1];
        p.eTot = eAcc;
        p.rx = c.x[c.banks + 1];
        p.ry = c.y[c.banks + 1];
        p.dist = p.cum[c.banks + 1];
        p.lastX = c.x[c.banks];
        p.lastY = c.y[c.banks];
        p.lastDx = p.lx[c.banks];
        p.lastDy = p.ly[c.banks];
        // rest starts at the end of the last leg; zoneInterval widens it
        p.rt = p.dist - p.cum[c.banks];
        p.zt0 = p.rt;
        p.zt1 = p.rt;
    }

    /** Interval of rest distances along the last leg that stay in the rest zone, before the next obstacle,
     * and legal for resting, stepped out from the current rest. */
    static void zoneInterval(Ctx ctx, DiePlan p) {
        DiceTray.Box z = ctx.tray.restZone(p.die);
        // The rest must lie at least 0.8 along the last leg.
        double t0 = 0.8, t1 = Double.POSITIVE_INFINITY;
        double[] lo = {z.x0() - p.lastX, z.y0() - p.lastY};
        double[] hi = {z.x1() - p.lastX, z.y1() - p.lastY};
        double[] d = {p.lastDx, p.lastDy};
        // Slab clipping of the leg against the rest zone box. A leg parallel to an axis and
        // outside the box on that axis gets an empty interval.
        for (int i = 0; i < 2; i++) {
            if (Math.abs(d[i]) < 1e-12) {
                if (lo[i] > 0 || hi[i] < 0) {
                    t0 = 1;
                    t1 = 0;
                }
            } else {
                double a = lo[i] / d[i], b = hi[i] / d[i];
                t0 = Math.max(t0, Math.min(a, b));
                t1 = Math.min(t1, Math.max(a, b));
            }
        }
        double[] next = cast(ctx, p.lastX, p.lastY, p.lastDx, p.lastDy);
        if (next != null) t1 = Math.min(t1, next[0] - 0.05); // stop before the next surface
        double step = 0.2, a = p.rt, b = p.rt;
        // Steps out from rt by 0.2 while each point stays legal, so the interval is the connected
        // legal stretch around rt, not every legal point.
        while (a - step >= t0 && restAt(ctx, p, a - step)) {
            a -= step;
        }
        while (b + step <= t1 && restAt(ctx, p, b + step)) {
            b += step;
        }
        p.zt0 = a;
        p.zt1 = b;
    }

    /** Rest at distance {@code t} along the last leg is legal and the leg to it misses every bumper but
     * the one just banked off. */
    static boolean restAt(Ctx ctx, DiePlan p, double t) {
        double rx = p.lastX + p.lastDx * t, ry = p.lastY + p.lastDy * t;
        // The leg leaving a bumper starts on its contact circle, so that bumper would always fail
        // the clearance test and is skipped.
        int skip = p.banks > 0 && p.bKind[p.banks - 1] == 1
                ? p.bIdx[p.banks - 1] : -1;
        return restOk(ctx, rx, ry, p.placed, p.die)
                && legClear(ctx, p.lastX, p.lastY, rx, ry, skip);
    }

    static void setR(DiePlan p, double t) {
        p.rt = t;
        p.rx = p.lastX + p.lastDx * t;
        p.ry = p.lastY + p.lastDy * t;
        p.vx[p.banks + 1] = p.rx;
        p.vy[p.banks + 1] = p.ry;
        p.cum[p.banks + 1] = p.cum[p.banks] + t;
        p.dist = p.cum[p.banks + 1];
    }

    /** Candidate paths for one rest spot: direct, wall banks and bumper banks. */
    static void paths(Ctx ctx, double px, double py, double rx, double ry, List<Path> out) {
        int nw = ctx.walls.length;
        // direct (0 bank)
        if (!ctx.mustHit) {
            Path d = new Path();
            d.banks = 0;
            d.x[0] = px;
            d.y[0] = py;
            d.x[1] = rx;
            d.y[1] = ry;
            if (legOk(ctx, px, py, rx, ry, -1, -1)) out.add(d);
        }
        if (!ctx.bankable && !ctx.mustHit) return; // nothing to bank off
        // 1 bank
        for (int i = 0; i < nw; i++) {
            if (ctx.mustHit && !ctx.walls[i].mustHit()) continue;
            double[] r1 = mirror(ctx.walls[i], rx, ry);
            Path c = new Path();
            c.banks = 1;
            c.x[0] = px;
            c.y[0] = py;
            if (wallContact(ctx, i, px, py, r1[0], r1[1], c, 0)
                    && legOk(ctx, px, py, c.x[1], c.y[1], 0, i)
                    && legOk(ctx, c.x[1], c.y[1], rx, ry, -1, -1)) {
                c.x[2] = rx;
                c.y[2] = ry;
                out.add(c);
            }
            // 2 banks, only under mustHit
            for (int k = 0; k < nw && ctx.mustHit; k++) {
                if (k == i) continue;
                // Two banks come from unfolding twice: the rest is mirrored in wall k, then that
                // image in wall i. Aiming at r21 finds the contact on i, and aiming from there at
                // r2 finds the contact on k.
                double[] r2 = mirror(ctx.walls[k], rx, ry);
                double[] r21 = mirror(ctx.walls[i], r2[0], r2[1]);
                Path b = new Path();
                b.banks = 2;
                b.x[0] = px;
                b.y[0] = py;
                if (wallContact(ctx, i, px, py, r21[0], r21[1], b, 0)
                        && wallContact(ctx, k, b.x[1], b.y[1], r2[0], r2[1], b, 1)
                        && legOk(ctx, px, py, b.x[1], b.y[1], 0, i)
                        && legOk(ctx, b.x[1], b.y[1], b.x[2], b.y[2], 0, k)
                        && legOk(ctx, b.x[2], b.y[2], rx, ry, -1, -1)) {
                    b.x[3] = rx;
                    b.y[3] = ry;
                    out.add(b);
                }
            }
        }
        if (ctx.mustHit) return;
        // 1 bumper bank
        for (int i = 0; i < ctx.bumpers.length; i++) {
            Path c = bumperPath(ctx, i, px, py, rx, ry);
            if (c != null) out.add(c);
        }
    }

    static double[] mirror(DiceTray.Wall w, double x, double y) {
        // Reflects the point across the wall's contact line, 1.25 inside the wall, so a straight
        // line from the start to the image crosses that line at the bank point.
        double d = w.distance(x, y) - 1.25;
        return new double[]{x - 2 * d * w.nx(), y - 2 * d * w.ny()};
    }

    /** Wall bank for path {@code c} slot {@code j}: where the leg towards the mirrored point {@code (bx,by)}
     * crosses the wall's contact line; restitution capped at 0.75. False when the contact is off the wall,
     * off the floor, inside another wall, too close or too glancing. */
    static boolean wallContact(Ctx ctx, int i, double ax, double ay, double bx, double by, Path c, int j) {
        DiceTray.Wall w = ctx.walls[i];
        double da = w.distance(ax, ay) - 1.25, db = w.distance(bx, by) - 1.25;
        // The start must be on the open side of the contact line and the image past it; otherwise
        // the leg cannot cross the line.
        if (da <= 1e-6 || db >= -1e-6) return false;
        // Interpolating the signed distances gives the crossing. Example: da 3 and db -1 put it
        // three quarters of the way to the image.
        double t = da / (da - db);
        double cx = ax + (bx - ax) * t, cy = ay + (by - ay) * t;
        double L = w.length();
        double along = ((cx - w.ax()) * (w.bx() - w.ax()) + (cy - w.ay()) * (w.by() - w.ay())) / L;
        if (along < 0 || along > L) return false; // outside this wall's span
        if (!ctx.tray.floor().contains(cx, cy)) return false;
        for (DiceTray.Wall o : ctx.walls) {
            // A contact that also lies inside another wall's contact band, as near a corner, is
            // rejected.
            if (o != w && o.distance(cx, cy) < 1.249999999 && onSpan(o, cx, cy)) return false;
        }
        double lx = cx - ax, ly = cy - ay, ll = StrictMath.hypot(lx, ly);
        if (ll < 0.8) return false;
        // The cosine between the leg and the inward normal must be at least 0.2, which is at most
        // about 78 degrees from head-on.
        if (-(lx * w.nx() + ly * w.ny()) / ll < 0.2) return false; // reject glancing contacts
        c.x[j + 1] = cx;
        c.y[j + 1] = cy;
        c.kind[j] = 0;
        c.idx[j] = i;
        c.nx[j] = w.nx();
        c.ny[j] = w.ny();
        c.e[j] = Math.min(0.75, w.restitution());
        return true;
    }

    /** Leg [ax,ay]->[bx,by] is free, or first hits the expected obstacle exactly at its end
     * (kind<0 = none expected). */
    static boolean legOk(Ctx ctx, double ax, double ay, double bx, double by, int kind, int idx) {
        double len = StrictMath.hypot(bx - ax, by - ay);
        // Legs shorter than 0.8 are never accepted, with or without an expected obstacle.
        if (len < 0.8) return false;
        double[] hit = cast(ctx, ax, ay, (bx - ax) / len, (by - ay) / len);
        // With no obstacle expected, nothing may be hit before the end; a hit at or past len
        // counts as clear.
        if (kind < 0) return hit == null || hit[0] >= len - 1e-7;
        // With an obstacle expected, the first hit must match its kind and index and land at the
        // leg end to a relative 1e-6.
        return hit != null
                && (int) hit[1] == kind && (int) hit[2] == idx
                && Math.abs(hit[0] - len) < 1e-6 * Math.max(1, len);
    }

    static Path bumperPath(Ctx ctx, int i, double px, double py, double rx, double ry) {
        DiceTray.Bumper b = ctx.bumpers[i];
        // Contacts lie on a circle of radius r + 1.25 around the bumper. The reflection law holds
        // where the outward normal bisects the directions to the start and the rest.
        double rho = b.r() + 1.25;
        // find θ with n̂(θ) on the bisector between (px,py) and (rx,ry): cross product zero
        int steps = 24;
        double prev = Double.NaN, prevTh = 0;
        for (int k = 0; k <= steps; k++) {
            double th = 2 * Math.PI * k / steps;
            double f = bisectorErr(b, rho, th, px, py, rx, ry);
            if (Double.isNaN(f) || Double.isNaN(prev)) {
                prev = f;
                prevTh = th;
                continue;
            }
            if (f * prev <= 0) {
                // bisect
                double lo = prevTh, hi = th, flo = prev;
                // A NaN midpoint stops the halving early and keeps the current bracket.
                for (int it = 0; it < 50; it++) {
                    double mid = 0.5 * (lo + hi);
                    double fm = bisectorErr(b, rho, mid, px, py, rx, ry);
                    if (Double.isNaN(fm)) break;
                    if (fm * flo > 0) {
                        lo = mid;
                        flo = fm;
                    } else {
                        hi = mid;
                    }
                }
                double t = 0.5 * (lo + hi);
                double cx = b.cx() + rho * StrictMath.cos(t), cy = b.cy() + rho * StrictMath.sin(t);
                Path c = new Path();
                c.banks = 1;
                c.x[0] = px;
                c.y[0] = py;
                c.x[1] = cx;
                c.y[1] = cy;
                c.x[2] = rx;
                c.y[2] = ry;
                c.kind[0] = 1;
                c.idx[0] = i;
                c.nx[0] = StrictMath.cos(t);
                c.ny[0] = StrictMath.sin(t);
                c.e[0] = Math.min(0.75, b.restitution());
                // The first root that passes the floor, leg and glancing checks is returned; a
                // rejected root lets the scan go on.
                if (ctx.tray.floor().contains(cx, cy)
                        && legOk(ctx, px, py, cx, cy, 1, i)
                        && legOk(ctx, cx, cy, rx, ry, -1, -1)) {
                    double ll = StrictMath.hypot(cx - px, cy - py);
                    if (-((cx - px) * c.nx[0] + (cy - py) * c.ny[0]) / ll >= 0.2) return c;
                }
            }
            prev = f;
            prevTh = th;
        }
        return null;
    }

    private static double bisectorErr(DiceTray.Bumper b, double rho, double th,
                                      double px, double py, double rx, double ry) {
        double nx = StrictMath.cos(th), ny = StrictMath.sin(th);
        double cx = b.cx() + rho * nx, cy = b.cy() + rho * ny;
        double ux = px - cx, uy = py - cy, ul = StrictMath.hypot(ux, uy);
        double vx = rx - cx, vy = ry - cy, vl = StrictMath.hypot(vx, vy);
        // both directions must clearly leave the bumper surface
        ux /= ul;
        uy /= ul;
        vx /= vl;
        vy /= vl;
        if (ux * nx + uy * ny <= 0.05 || vx * nx + vy * ny <= 0.05) return Double.NaN;
        // bisector dir u+v; its cross with n must vanish
        double sx = ux + vx, sy = uy + vy;
        return nx * sy - ny * sx;
    }

    // ---- rest legality --------------------------------------------------------------------------------
    /** Whether a rest centre keeps clear of walls, bumpers, keep-outs and earlier dice, and lies inside the
     * die's rest zone and the floor. */
    static boolean restOk(Ctx ctx, double rx, double ry, DiePlan[] placed, int die) {
        for (DiceTray.Wall w : ctx.walls) {
            if (w.distance(rx, ry) < 1.65 && onSpan(w, rx, ry)) return false;
        }
        for (DiceTray.Bumper b : ctx.bumpers) {
            if (StrictMath.hypot(rx - b.cx(), ry - b.cy()) < b.r() + 1.25 + 0.4) return false;
        }
        for (DiceTray.Box k : ctx.tray.keepOuts()) {
            if (k.distance(rx, ry) < 1.6) return false;
        }
        DiceTray.Box z = ctx.tray.restZone(die);
        if (!z.contains(rx, ry)) return false;
        if (!ctx.tray.floor().contains(rx, ry)) return false;
        for (int j = 0; j < die; j++) {
            DiePlan o = placed[j];
            // Separation uses the larger of the x and y gaps, a square test against restSep.
            if (Math.max(Math.abs(o.rx - rx), Math.abs(o.ry - ry)) < ctx.tray.restSep()) return false;
        }
        return true;
    }

    static boolean onSpan(DiceTray.Wall w, double x, double y) {
        double L = w.length();
        double t = ((x - w.ax()) * (w.bx() - w.ax()) + (y - w.ay()) * (w.by() - w.ay())) / L;
        // The projection must fall within the wall extended 1.25 past each end.
        return t > -1.25 && t < L + 1.25;
    }

    /** Nearest wall or bumper contact along a ray: {@code {t, kind, idx}}, or null. */
    static double[] cast(Ctx ctx, double x, double y, double ux, double uy) {
        double best = Double.POSITIVE_INFINITY;
        int kind = -1, idx = -1;
        for (int i = 0; i < ctx.walls.length; i++) {
            DiceTray.Wall w = ctx.walls[i];
            double un = ux * w.nx() + uy * w.ny();
            // Only walls the ray moves towards count; parallel or receding walls are skipped.
            if (un >= -1e-9) continue;
            double t = (w.distance(x, y) - 1.25) / -un;
            // Hits within 0.3 of the start are ignored, so a leg that starts on a contact point is
            // not stopped by the surface it just left.
            if (t <= 0.3) continue;
            double hx = x + ux * t, hy = y + uy * t, L = w.length();
            double along = ((hx - w.ax()) * (w.bx() - w.ax()) + (hy - w.ay()) * (w.by() - w.ay())) / L;
            // The span test allows 0.2 past either wall end.
            if (along < -0.2 || along > L + 0.2) continue;
            if (t < best) {
                best = t;
                kind = 0;
                idx = i;
            }
        }
        for (int i = 0; i < ctx.bumpers.length; i++) {
            DiceTray.Bumper b = ctx.bumpers[i];
            double t = rayCircle(x, y, ux, uy, b.cx(), b.cy(), b.r() + 1.25);
            if (t > 0.3 && t < best) {
                best = t;
                kind = 1;
                idx = i;
            }
        }
        return kind < 0 ? null : new double[]{best, kind, idx};
    }

    static double rayCircle(double px, double py, double ux, double uy, double cx, double cy, double r) {
        double fx = px - cx, fy = py - cy;
        double b = fx * ux + fy * uy;
        double c = fx * fx + fy * fy - r * r;
        double disc = b * b - c;
        if (disc < 0) return Double.POSITIVE_INFINITY;
        // With a unit direction, -b - sqrt(disc) is the entry distance. A start on or inside the
        // circle, or a circle behind the ray, gives infinity.
        double t = -b - Math.sqrt(disc);
        return t > 0 ? t : Double.POSITIVE_INFINITY;
    }

    /** Leg stays clear of every bumper except {@code skip}. */
    static boolean legClear(Ctx ctx, double ax, double ay, double bx, double by, int skip) {
        for (int i = 0; i < ctx.bumpers.length; i++) {
            if (i == skip) continue;
            DiceTray.Bumper b = ctx.bumpers[i];
            if (segDist(ax, ay, bx, by, b.cx(), b.cy()) < b.r() + 1.25 + 0.05) return false;
        }
        return true;
    }

    static double segDist(double ax, double ay, double bx, double by, double px, double py) {
        double dx = bx - ax, dy = by - ay, l2 = dx * dx + dy * dy;
        // The projection is clamped to the segment; a zero-length segment measures from its start.
        double t = l2 == 0 ? 0 : Math.max(0, Math.min(1, ((px - ax) * dx + (py - ay) * dy) / l2));
        return StrictMath.hypot(ax + dx * t - px, ay + dy * t - py);
    }

    // ---- timing ---------------------------------------------------------------------------------------
    /** Vertical variants tried for targeted dice: launch-speed scale, bounce-retention scale, max bounces. */
    private static final double[][] APEX = {
            {1.00, 1.00, 3}, {0.60, 0.80, 3}, {1.50, 1.10, 3},
            {0.35, 0.65, 2}, {2.00, 1.20, 3}, {0.20, 0.60, 1}
    };

    static boolean timing(Ctx ctx, ThrowSpec spec, DiePlan p, int tipPref, int pass) {
        double g = ctx.tray.g();
        // tipPref comes first, then the others, with 0 tips last: 1 gives 1,2,3,0; 2 gives
        // 2,1,3,0; 3 gives 3,2,1,0. Pass 0 tries only the first three, so never 0 tips.
        int[] tipOrder = {tipPref, tipPref == 2 ? 1 : 2, tipPref == 3 ? 1 : 3, 0};
        double vzBase = p.vz0, efBase = p.ef;
        int nbBase = p.nb;
        double rt0 = p.rt;
        // Natural dice try only the drawn vertical parameters; targeted dice try every APEX
        // variant.
        int opts = p.tTarget < 0 ? 1 : APEX.length;
        for (int o = 0; o < opts; o++) {
            // ef is held in [0.22, 0.50], and vz0 is never below 0.20 whatever the scale.
            double ef = Math.max(0.22, Math.min(0.50, efBase * APEX[o][1]));
            if (!vertical(p, Math.max(0.20, vzBase * APEX[o][0]), ef,
                    Math.min(nbBase, (int) APEX[o][2]), g)) continue;
            for (int ti = 0; ti < (pass == 0 ? 3 : tipOrder.length); ti++) {
                int tips = tipOrder[ti];
                // Each try starts from the rest the path chose, since solveV moves it.
                setR(p, rt0);
                if (p.tTarget < 0 ? solveNatural(ctx, spec, p, tips, pass) : solveV(ctx, spec, p, tips, pass))
                    return true;
            }
        }
        setR(p, rt0);
        vertical(p, vzBase, efBase, nbBase, g);
        return false;
    }

    /** Drop and bounce train: flight time per hop, dropping bounces too low to matter. False when the last
     * hop is too short. */
    static boolean vertical(DiePlan p, double vz0, double ef, int nbMax, double g) {
        p.vz0 = vz0;
        p.ef = ef;
        // Speed at first touchdown from the release height: energy gives sqrt(vz0^2 + 2 g z0), and
        // the drop lasts (vz0 + landV)/g.
        p.landV = Math.sqrt(vz0 * vz0 + 2 * g * p.z0);
        int nb = nbMax;
        while (nb > 1 && powi(ef, 2 * nb) * p.landV * p.landV / (2 * g) < 0.03) nb--;
        p.nb = nb;
        p.flightT = new double[nb + 1];
        p.flightT[0] = (vz0 + p.landV) / g;
        double v = p.landV;
        for (int k = 1; k <= nb; k++) {
            v *= ef;
            p.flightT[k] = 2 * v / g;
        }
        // This is false when the last kept hop lasts 20 ms or less; timing then skips this
        // vertical variant.
        return p.flightT[nb] > 0.02;
    }

    static double airM(DiePlan p) {
        // Horizontal speed is multiplied by mu[k] after hop k, so v0*airM is the unattenuated air
        // distance. Example: flights of 0.5 and 0.2 s with mu[0] 0.8 give 0.5 + 0.8*0.2 = 0.66 s.
        double m = 1, s = 0;
        for (int k = 0; k < p.flightT.length; k++) {
            s += m * p.flightT[k];
            m *= p.mu[k];
        }
        return s;
    }

    static double groundFactor(DiePlan p) {
        // This is the ground speed after the last touchdown as a fraction of v0, before bank
        // losses.
        double m = 1;
        for (int k = 0; k < p.flightT.length; k++) m *= p.mu[k];
        return m;
    }

    static double airTime(DiePlan p) {
        double t = 0;
        for (double f : p.flightT) t += f;
        return t;
    }

    static double powi(double b, int n) {
        // Repeated multiplication; n of 0 or less gives 1.
        double r = 1;
        for (int i = 0; i < n; i++) r *= b;
        return r;
    }

    /** Duration of one tip (s) at speed {@code v}, clamped to 0.11-0.24. */
    static double tipTime(double v) {
        // Example: v 20 gives 0.16 s; v 10 would give 0.32 and is held to 0.24.
        return Math.max(0.11, Math.min(0.24, 3.2 / Math.max(1e-6, v)));
    }

    /** Speed retained after {@code tips} tips, the last one a teeter if planned. */
    static double rho(DiePlan p, int tips) {
        boolean t = p.teeter && tips > 0;
        // Example: 3 tips ending in a teeter keep 0.8^2 * 0.4 = 0.256 of the speed.
        return powi(TIP_KEEP, t ? tips - 1 : tips) * (t ? TEETER_KEEP : 1.0);
    }

    /** Tips that move the die forward; a backward teeter does not. */
    static int advance(DiePlan p, int tips) {
        return tips - (p.teeter && tips > 0 && p.teeterSign < 0 ? 1 : 0);
    }

    static double tipsTime(DiePlan p, int tips, double vg) {
        double t = 0, v = vg;
        for (int j = 0; j < tips; j++) {
            double tau = tipTime(v);
            if (p.teeter && j == tips - 1) {
                t += teeterMs(p, tau) / 1000.0;
                v *= TEETER_KEEP;
            } else {
                t += tau;
                v *= TIP_KEEP;
            }
        }
        return t;
    }

    /** Launch speed that ends the slide at the planned rest under deceleration {@code a}; NaN if none. */
    static double v0For(DiePlan p, int tips, double a, double MA, double mg) {
        // The rest distance is quadratic in v0. Air travel is e*MA*v0 plus cum[banks] - e*raw[last
        // bank] (just MA*v0 with no bank), the set covers e*mg*v0*tSet*(1+kSet)/2, each advancing
        // tip adds 2, and the slide adds (m*v0)^2/(2a). c2, c1 and c0 collect these terms minus
        // dist. The air term assumes the die passes the last bank, which plausible checks.
        double e = p.eTot, m = e * mg * p.kSet * rho(p, tips);
        double c2 = m * m / (2 * a);
        double c1 = e * MA + e * mg * p.tSet * (1 + p.kSet) * 0.5;
        double c0 = (p.banks > 0 ? p.cum[p.banks] - e * p.raw[p.banks - 1] : 0)
                + 2 * advance(p, tips) - p.dist;
        // A non-negative constant term means the fixed travel alone already reaches the rest, so
        // no positive launch speed fits and the result is NaN.
        if (c0 >= 0) return Double.NaN;
        // This is the positive root of c2*v0^2 + c1*v0 + c0 = 0. With c2 > 0 and c0 < 0 the
        // discriminant is positive and this is the only positive root.
        return (-c1 + Math.sqrt(c1 * c1 - 4 * c2 * c0)) / (2 * c2);
    }

    /** Rest time (ms) for launch speed {@code v0}. */
    static double restTime(DiePlan p, int tips, double v0, double a, double mg) {
        double vg = p.eTot * v0 * mg, vk = vg * p.kSet;
        double t = airTime(p) + p.tSet + tipsTime(p, tips, vk) + vk * rho(p, tips) / a + p.tRock / 1000.0;
        return p.tRel + t * 1000.0;
    }

    static double teeterMs(DiePlan p, double tauS) {
        // 60% of a tip going up, then the drawn hold, then 90 ms back. The tip segment stores the
        // same split as p0, p1 and p2.
        return tauS * 1000.0 * 0.60 + p.teeterHold + 90.0;
    }

    /** Untargeted finish with a fixed slide deceleration. */
    static boolean solveNatural(Ctx ctx, ThrowSpec spec, DiePlan p, int tips, int pass) {
        double g = ctx.tray.g();
        boolean teeterSave = p.teeter;
        // With no tips there is nothing to teeter. The flag is cleared so rho and advance see no
        // teeter, and it is restored only on failure.
        if (tips == 0) {
            p.teeter = false;
        }
        double MA = airM(p), mg = groundFactor(p);
        double a = 0.22 * g, v0 = v0For(p, tips, a, MA, mg);
        if (v0 > 0) {
            p.v0 = v0;
            p.a = a;
            p.tips = tips;
            if (plausible(ctx, spec, p, MA, mg, pass)) return true;
        }
        p.teeter = teeterSave;
        return false;
    }

    /**
     * Rest distance along the last leg for launch speed {@code v0} when the die must stop at
     * {@code tTarget}; {@code aOut} receives the slide deceleration. NaN when the slide would be shorter
     * than {@link #MIN_SLIDE}.
     */
    static double restParam(DiePlan p, int tips, double v0, double MA, double mg, double[] aOut) {
        // Unlike v0For, the slide time here is what the target leaves after the fixed phases, and
        // the deceleration follows from it: a = vs/tSlide, slide length vs*tSlide/2. Example:
        // target 1800, release 200 and fixed 1.2 s give tSlide 0.4 s; with vs 3 that is a = 7.5
        // and a slide of 0.6.
        double vg = p.eTot * v0 * mg;
        double vk = vg * p.kSet;
        double fixed = airTime(p) + p.tSet + tipsTime(p, tips, vk) + p.tRock / 1000.0;
        double tSlide = (p.tTarget - p.tRel) / 1000.0 - fixed;
        if (tSlide < MIN_SLIDE) return Double.NaN;
        double vs = vk * rho(p, tips);
        aOut[0] = vs / tSlide;
        double sAir = along(p, v0 * MA);
        double d = sAir + (vg + vk) / 2.0 * p.tSet + 2 * advance(p, tips) + vs * tSlide / 2.0;
        // The result is measured from the start of the last leg, in the same frame as rt, zt0 and
        // zt1.
        return d - p.cum[p.banks];
    }

    /** Set-phase speed retentions tried in order by {@link #solveV}. */
    private static final double[] KSET = {1.0, 0.65, 0.45, 0.30};
    /** Shortest slide (s) {@link #restParam} accepts. */
    static final double MIN_SLIDE = 0.09;
    public static final double CLACK_MS = 50.0;
    public static final double CLACK_MIN = 1.75;
    public static final double MIN_CENTRE = 2.0;
    static final double APART_MARGIN = 0.05;
    static final double SUPPORT_SPREAD = 0.7320508075688772;

    /** Targeted finish: find a launch speed whose rest lies in [zt0, zt1] with the die stopping at
     * {@code tTarget}. */
    static boolean solveV(Ctx ctx, ThrowSpec sp, DiePlan p, int tips, int pass) {
        double g = ctx.tray.g();
        boolean teeterSave = p.teeter;
        if (tips == 0) {
            p.teeter = false;
        }
        double MA = airM(p), mg = groundFactor(p);
        // Looser passes widen the launch-speed band: pass 0 searches [0.7*speedMin, speedMax/0.7],
        // pass 3 searches [0.03*speedMin, speedMax/0.03].
        double slack = pass == 0 ? 0.70 : pass == 1 ? 0.45 : pass == 2 ? 0.15 : 0.03;
        double lo0 = sp.speedMin() * slack, hi = sp.speedMax() / slack;
        if (p.banks > 0) {
            // the die must still reach past the last bank
            lo0 = Math.max(lo0, (p.raw[p.banks - 1] + 0.30 / p.eTot) / MA);
        }
        boolean ok = false;
        double[] a = new double[1];
        // Only the case where every rest lies beyond the zone moves on to a smaller set retention.
        // Every other outcome leaves the loop after the current kSet.
        for (int kk = 0, lastK = KSET.length; kk < lastK && lo0 < hi; kk++) {
            p.kSet = KSET[kk];
            double lo = lo0;
            // bracket the root; an invalid low end is moved up to the valid range
            double fHi = restParam(p, tips, hi, MA, mg, a);
            // NaN at the top speed means even the fastest launch leaves too little slide time.
            // Lower speeds only lengthen the tips, so the search stops.
            if (Double.isNaN(fHi)) break;
            double fLo = restParam(p, tips, lo, MA, mg, a);
            if (Double.isNaN(fLo)) {
                // The low end is invalid, so bisect for the smallest speed that still gives a
                // slide. This assumes all invalid speeds lie below the valid ones.
                double l = lo, h = hi;
                for (int it = 0; it < 30; it++) {
                    double m = 0.5 * (l + h);
                    if (Double.isNaN(restParam(p, tips, m, MA, mg, a))) {
                        l = m;
                    } else {
                        h = m;
                    }
                }
                lo = h;
                fLo = restParam(p, tips, lo, MA, mg, a);
                if (Double.isNaN(fLo)) break;
            }
            double rMin = Math.min(fLo, fHi), rMax = Math.max(fLo, fHi);
            if (rMin > p.zt1) continue;      // every rest beyond the zone: try the next retention
            // This runs at most once; the loop only gives the checks below a common exit through
            // break.
            for (;;) {
                if (rMax < p.zt0) break;     // every rest short of the zone
                // Aim at the current rest rt, clamped into the part of [zt0, zt1] this speed range
                // can reach.
                double t = Math.max(Math.max(p.zt0, rMin), Math.min(Math.min(p.zt1, rMax), p.rt));
                double l = lo, h = hi, fl = fLo - t, fh = fHi - t, v0 = l;
                // Illinois-style false position
                for (int it = 0, side = 0; it < 50; it++) {
                    v0 = fh - fl != 0 ? (l * fh - h * fl) / (fh - fl) : 0.5 * (l + h);
                    if (!(v0 > l && v0 < h)) v0 = 0.5 * (l + h);   // inf/NaN or escaped bracket -> bisect
                    double f = restParam(p, tips, v0, MA, mg, a) - t;
                    if (Double.isNaN(f)) {
                        // invalid point: move the low end up
                        l = v0;
                        fl = restParam(p, tips, l, MA, mg, a) - t;
                        continue;
                    }
                    if (Math.abs(f) < 1e-10) break;
                    // After two moves on the same side, the stale endpoint's value is halved so
                    // false position does not stall at one end.
                    if (f * fl > 0) {
                        l = v0;
                        fl = f;
                        if (side == -1) fh /= 2;
                        side = -1;
                    } else {
                        h = v0;
                        fh = f;
                        if (side == 1) fl /= 2;
                        side = 1;
                    }
                }
                double rt = restParam(p, tips, v0, MA, mg, a);
                // The solved rest is rechecked against the zone, rest legality and a deceleration
                // band: 0.03 to 0.90 g on pass 0, 0.015 to 1.6 g later. Any failure ends this kSet
                // without trying another.
                if (Double.isNaN(rt) || rt < p.zt0 - 1e-6 || rt > p.zt1 + 1e-6) break;
                if (!restAt(ctx, p, rt)) break;
                if (a[0] < g * (pass == 0 ? 0.03 : 0.015)
                        || a[0] > g * (pass == 0 ? 0.90 : 1.6)) break;
                setR(p, rt);
                p.v0 = v0;
                p.a = a[0];
                p.tips = tips;
                ok = plausible(ctx, sp, p, MA, mg, pass);
                break;
            }
            break;
        }
        // On failure, kSet and the teeter flag are restored so the next tip count or vertical
        // variant starts from the drawn values.
        if (!ok) {
            p.teeter = teeterSave;
            p.kSet = 1;
        }
        return ok;
    }

    /** Speed band, bank reach, slide length, finish duration and keep-out checks of a solved plan. */
    static boolean plausible(Ctx ctx, ThrowSpec sp, DiePlan p, double MA, double mg, int pass) {
        double slack = pass == 0 ? 0.6 : pass == 1 ? 0.35 : pass == 2 ? 0.10 : 0.02;
        if (p.v0 < sp.speedMin() * slack || p.v0 > sp.speedMax() / slack) return false;
        double rawAir = p.v0 * MA;
        if (p.banks > 0 && rawAir < p.raw[p.banks - 1] + 0.30 / p.eTot) return false;
        double sAir = along(p, rawAir);
        // Air travel must end at least 0.05 before the room the tips need, which is 2 per
        // advancing tip.
        if (sAir > p.dist - 2 * advance(p, p.tips) - 0.05) return false;
        double vg = p.eTot * p.v0 * mg * p.kSet;
        if (p.tips > 0 && vg < (pass == 0 ? 2.0 : 0.8)) return false;
        double vs = vg * rho(p, p.tips), tSlide = vs / p.a;
        // A backward teeter requires a slide of at least 1.0.
        if (p.teeter && p.tips > 0 && p.teeterSign < 0 && vs * tSlide / 2 < 1.0) return false;
        if (tSlide < 0.08) return false;
        // without a teeter, the slide, rock and half the last tip must not be over too quickly
        double lastTip = p.tips == 0 ? 0 : tipTime(vg * powi(TIP_KEEP, p.tips - 1));
        if (!(p.teeter && p.tips > 0) && tSlide + p.tRock / 1000.0 + lastTip / 2.0 < 0.13) return false;
        // floor keep-outs: every touchdown and the ground path to the rest
        if (!ctx.tray.keepOuts().isEmpty()) {
            double m = 1, M = 0;
            double[] xy = new double[2];
            // Keep-outs are checked at each touchdown point, then along the ground path from the
            // end of the air phase to the rest.
            for (int k = 0; k < p.flightT.length; k++) {
                M += m * p.flightT[k];
                m *= p.mu[k];
                pointAt(p, along(p, p.v0 * M), xy);
                for (DiceTray.Box b : ctx.tray.keepOuts()) {
                    if (b.distance(xy[0], xy[1]) < 1.2) return false;
                }
            }
            pointAt(p, sAir, xy);
            for (DiceTray.Box b : ctx.tray.keepOuts()) {
                if (segBoxClose(xy[0], xy[1], p.rx, p.ry, b, 1.2)) return false;
            }
        }
        return true;
    }

    // ---- path / motion geometry helpers ---------------------------------------------------------------
    static boolean segBoxClose(double ax, double ay, double bx, double by, DiceTray.Box b, double d) {
        // Samples 17 evenly spaced points, both ends included.
        for (int i = 0; i <= 16; i++) {
            double t = i / 16.0;
            if (b.distance(ax + (bx - ax) * t, ay + (by - ay) * t) < d) return true;
        }
        return false;
    }

    /** Distance along the path reached after an unattenuated distance {@code raw}. */
    static double along(DiePlan p, double raw) {
        // raw is distance as if no bank slowed the die. Past bank j, each raw unit covers only the
        // product of the restitutions so far. Example: first leg 4 long with e 0.5 gives raw[0] =
        // 4, and raw 6 maps to 4 + 0.5*2 = 5.
        double e = 1;
        for (int j = 0; j < p.banks; j++) {
            if (raw < p.raw[j]) return p.cum[j] + e * (raw - (j == 0 ? 0 : p.raw[j - 1]));
            e *= p.bE[j];
        }
        return p.banks == 0 ? raw : p.cum[p.banks] + e * (raw - p.raw[p.banks - 1]);
    }

    static void pointAt(DiePlan p, double s, double[] out) {
        int j = 0;
        while (j < p.banks && s > p.cum[j + 1]) j++;
        out[0] = p.vx[j] + p.lx[j] * (s - p.cum[j]);
        out[1] = p.vy[j] + p.ly[j] * (s - p.cum[j]);
    }

    // ---- whole-cast verification ----------------------------------------------------------------------
    static boolean clearOf(Ctx ctx, DiePlan p, DiePlan[] placed) {
        return clearOf(ctx, p, placed, false);
    }

    /**
     * Checks die {@code p} against every earlier die while both are near the floor: too close, a second
     * close run or a run longer than 46ms fails. The closest approach is recorded as the clack.
     */
    static boolean clearOf(Ctx ctx, DiePlan p, DiePlan[] placed, boolean lenient) {
        p.clackT = -1;
        if (p.die == 0) return true;
        double g = ctx.tray.g();
        if (!apart(ctx, p, placed)) return false;
        double[] a = new double[3], b = new double[3];
        int[] hint = new int[2];
        double end = p.segs[p.segs.length - 1].t0;
        // runs is shared across all earlier dice, so this die may have only one close run in the
        // whole cast.
        int runs = 0;
        for (int j = 0; j < p.die; j++) {
            DiePlan o = placed[j];
            hint[0] = 0;
            hint[1] = 0;
            double runStart = -1, best = Double.POSITIVE_INFINITY;
            // Samples every 3 ms from this die's release to its own rest.
            for (double t = p.tRel; t <= end + 1e-9; t += 3.0) {
                pos(p.segs, t, a, hint, 0, g);
                // Only floor-level contact counts: both centres must be below 0.6.
                boolean near = a[2] < 0.6;
                double d = Double.POSITIVE_INFINITY;
                if (near) {
                    pos(o.segs, t, b, hint, 1, g);
                    if (b[2] < 0.6) d = StrictMath.hypot(a[0] - b[0], a[1] - b[1]);
                }
                if (d < 2.62) {
                    // Closer than 1.87 fails at once; the loosest pass uses 1.75. Distances from
                    // there up to 2.62 are a touch that may form the one allowed run.
                    if (d < (lenient ? 1.75 : 1.87)) return false;
                    if (runStart < 0) {
                        runStart = t;
                        if (++runs > 1) return false;
                    }
                    // A run longer than 46 ms fails.
                    if (t - runStart > 46.0) return false;
                    if (d < best) {
                        best = d;
                        // The clack is the closest sample of the run. Since only one run is
                        // allowed, it always comes from a single earlier die.
                        p.clackT = t;
                        p.clackX = 0.5 * (a[0] + b[0]);
                        p.clackY = 0.5 * (a[1] + b[1]);
                    }
                } else {
                    runStart = -1;
                }
            }
        }
        return true;
    }

    /** Centres of simultaneous dice stay at least 2.05 apart, counting only the height difference beyond
     * {@link #SUPPORT_SPREAD}. */
    static boolean apart(Ctx ctx, DiePlan p, DiePlan[] placed) {
        double g = ctx.tray.g();
        double[] a = new double[3], b = new double[3];
        int[] hint = new int[2];
        double endP = p.segs[p.segs.length - 1].t0;
        // This is 2.05 squared.
        double min2 = 4.2025;
        for (int j = 0; j < p.die; j++) {
            DiePlan o = placed[j];
            double end = Math.max(endP, o.segs[o.segs.length - 1].t0);
            hint[0] = 0;
            hint[1] = 0;
            // Steps of 1 ms, from the later of the two releases to the later of the two rests.
            for (double t = Math.max(p.tRel, o.tRel); t <= end + 1e-9; t += 1.0) {
                pos(p.segs, t, a, hint, 0, g);
                pos(o.segs, t, b, hint, 1, g);
                double dx = a[0] - b[0], dy = a[1] - b[1];
                // Heights below the floor count as 0, and a height gap up to SUPPORT_SPREAD counts
                // as no vertical separation.
                double dz = Math.max(0, Math.abs(Math.max(0, a[2]) - Math.max(0, b[2])) - SUPPORT_SPREAD);
                if (dx * dx + dy * dy + dz * dz < min2) return false;
            }
        }
        return true;
    }

    /** Centre position at time {@code t}; {@code hint[die]} caches the segment index for increasing t. */
    static void pos(Seg[] s, double t, double[] out, int[] hint, int die, double gravity) {
        int k = hint[die];
        while (k + 1 < s.length && s[k + 1].t0 <= t) k++;
        hint[die] = k;
        Seg g = s[k];
        // local is clamped to [0, t1 - t0], so a time past a segment's end holds its end state.
        // Times are in ms and tau is in seconds.
        double local = Math.max(0, Math.min(t, g.t1) - g.t0);
        double tau = local / 1000.0;
        switch (g.kind) {
            case 0:
                out[0] = g.x0;
                out[1] = g.y0;
                out[2] = g.z0;
                break;
            case 1:
                out[0] = g.x0 + g.vx * tau;
                out[1] = g.y0 + g.vy * tau;
                out[2] = g.z0 + g.vz * tau - 0.5 * gravity * tau * tau;
                break;
            case 2:
            case 3:
            case 5:
                if (g.kind == 2 && g.sub == 0) {
                    out[0] = g.x0 + g.vx * tau + 0.5 * g.ax * tau * tau;
                    out[1] = g.y0 + g.vy * tau + 0.5 * g.ay * tau * tau;
                } else {
                    // rotation about the pivot edge
                    double th = g.theta(local);
                    // At theta 0 the centre is one unit behind the pivot edge (al -1), and after a
                    // quarter turn one unit past it (al 1). This is the 2-unit advance of a tip.
                    double al = -StrictMath.cos(th) + StrictMath.sin(th);
                    out[0] = g.px + g.dx * al;
                    out[1] = g.py + g.dy * al;
                }
                out[2] = 0;
                break;
            default:
                // Slide and final rest (kinds 4 and 6) use constant acceleration from x0, y0 on
                // the floor.
                out[0] = g.x0 + g.vx * tau + 0.5 * g.ax * tau * tau;
                out[1] = g.y0 + g.vy * tau + 0.5 * g.ay * tau * tau;
                out[2] = 0;
                break;
        }
    }

    // ---- build the executed trajectories + sound timeline ---------------------------------------------
    static DiceRoll build(Ctx ctx, DiePlan[] plans, int seed, int[] faces, int attempt, boolean fallback) {
        int n = plans.length;
        Seg[][] segs = new Seg[n][];
        double[][] label = new double[n][];
        double[] restT = new double[n];
        double[] relT = new double[n], wallT = new double[n];
        double[][] rest = new double[n][];
        boolean[] teeter = new boolean[n];
        List<MotionEvent> ev = new ArrayList<>();
        for (int i = 0; i < n; i++) {
            DiePlan p = plans[i];
            List<MotionEvent> mine = new ArrayList<>();
            segs[i] = buildSegs(ctx, p, mine);
            ev.addAll(mine);
            if (p.clackT >= 0) ev.add(new MotionEvent(p.clackT, DiceEvent.CLACK, -1, 0.5f,
                    p.clackX, p.clackY, i));
            Seg last = segs[i][segs[i].length - 1];
            restT[i] = last.t0;
            relT[i] = p.tRel;
            rest[i] = new double[]{p.rx, p.ry};
            teeter[i] = p.teeter && p.tips > 0;
            wallT[i] = -1;
            // wallT is the time of the die's first wall or bumper event, or -1 if it has none.
            for (MotionEvent e : mine) {
                if (e.kind() == DiceEvent.WALL || e.kind() == DiceEvent.BUMPER) {
                    wallT[i] = e.tMs();
                    break;
                }
            }
            // label the resting upward face with the requested value, turned by a seeded quarter turn
            int bodyUp = CubeGroup.faceUp(last.q0);
            int k = MotionRng.of(seed, "DLABEL", i).nextInt(4);
            label[i] = CubeGroup.element(CubeGroup.relabel(bodyUp, faces[i], k)).clone();
        }
        MotionEvent[] arr = MotionEvent.sort(ev.toArray(new MotionEvent[0]));
        return new DiceRoll(segs, label, faces.clone(), restT, relT, wallT, rest, arr,
                ctx.tray.g(), attempt, fallback, teeter);
    }

    /** Per-die segment chain: hold → air.. → set → tips → slide → rock → final rest; events go to
     * {@code ev} when it is not null. */
    static Seg[] buildSegs(Ctx ctx, DiePlan p, List<MotionEvent> ev) {
        double g = ctx.tray.g();
        List<Seg> out = new ArrayList<>(16);
        Seg held = new Seg();
        held.kind = 0;
        held.t0 = Double.NEGATIVE_INFINITY;
        held.t1 = p.tRel;
        held.x0 = p.p0x();
        held.y0 = p.p0y();
        held.z0 = p.z0;
        Quat.copy(p.qRel, held.q0);
        out.add(held);
        if (ev != null) ev.add(new MotionEvent(p.tRel, DiceEvent.RELEASE, p.die, 0.5f, p.p0x(), p.p0y(), 0));

        double t = p.tRel, x = p.p0x(), y = p.p0y();
        int leg = 0;
        double dx = p.lx[0], dy = p.ly[0], v = p.v0, travelled = 0;
        double[] q = p.qRel.clone();
        double wx = p.wx, wy = p.wy, wz = p.wz;
        double[] tmp = new double[4];
        for (int k = 0; k < p.flightT.length; k++) {
            double dur = p.flightT[k];
            // Hop 0 starts from the release height with vz0. Hop k leaves the floor at landV*ef^k.
            double z0 = k == 0 ? p.z0 : 0, vz = k == 0 ? p.vz0 : p.landV * powi(p.ef, k);
            // A bank inside this hop splits it. The air segment stops at the corner, vertical
            // motion carries on from there, and horizontal speed drops by the bank's restitution.
            while (leg < p.banks && travelled + v * dur > p.cum[leg + 1]) {
                double tw = (p.cum[leg + 1] - travelled) / v;
                Seg a = air(t, tw, x, y, dx * v, dy * v, z0, vz, q, wx, wy, wz);
                out.add(a);
                endOf(a, q, tmp);
                // land exactly on the corner; geometry resumes from the exact node
                x = p.vx[leg + 1];
                y = p.vy[leg + 1];
                double zw = z0 + vz * tw - 0.5 * g * tw * tw, vzw = vz - g * tw;
                if (ev != null) {
                    double vn = v * Math.abs(dx * p.bNx[leg] + dy * p.bNy[leg]);
                    int aux = p.bKind[leg] == 0
                            ? p.bIdx[leg] * 1000 + diamond(ctx, p, leg) : p.bIdx[leg];
                    ev.add(new MotionEvent(t + tw * 1000, p.bKind[leg] == 0 ? DiceEvent.WALL : DiceEvent.BUMPER, p.die, strength(vn),
                            x, y, aux));
                }
                t += tw * 1000;
                dur -= tw;
                travelled = p.cum[leg + 1];
                v *= p.bE[leg];
                leg++;
                dx = p.lx[leg];
                dy = p.ly[leg];
                wx *= 0.85;
                wy *= 0.85;
                wz *= 0.85;                                          // banks steal spin
                z0 = zw;
                vz = vzw;
            }
            Seg a = air(t, dur, x, y, dx * v, dy * v, z0, vz, q, wx, wy, wz);
            out.add(a);
            endOf(a, q, tmp);
            x = a.x0 + a.vx * dur;
            y = a.y0 + a.vy * dur;
            travelled += v * dur;
            t += dur * 1000;
            double vzIn = vz - g * dur;
            if (ev != null) ev.add(new MotionEvent(t, DiceEvent.FLOOR, p.die,
                    strength(StrictMath.hypot(vzIn, v * 0.3)), x, y, k + 1));
            v *= p.mu[k];
            // each touchdown keeps 80% of the spin and turns it mostly into rolling along the leg
            double om = Math.sqrt(wx * wx + wy * wy + wz * wz);
            if (om > 1e-9) {
                double nx = 0.7 * -dy + 0.3 * wx / om, ny = 0.7 * dx + 0.3 * wy / om, nz = 0.3 * wz / om;
                double nn = Math.sqrt(nx * nx + ny * ny + nz * nz), mag = 0.8 * om;
                wx = nx / nn * mag;
                wy = ny / nn * mag;
                wz = nz / nn * mag;
            }
        }
        // --- set: turn to the nearest cube pose in the leg's frame while slowing to the tip speed ---
        double vg = v;
        double psi = StrictMath.atan2(dy, dx);
        double[] rz = Quat.axisAngle(0, 0, 1, psi, new double[4]);
        double[] local = Quat.mul(Quat.conj(rz, new double[4]), q, new double[4]);
        double[] target = Quat.mul(rz, CubeGroup.element(CubeGroup.nearest(local)), new double[4]);
        Seg set = new Seg();
        set.kind = 2;
        set.sub = 0;
        set.t0 = t;
        set.t1 = t + p.tSet * 1000;
        set.x0 = x;
        set.y0 = y;
        set.vx = dx * vg;
        set.vy = dy * vg;
        double vk = vg * p.kSet;
        // Constant deceleration from vg to vk over tSet means the set covers (vg + vk)/2 * tSet,
        // as v0For and restParam assume.
        set.ax = -dx * (vg - vk) / p.tSet;                      // decelerate to vk over the set
        set.ay = -dy * (vg - vk) / p.tSet;
        Quat.copy(q, set.q0);
        Quat.copy(target, set.q1);
        // q and -q are the same rotation. Flipping q1 into the same hemisphere keeps the set turn
        // on the short arc.
        if (Quat.dot(set.q0, set.q1) < 0)
            for (int i = 0; i < 4; i++) set.q1[i] = -set.q1[i];
        set.p0 = Quat.angleTo(q, target);
        out.add(set);
        x += dx * (vg + vk) * 0.5 * p.tSet;
        y += dy * (vg + vk) * 0.5 * p.tSet;
        t = set.t1;
        Quat.copy(set.q1, q);

        // --- tips: quarter turns about the leading edge; a backward teeter returns to where it started
        double vt = vk;
        for (int j = 0; j < p.tips; j++) {
            double tauS = tipTime(vt);
            boolean teet = p.teeter && j == p.tips - 1;
            Seg s = new Seg();
            s.kind = teet ? 3 : 2;
            s.sub = teet ? p.teeterSign : 1;
            s.t0 = t;
            s.t1 = t + (teet ? teeterMs(p, tauS) : tauS * 1000);
            if (teet) {
                s.p0 = tauS * 1000 * 0.60;
                s.p1 = p.teeterHold;
                s.p2 = 90.0;
            }
            s.px = x + dx;                                        // pivot edge
            s.py = y + dy;
            s.dx = dx;
            s.dy = dy;
            Quat.copy(q, s.q0);
            out.add(s);
            if (ev != null && teet) ev.add(new MotionEvent(t + s.p0, DiceEvent.TEETER, p.die,
                    0.20f, x + dx, y + dy, p.teeterSign));
            // only completed forward tips advance the die
            if (!teet || p.teeterSign > 0) {
                // Forward quarter turn about the horizontal axis perpendicular to the leg. The
                // centre moves 2, matching the 2 per advancing tip in the planning formulas.
                Quat.axisAngle(-dy, dx, 0, Math.PI / 2, tmp);
                Quat.mul(tmp, q, q);
                x += 2 * dx;
                y += 2 * dy;
            }
            t = s.t1;
            if (ev != null) ev.add(new MotionEvent(t, DiceEvent.TIP, p.die,
                    strength(vt * 0.6), x, y, j + 1));
            vt *= teet ? TEETER_KEEP : TIP_KEEP;
        }

        // --- slide: uniform deceleration from the current position to the rest spot, squaring up the yaw
        double ddx = p.rx - x, ddy = p.ry - y, ds = StrictMath.hypot(ddx, ddy);
        // Time and deceleration come from the remaining distance; p.a is only used when the die
        // already sits on the rest spot.
        double tSlide = ds > 1e-12 ? 2 * ds / vt : vt / p.a;
        Seg sl = new Seg();
        sl.kind = 4;
        sl.t0 = t;
        sl.t1 = t + tSlide * 1000;
        sl.x0 = x;
        sl.y0 = y;
        // The slide heads straight at the rest spot, not along the leg. At zero distance the leg
        // direction is kept.
        double ux = ds > 1e-12 ? ddx / ds : dx, uy = ds > 1e-12 ? ddy / ds : dy;
        sl.vx = ux * vt;
        sl.vy = uy * vt;
        double acc = tSlide > 0 ? vt / tSlide : 0;
        sl.ax = -ux * acc;
        sl.ay = -uy * acc;
        double quarter = Math.PI / 2;
        // Yaw left after the nearest quarter turn, negated. Example: psi 100 degrees gives
        // rint(100/90) = 1 and a yaw of -10 degrees.
        double yaw = -(psi - quarter * Math.rint(psi / quarter));
        sl.p0 = yaw;
        Quat.copy(q, sl.q0);
        out.add(sl);
        t = sl.t1;
        Quat.axisAngle(0, 0, 1, yaw, tmp);
        Quat.mul(tmp, q, q);
        // snap to the nearest cube pose, rock along the dominant slide axis, then rest
        double[] qRest = CubeGroup.element(CubeGroup.nearest(q)).clone();
        // The rock axis follows the dominant slide direction; a tie goes to x.
        double rdx = Math.abs(ux) >= Math.abs(uy) ? Math.signum(ux) : 0;
        double rdy = Math.abs(ux) >= Math.abs(uy) ? 0 : Math.signum(uy);
        if (rdx == 0 && rdy == 0) rdx = 1;
        Seg rk = new Seg();
        rk.kind = 5;
        rk.t0 = t;
        rk.px = p.rx + rdx;
        rk.py = p.ry + rdy;
        rk.dx = rdx;
        rk.dy = rdy;
        rk.p0 = p.rockAmp;
        Quat.copy(qRest, rk.q0);
        out.add(rk);
        if (ev != null) ev.add(new MotionEvent(t, DiceEvent.ROCK, p.die, 0.1f, p.rx, p.ry, 0));
        Seg rs = new Seg();
        rs.kind = 6;
        // A targeted die rests exactly at tTarget. The rock segment's end is set to match, so the
        // rock fills any gap before it.
        rs.t0 = p.tTarget >= 0 ? p.tTarget : t + p.tRock;
        rs.t1 = Double.POSITIVE_INFINITY;
        rk.t1 = rs.t0;
        rs.x0 = p.rx;
        rs.y0 = p.ry;
        Quat.copy(qRest, rs.q0);
        out.add(rs);
        if (ev != null) ev.add(new MotionEvent(rs.t0, DiceEvent.REST, p.die, 0.3f, p.rx, p.ry, 0));
        return out.toArray(new Seg[0]);
    }

    /** Pitch cell along the wall where bank {@code leg} hits it (0..999), or 0 for walls without a pitch. */
    static int diamond(Ctx ctx, DiePlan p, int leg) {
        DiceTray.Wall w = ctx.walls[p.bIdx[leg]];
        if (w.pitch() <= 0) return 0;
        double cx = p.vx[leg + 1], cy = p.vy[leg + 1];
        double along = ((cx - w.ax()) * (w.bx() - w.ax())
                + (cy - w.ay()) * (w.by() - w.ay())) / w.length();
        return Math.max(0, Math.min(999, (int) Math.floor(along / w.pitch())));
    }

    static float strength(double speed) {
        // Event strength is speed over STRENGTH_SPEED, clamped to [0, 1].
        return (float) Math.max(0, Math.min(1, speed / DiceEvent.STRENGTH_SPEED));
    }

    static Seg air(double t0, double dur, double x, double y, double vx, double vy, double z0, double vz,
                   double[] q, double wx, double wy, double wz) {
        Seg s = new Seg();
        s.kind = 1;
        s.t0 = t0;
        s.t1 = t0 + dur * 1000;
        s.x0 = x;
        s.y0 = y;
        s.vx = vx;
        s.vy = vy;
        s.z0 = z0;
        s.vz = vz;
        Quat.copy(q, s.q0);
        s.wx = wx;
        s.wy = wy;
        s.wz = wz;
        return s;
    }

    static void endOf(Seg a, double[] q, double[] tmp) {
        Quat.expMap(a.wx, a.wy, a.wz, a.dur(), tmp);
        Quat.mul(tmp, a.q0, q);
        // Renormalised so rounding does not build up across chained segments.
        Quat.normalize(q, q);
    }

    static void uniformQ(MotionRng r, double[] out) {
        // Three uniforms put through this square-root and angle mapping give a rotation uniformly
        // distributed over all orientations.
        double u1 = r.nextDouble(), u2 = r.nextDouble(), u3 = r.nextDouble();
        Quat.set(out, Math.sqrt(1 - u1) * StrictMath.sin(2 * Math.PI * u2),
                Math.sqrt(1 - u1) * StrictMath.cos(2 * Math.PI * u2),
                Math.sqrt(u1) * StrictMath.sin(2 * Math.PI * u3), Math.sqrt(u1) * StrictMath.cos(2 * Math.PI * u3));
    }

}
