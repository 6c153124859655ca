package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;

import org.jspecify.annotations.Nullable;

/**
 * Times one roll against a swappable clock: a press and hold, the hand settling into the release,
 * a glide for results thrown without a press, and the flight from origin. Time fields are absolute
 * ms on the current source; NaN means unset.
 */
public final class CrapsRollClock {

    @FunctionalInterface
    public interface Source {
        double nowMs();
    }

    public static final double STALE_MS = 6_000;

    /** Settle speed in tray units per ms; a settle lasts distance * 1.5 / this. */
    public static final double SETTLE_SPEED = 0.045;

    /** Shortest glide from the hand's home into a result thrown without a press. */
    public static final double SPECTATOR_GLIDE_MS = 120;

    private Source source;
    private double pressAt = Double.NaN;
    private int rolls  = -1;
    private double origin = Double.NaN;
    private boolean firstSight;
    private @Nullable DiceRoll roll;
    private int side  = 0;

    private @Nullable DiceRoll handRoll;
    private double handReady   = Double.NaN;
    private double handRelease = Double.NaN; // ms after the press
    private double handStart   = Double.NaN;
    /** When the glide into a result thrown without a press began. */
    private double specAt      = Double.NaN;
    /** Faces of the last result, shown while the dice sit in the hand. */
    private final int[] fallbackFaces = {4, 2};

    /** Faces the hand shows while settling into the current throw. */
    private final int[] handFaces = {4, 2};
    private final DieSample base  = new DieSample();
    private final DieSample start = new DieSample();
    private final DieSample exit  = new DieSample();
    private double  spreadX;
    private double  spreadY;
    private final CrapsPair.Push handPush = new CrapsPair.Push();

    /** The hand's home slides between the right (0) and left (1) release pairs. */
    private boolean homeKnown;
    private double  homeS0;
    private double  homeS1;
    private double  homeAt = Double.NaN;
    private final double[] homeTmp = new double[4]; // die0x,die0y,die1x,die1y
    private final double[] relTmp  = new double[2]; // release point scratch
    private final double[] handHome = new double[4]; // home the hand settles from
    private final double[] releaseA = new double[2];
    private final double[] releaseB = new double[2];

    private static final double H = 2.2; // pair spacing handed to CrapsPair.plan
    private static final CrapsPair.Push HOME_PUSH = CrapsPair.plan(
            CrapsThrow.release(0, 0)[0], CrapsThrow.release(0, 0)[1],
            CrapsThrow.release(0, 1)[0], CrapsThrow.release(0, 1)[1],
            CrapsThrow.release(1, 0)[0], CrapsThrow.release(1, 0)[1],
            CrapsThrow.release(1, 1)[0], CrapsThrow.release(1, 1)[1], H,
            new CrapsPair.Push());

    public CrapsRollClock(Source source) { this.source = source; }

    /**
     * Shifts pressAt, origin and handStart by the gap between the two clocks so the elapsed times
     * they give stay the same across the swap.
     */
    public void source(Source s) {
        double off = s.nowMs() - source.nowMs();
        if (!Double.isNaN(pressAt)) pressAt += off;
        if (!Double.isNaN(origin))  origin  += off;
        if (!Double.isNaN(handStart)) handStart += off;
        source = s;
    }

    public double now() { return source.nowMs(); }

    // ── hand ──────────────────────────────────────────────────────────

    public void press() {
        if (Double.isNaN(pressAt)) pressAt = now();
    }

    public void cancel() { pressAt = Double.NaN; }

    public boolean waiting() { return !Double.isNaN(pressAt); }

    // ── results ───────────────────────────────────────────────────────

    public boolean onRoll(int rolls, double serverAgeMs, @Nullable DiceRoll r, int side) {
        // A repeated count is the result already shown; returns false and changes nothing.
        if (rolls == this.rolls) return false;
        // A count lower than the last one (e.g. after a resume) counts as a first sight.
        boolean first = this.rolls < 0 || rolls < this.rolls;
        this.rolls = rolls;
        double t = now();
        var prev = this.roll;
        this.roll  = r;
        this.side  = side;
        this.firstSight = false;
        // Cleared before either branch so a result never keeps the previous throw's release or
        // glide.
        this.handRelease = Double.NaN;
        this.specAt = Double.NaN;
        // A press in progress becomes this throw: the hand settles from its home
        // into the release pair and the flight starts at the release.
        if (!Double.isNaN(pressAt) && r != null) {
            // Time from press to this result's arrival; the settle into the release starts there.
            handReady   = t - pressAt;
            handStart   = pressAt;
            // The hand keeps showing the previous roll and faces, since fallbackFaces is only
            // overwritten at the end of this method.
            handRoll    = prev;
            handFaces[0] = fallbackFaces[0]; handFaces[1] = fallbackFaces[1];
            home(handHome);
            double far = 0;
            for (int d = 0; d < 2; d++) {
                CrapsThrow.release(side, d, relTmp);
                far = Math.max(far, Math.hypot(relTmp[0] - handHome[2 * d],
                        relTmp[1] - handHome[2 * d + 1]));
            }
            double[] a0 = CrapsThrow.release(side, 0, releaseA);
            double[] a1 = CrapsThrow.release(side, 1, releaseB);
            // Within 1 tray unit the hand counts as already at the release pair.
            if (far > 1.0) {
                // The hand is away from the release pair: plan a push that keeps
                // the dice apart on the way there.
                CrapsPair.plan(handHome[0], handHome[1], handHome[2], handHome[3],
                        a0[0], a0[1], a1[0], a1[1], H, this.handPush);
                spreadX = 0; spreadY = 0; // the push carries the direction
            } else {
                this.handPush.p = 0;  // already at the release pair: spread along the pair instead
                double dx = a1[0] - a0[0], dy = a1[1] - a0[1];
                // Guards the division when both release points coincide.
                double lg = Math.max(1e-9, Math.hypot(dx, dy));
                spreadX = dx / lg; spreadY = dy / lg;
            }
            // The settle takes far * 1.5 / SETTLE_SPEED ms, e.g. far = 3 gives 3 * 1.5 / 0.045 =
            // 100 ms.
            handRelease = CrapsHand.releaseAt(handReady, far * 1.5 / SETTLE_SPEED);
            // The flight starts at the release, measured from the press.
            origin      = pressAt + handRelease;
            pressAt     = Double.NaN;
        } else {
            // A dead press stops flashing, but the result it was waiting for
            // still plays.
            pressAt = Double.NaN;
            // A NaN age counts as 0 and a negative one is clamped, so origin is never in the
            // future here.
            double age = Double.isNaN(serverAgeMs) ? 0 : Math.max(0, serverAgeMs);
            if (first || age >= STALE_MS) {
                // First or stale result: show it already aged, with no hand motion.
                this.firstSight = true;
                // t() starts at the age, e.g. 7000 ms old shows the roll 7000 ms in.
                this.origin = t - age;
            } else {
                // A fresh result without a press: glide from the hand's home into
                // the throw's start before it plays.
                origin = t;
                // Needs a known home to glide from; otherwise the result plays from origin = t.
                if (r != null && homeKnown) {
                    home(handHome);
                    handRoll  = prev;
                    handFaces[0] = fallbackFaces[0]; handFaces[1] = fallbackFaces[1];
                    double far = 0;
                    for (int d = 0; d < 2; d++) {
                        CrapsHand.home(handHome[2 * d], handHome[2 * d + 1], prev, handFaces, d, base);
                        r.sample(d, 0, start);
                        // Distance also counts zc, so a lift alone lengthens the glide.
                        far = Math.max(far, Math.sqrt((start.x - base.x) * (start.x - base.x)
                                + (start.y - base.y) * (start.y - base.y)
                                + (start.zc - base.zc) * (start.zc - base.zc)));
                    }
                    double[] ga0 = CrapsThrow.release(side, 0, releaseA);
                    double[] ga1 = CrapsThrow.release(side, 1, releaseB);
                    CrapsPair.plan(handHome[0], handHome[1], handHome[2], handHome[3],
                            ga0[0], ga0[1], ga1[0], ga1[1], H, this.handPush);
                    specAt  = t;
                    // The glide lasts at least SPECTATOR_GLIDE_MS: far = 2 gives 66.7 ms, so 120
                    // ms is used.
                    origin  = t + Math.max(SPECTATOR_GLIDE_MS, far * 1.5 / SETTLE_SPEED);
                    // Ends any home slide at its target so the home stops moving during the glide.
                    finishHomeMove();
                }
            }
            // The first result seeds the hand's home side.
            if (!homeKnown) nextSide(side);
        }
        // Everything above has read the PREVIOUS fallback's faces; only now is
        // it safe to overwrite them with the new landing.
        if (r != null) {
            int[] f = r.faces();
            fallbackFaces[0] = f[0]; fallbackFaces[1] = f[1];
        }
        return true;
    }

    // ── shooter side ──────────────────────────────────────────────────

    /** Slides the hand's home toward a side: 1 is left, anything else right.
     *  The first call places it without a slide. */
    public void nextSide(int side) {
        // Home position runs from 0 (right pair) to 1 (left pair).
        double t = side == 1 ? 1 : 0;
        if (!homeKnown) { homeKnown = true; homeS1 = t; homeS0 = t; homeAt = Double.NaN; return; }
        // The same target does not restart the slide.
        if (t == homeS1) return;
        // Starts from the current interpolated spot, so reversing mid-slide stays continuous.
        homeS0 = homeS(); homeS1 = t; homeAt = now();
    }

    /** The side the hand's home is at or sliding to. */
    public int nextSide() { return homeS1 >= 0.5 ? 1 : 0; }

    /** Ends a home slide at once. */
    public void finishHomeMove() { homeS0 = homeS1; homeAt = Double.NaN; }

    public boolean homeMoving() { return homeS() != homeS1; }

    public static final double HOME_MOVE_MS = 1_100;

    private double homeS() {
        if (Double.isNaN(homeAt)) return homeS1;
        // Slide time scales with distance: 0 to 1 takes 1100 ms, from 0.5 to 1 takes 550 ms.
        double span = HOME_MOVE_MS * Math.abs(homeS1 - homeS0);
        // A zero-length slide counts as done.
        double p = span <= 0 ? 1 : (now() - homeAt) / span;
        if (p >= 1) return homeS1;
        p = Math.max(0, p);
        // Smoothstep p*p*(3-2p): 0 and 1 at the ends, 0.5 at p = 0.5.
        return homeS0 + (homeS1 - homeS0) * p * p * (3 - 2 * p);
    }

    /** die0x,die0y,die1x,die1y of the hand's home; mid-slide one die is pushed
     *  aside along HOME_PUSH so the dice don't cross. */
    public double[] home(double[] out) {
        double s = homeS();
        for (int d = 0; d < 2; d++) {
            CrapsThrow.release(0, d, releaseA); CrapsThrow.release(1, d, releaseB);
            out[2 * d]     = releaseA[0] + (releaseB[0] - releaseA[0]) * s;
            out[2 * d + 1] = releaseA[1] + (releaseB[1] - releaseA[1]) * s;
        }
        if (HOME_PUSH.p > 0 && s > 0 && s < 1) {
            // The sine is 0 at both ends and peaks at s = 0.5 with the full push.
            double arc = HOME_PUSH.p * StrictMath.sin(Math.PI * s);
            out[2 * HOME_PUSH.die] += HOME_PUSH.nx * arc;
            out[2 * HOME_PUSH.die + 1] += HOME_PUSH.ny * arc;
        }
        return out;
    }

    /** Pose of one die resting in the hand at its home. */
    public void homePose(int die, DieSample out) {
        double[] h = home(homeTmp);
        CrapsHand.home(h[2 * die], h[2 * die + 1], roll, fallbackFaces, die, out);
    }

    /** Starts the roll at the given origin, dropping any hand or glide. */
    public void pin(double originMs) {
        origin = originMs;
        pressAt = Double.NaN; handRelease = Double.NaN; specAt = Double.NaN;
    }

    // ── queries ───────────────────────────────────────────────────────

    public int rolls()  { return rolls; }
    public @Nullable DiceRoll roll() { return roll; }
    public int side()   { return side; }

    public boolean firstSight() { return firstSight; }

    public boolean fromHand() { return !Double.isNaN(handRelease); }

    /** {ready, release} in ms after the press. */
    public double[] handTimes() { return new double[]{handReady, handRelease}; }

    /** ms since the roll's origin; {@code +inf} before any roll. */
    public double t() { return Double.isNaN(origin) ? Double.POSITIVE_INFINITY : now() - origin; }

    /** ms since the press while the hand holds or settles the dice, else NaN. */
    public double handMs() {
        if (!Double.isNaN(pressAt))  return now() - pressAt;
        // After a planned release, hand time still runs from the press until origin is reached.
        if (!Double.isNaN(handRelease) && t() < 0) return now() - handStart;
        return Double.NaN;
    }

    /**
     * Returns false only when no hand is active and no roll is set.
     */
    public boolean pose(int die, double t, DieSample out) {
        double h = handMs();
        if (!Double.isNaN(h)) {
            // Holding: the dice shake at the current home.
            if (!Double.isNaN(pressAt)) {
                double[] hm = home(homeTmp);
                CrapsHand.home(hm[2 * die], hm[2 * die + 1], roll, fallbackFaces, die, base);
                CrapsHand.shake(base, die, h, out);
                return true;
            }
            // Released: shake from the home the throw started at and settle into
            // the roll's first sample by the release.
            CrapsHand.home(handHome[2 * die], handHome[2 * die + 1], handRoll, handFaces, die, base);
            CrapsHand.shake(base, die, h, out);
            var r = roll;
            if (r != null) {
                r.sample(die, 0, start);
                // The dice spread apart in opposite directions; the push moves only its own die.
                double sg = die == 0 ? -1 : 1;
                double px = 0, py = 0;
                if (this.handPush.p > 0 && this.handPush.die == die) {
                    px = this.handPush.nx * this.handPush.p; py = this.handPush.ny * this.handPush.p;
                }
                // exit is the shake pose at the release moment, the settle's starting point.
                CrapsHand.shake(base, die, handRelease, exit);
                // Settle progress runs 0 at arrival to 1 at release, e.g. ready 300, release 500,
                // h = 400 gives 0.5.
                CrapsHand.settle(out, exit, start, (h - handReady) / (handRelease - handReady), sg * spreadX, sg * spreadY, px, py, out);
            }
            return true;
        }
        var r = roll;
        if (r == null) return false;
        // Glide without a press: settle from the hand's home into the roll's
        // start before origin.
        if (!Double.isNaN(specAt) && t < 0) {
            CrapsHand.home(handHome[2 * die], handHome[2 * die + 1], handRoll, handFaces, die, base);
            r.sample(die, 0, start);
            double px = 0, py = 0;
            if (this.handPush.p > 0 && this.handPush.die == die) {
                px = this.handPush.nx * this.handPush.p; py = this.handPush.ny * this.handPush.p;
            }
            double span = origin - specAt;
            // t runs from -span to 0, so 1 + t / span goes 0 to 1; span 120 at t = -60 gives 0.5.
            CrapsHand.settle(base, base, start, span <= 0 ? 1 : 1 + t / span, 0, 0, px, py, out);
            return true;
        }
        // Normal playback at the caller's time.
        r.sample(die, t, out); return true;
    }
}
