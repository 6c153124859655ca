package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.SeedMix;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DiceRollCache;
import dev.midator.burmaldaholic.core.anim.dice.DiceSolver;
import dev.midator.burmaldaholic.core.anim.dice.DiceTray;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.dice.ThrowSpec;
import dev.midator.burmaldaholic.core.anim.motion.MotionRng;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Tray geometry, release points and throw solving for the craps table.
 */
public final class CrapsThrow {

    private CrapsThrow() {}

    /** Sides the shooter throws from. */
    public static final int RIGHT = 0, LEFT = 1;

    /**
     * Tray is 52 by 21 units; y = 0 is the back wall.
     */
    private static final double Wm = 52, Hm = 21; // tray width and height
    /** Gravity and the back wall's pitch. */
    public static final double G = 140, PITCH = 0.44;
    /** Restitution of the back wall and of the rails. */
    public static final double E_WALL = 0.58, E_RAIL = 0.5;

    /** One tray per puck position (0 = puck off). */
    private static final DiceTray[] TRAYS = new DiceTray[11];
    static {
        // Only puck-off (0) and the point numbers get trays; other slots stay null and tray()
        // falls back to TRAYS[0].
        for (int p : new int[]{ 0, 4, 5, 6, 8, 9, 10 }) TRAYS[p] = buildTray(p);
    }

    /** Release inset from the side rail. */
    static final double RELEASE_INSET = 1.8;
    /**
     * Index 0 is RIGHT, 1 is LEFT; each row is {x0, y0, x1, y1}.
     */
    private static final double[][] REL = { releasePair(RIGHT), releasePair(LEFT) };

    /** How many seeds one throw tries before settling for a lesser result. */
    static final int RESEEDS = 4;

    /** Speed ceiling in tray units per second. */
    public static final double MAX_SPEED = 110;

    public static final int TARGET_MIN = 1560, TARGET_MAX = 1880;

    private static DiceTray buildTray(int puckOn) {
        double w = Wm, h = Hm;
        List<DiceTray.Wall> walls = new ArrayList<>();
        // Only the back wall is pitched and uses E_WALL; the other three walls use E_RAIL.
        walls.add(new DiceTray.Wall(0,0,w,0, E_WALL, PITCH, true));
        walls.add(new DiceTray.Wall(w,0,w,h, E_RAIL, 0, false));
        walls.add(new DiceTray.Wall(w,h,0,h, E_RAIL, 0, false));
        walls.add(new DiceTray.Wall(0,h,0,0, E_RAIL, 0, false));
        DiceTray.Poly floor = new DiceTray.Poly(new double[]{0,0,w,0,w,h,0,h});
        // Rest zone: a band of the come row, inset from its edges.
        double comeTop = CrapsFeltFractions.v(CrapsFeltFractions.rowTop(1)), comeBot = CrapsFeltFractions.v(CrapsFeltFractions.rowTop(2));
        double zoneX0 = CrapsFeltFractions.u(CrapsFeltFractions.comeX() + CrapsFeltFractions.comeW() * CrapsFeltFractions.ZONE_FROM);
        double totalX = CrapsFeltFractions.u(CrapsFeltFractions.comeX() + CrapsFeltFractions.comeW() * CrapsFeltFractions.TOTAL_AT);
        DiceTray.Box zone = new DiceTray.Box(zoneX0 + 1.4, comeTop + 1.5, totalX - 1.8, comeBot - 1.5);
        List<DiceTray.Box> keep = new ArrayList<>();
        keep.add(new DiceTray.Box(totalX- 0.6, comeTop, w, comeBot));
        int[] points = {4,5,6,8,9,10};
        double x1 = CrapsFeltFractions.u(CrapsFeltFractions.DONT_COME_W); // puck off
        for (int i = 0; i < 6; i++) {
            // A puckOn that is not a point leaves x1 at the don't-come edge.
            if (points[i] == puckOn) x1 = CrapsFeltFractions.u(CrapsFeltFractions.pointX1(i));
        }
        keep.add(new DiceTray.Box(x1 - 2.6, 0, x1, 2.8)); // corner at the puck's point
        return new DiceTray(G, floor, walls, List.of(), List.of(zone), keep, Optional.empty(), 2.4);
    }

    /** Tray for the puck position before the roll; other values get the puck-off tray. */
    public static DiceTray tray(int pointBefore) {
        // Negative, too large or unbuilt positions get the puck-off tray.
        DiceTray t = pointBefore >= 0 && pointBefore < TRAYS.length ? TRAYS[pointBefore] : null;
        return t != null ? t : TRAYS[0];
    }
    /** The puck-off tray. */
    public static DiceTray tray() { return TRAYS[0]; }
    public static DiceTray.Box restZone() { return TRAYS[0].restZone(RIGHT); }
    public static DiceTray.Wall backWall() { return TRAYS[0].walls().get(RIGHT); }

    /** Hand throw from just inside the side rail. */
    public static ThrowSpec spec(int side) {
        // Capped at 18.6 so the release stays inside the 21-unit tray.
        double y = Math.min(CrapsFeltFractions.v(CrapsFeltFractions.rowTop(4) + 0.095), 18.6);
        // 1.8 and 50.2 sit RELEASE_INSET from the left and right rails of the 52-unit tray.
        double x = side == LEFT ? 1.8 : 50.2;
        return ThrowSpec.hand(side == LEFT ? 1 : 0, x, y);
    }

    /** Release point {x, y} of one die for a side. */
    public static double[] release(int side, int die) {
        return release(side, die, new double[2]);
    }
    public static double[] release(int side, int die, double[] out) {
        double[] r = REL[side == LEFT ? 1 : 0];
        out[0] = r[2*die]; out[1] = r[2*die+1];
        return out;
    }

    private static double[] releasePair(int side) {
        ThrowSpec s = spec(side);
        // Unit vector perpendicular to the throw direction; the second die sits s.side() along it.
        double px = -StrictMath.sin(s.dir()), py = StrictMath.cos(s.dir());
        return new double[]{ s.x(), s.y(), s.x() + px * s.side(), s.y() + py * s.side() };
    }

    /** Midpoint of a side's release pair. */
    public static double[] home(int side) {
        double[] a = release(side, 0), b = release(side, 1);
        return new double[]{ (a[0] + b[0]) / 2, (a[1] + b[1]) / 2 };
    }

    /** Solves a throw landing on d1,d2, reseeding until a non-fallback roll stays
     *  under MAX_SPEED; otherwise the first roll is used. */
    public static DiceRoll solve(int side, int seed, int d1, int d2, int pointBefore) {
        DiceTray tray = tray(pointBefore);
        ThrowSpec spec = spec(side);
        int[] faces = {d1, d2};
        // One target for every reseed, the same one cacheKey uses.
        int target = targetMs(seed);
        DiceRoll first = null;
        for (int k = 0; k < RESEEDS; k++) {
            // The first try keeps the given seed, so equal inputs always solve alike.
            int s = k == 0 ? seed : SeedMix.mix(seed, k);
            DiceRoll r = DiceSolver.solve(tray, spec, s, faces, target);
            if (first == null) first = r;
            if (!r.fallback() && maxSpeed(r) <= MAX_SPEED) return r;
            // On the last try a fallback under the speed ceiling beats the first roll.
            if (maxSpeed(r) <= MAX_SPEED && k == RESEEDS - 1) return r;
        }
        // When no try is accepted the first roll is returned, even if it is over the ceiling.
        return first;
    }

    /** Cache key of a solved throw. */
    public static long cacheKey(int rolls, int side, int seed, int d1, int d2, int pointBefore) {
        return DiceRollCache.key(rolls, side, seed, new int[]{d1, d2}, targetMs(seed), tray(pointBefore));
    }

    /** Fastest 2 ms step of either die until it rests, in units per second. */
    public static double maxSpeed(DiceRoll r) {
        DieSample a = new DieSample(), b = new DieSample();
        double max = 0;
        for (int d = 0; d < r.dice(); d++) {
            r.sample(d, 0, a);
            // Steps of 2 ms; dividing by 0.002 s gives units per second, e.g. 0.1 units per step
            // is 50. A die resting before 2 ms adds nothing.
            for (double t = 2; t <= r.restMs(d); t += 2) {
                r.sample(d, t, b);
                max = Math.max(max, Math.hypot(b.x - a.x, b.y - a.y) / 0.002);
                a.set(b);
            }
        }
        return max;
    }

    /** Settle time between TARGET_MIN and TARGET_MAX ms, drawn from the seed. */
    public static int targetMs(int seed) {
        // Rounded into 1560 to 1880 ms and fixed by the seed.
        return (int) Math.round(MotionRng.of(seed, "CRAPS_REST", 0).range(TARGET_MIN, TARGET_MAX));
    }

    /** Seats in the first half of the table throw from the left; no seat or a
     *  single-seat table throws from the right. */
    public static int sideOfSeat(int seat, int seats) {
        if (seat < 0 || seats <= 1) return RIGHT;
        // With 6 seats, seats 0 to 2 throw left; with 5, seats 0 and 1 do and the middle seat
        // throws right.
        return seat * 2 + 1 < seats ? LEFT : RIGHT;
    }
}
