package dev.midator.burmaldaholic.games.craps.logic;

import dev.midator.burmaldaholic.core.anim.Ease;

/**
 * The beats of one roll, in ms from the throw: the dice rest, the result badge, the puck, the stick
 * that hooks the dice and drags them home, and the chip wave (take, travel and pay, collect), until
 * the table idles. Everything after the rest runs at the roll's own pace {@link #f}: a throw that
 * rests at {@link #NOMINAL_REST} ms gives {@code f = 1}.
 */
public final class CrapsBeats {
    /** Rest time of a throw at the nominal pace. */
    public static final double NOMINAL_REST = 1700;
    /** The puck's move from its beat to its touchdown. */
    public static final double PUCK_MS = 450;

    /** Pace: every span after the rest is scaled by this. */
    public final double f;
    /** The dice rest. */
    public final double rest;
    /** The result badge shows. */
    public final double BADGE;
    /** The puck starts its move. */
    public final double PUCK;
    /** The stick reaches for the dice. */
    public final double STICK;
    /** Lost stakes leave for the bank. */
    public final double CHIPS;
    /** Come bets travel, wins are paid, pushes return. */
    public final double TRAVEL;
    /** Winnings go home to the balances. */
    public final double COLLECT;
    /** Nothing moves any more. */
    public final double IDLE;

    private CrapsBeats(double restMs) {
        rest = Math.max(0, restMs);
        f = Math.max(0.5, Math.min(2.0, rest / NOMINAL_REST));
        BADGE = rest + 120 * f;
        PUCK = rest + 250 * f;
        STICK = rest + 300 * f;
        CHIPS = rest + 800 * f;
        TRAVEL = CHIPS + 300 * f;
        COLLECT = TRAVEL + 500 * f;
        IDLE = COLLECT + 700 * f;
    }

    /** The beats of a throw whose dice rest at {@code restMs}. */
    public static CrapsBeats of(double restMs) {
        return new CrapsBeats(restMs);
    }

    /** The stick's hook is behind the dice; they close into a pair. */
    public double stickHook() { return STICK + 300 * f; }
    /** The stick starts dragging the pair home. */
    public double stickDrag() { return stickHook() + 400 * f; }
    /** The dice are home; the stick withdraws. */
    public double stickOut() { return stickDrag() + 800 * f; }
    /** The stick is gone. */
    public double stickGone() { return stickOut() + 300 * f; }

    /** Ms from {@link #PUCK} until the puck lies on its new spot. */
    public static double puckTouchdown() { return PUCK_MS; }

    /** Where the puck is: {@code x, y} on the felt, {@code lift} above it, {@code flip} 0..1 of its half turn. */
    public static final class Puck {
        public double x, y, lift, flip;
    }

    /**
     * The puck {@code ms} after its beat, moving from {@code from} (on {@code fromPoint}, 0 = off) to
     * {@code to} (on {@code toPoint}): eased along a hop {@code arc} times the distance high, turning
     * over on the way. A puck whose point does not change stays put.
     */
    public static void puck(double[] from, int fromPoint, double[] to, int toPoint, double ms, double arc, Puck out) {
        double p = fromPoint == toPoint ? 1 : Math.max(0, Math.min(1, ms / PUCK_MS));
        double e = Ease.IN_OUT_CUBIC.apply(p);
        out.x = from[0] + (to[0] - from[0]) * e;
        out.y = from[1] + (to[1] - from[1]) * e;
        out.lift = arc * Math.hypot(to[0] - from[0], to[1] - from[1]) * Math.sin(Math.PI * p);
        out.flip = p;
    }
}
