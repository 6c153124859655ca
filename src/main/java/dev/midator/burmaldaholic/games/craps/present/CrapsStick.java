package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.anim.Ease;
import dev.midator.burmaldaholic.games.craps.logic.CrapsBeats;

/**
 * Stateless sampler of the stickman's stick, driven by the beat times in CrapsBeats.
 */
public final class CrapsStick {

    /** Stick phases: reach for the dice, hook them together, drag them home,
     *  withdraw. */
    public static final int BEFORE = 0, REACH = 1, HOOK = 2, DRAG = 3, WITHDRAW = 4, DONE = 5;

    public static final class Out {
        /** One of {@code BEFORE} to {@code DONE}; {@code visible} is kept separately. */
        public int phase;
        public boolean visible;
        public double hookX, hookY;                    // hook tip
        public final double[] x = new double[2], y = new double[2]; // dice positions
        public double drag; // 0 dice at rest, 1 dice home
        private final CrapsPair.Push push = new CrapsPair.Push();
    }

    private CrapsStick() {}

    /** {@code rest} and {@code home} are {x0,y0,x1,y1} of the two dice; {@code topY} is where the stick enters and leaves. */
    public static void sample(double t, CrapsBeats b,
            double[] rest, double[] home, double topY, double die, Out o) {
        // Phases are tested in the order STICK, hook, drag, out, gone, so these times must not
        // decrease.
        double hook = b.stickHook(), drag = b.stickDrag(), out = b.stickOut(), gone = b.stickGone();
        // On a tie die 0 counts as left.
        boolean d0Left = rest[0] <= rest[2];
        double midX = (rest[0] + rest[2]) / 2, pairY = Math.max(rest[1], rest[3]);
        // For a die of 2 units, half is 2: one unit from centre to edge plus one of margin.
        double half = die / 2 + 1; // half a die plus a margin
        // The dice meet side by side at their midpoint, keeping their left/right order.
        double p0x = midX + (d0Left ? -half : half), p1x = midX + (d0Left ? half : -half);
        // The hook stops behind both dice.
        double behind = Math.min(rest[1], rest[3]) - die / 2 - 1;
        double hookY0 = Math.min(behind, pairY - die / 2 - 1);
        double homeMidX = (home[0] + home[2]) / 2, homeY = (home[1] + home[3]) / 2;
        // Spacing handed to CrapsPair.plan so the dice keep clear while converging.
        double gap = die * 1.1;
        o.drag = 0;

        if (t < b.STICK) { // BEFORE: stick hidden, dice at rest
            o.phase = BEFORE; o.visible = false; set(o, rest[0], rest[1], rest[2], rest[3]);
            o.hookX = midX; o.hookY = topY; return;
        }
        if (t < hook) { // REACH: stick slides down behind the dice
            o.phase = REACH; o.visible = true;
            double e = Ease.OUT_CUBIC.apply((t - b.STICK) / (hook - b.STICK));
            set(o, rest[0], rest[1], rest[2], rest[3]);
            o.hookX = midX; o.hookY = topY + (hookY0 - topY) * e;
            return;
        }
        if (t < drag) { // HOOK: the dice close into a pair
            o.phase = HOOK; o.visible = true;
            double e = Ease.OUT_CUBIC.apply((t - hook) / (drag - hook));
            set(o, rest[0] + (p0x - rest[0]) * e, rest[1] + (pairY - rest[1]) * e,
                 rest[2] + (p1x - rest[2]) * e, rest[3] + (pairY - rest[3]) * e);
            // The push is applied over the linear positions at the same eased progress, so the
            // dice don't cross.
            CrapsPair.plan(rest[0], rest[1], rest[2], rest[3], p0x, pairY, p1x, pairY, gap, o.push); CrapsPair.apply(o.push, e, o.x, o.y);
            o.hookX = midX; o.hookY = hookY0;
            return;
        }
        if (t < out) { // DRAG: the pair is dragged home
            o.phase = DRAG; o.visible = true;
            // drag reports linear progress while positions use the eased value.
            double p = (t - drag) / (out - drag), e = Ease.IN_OUT_CUBIC.apply(p); o.drag = p;
            set(o, p0x + (home[0] - p0x) * e, pairY + (home[1] - pairY) * e,
                 p1x + (home[2] - p1x) * e, pairY + (home[3] - pairY) * e);
            CrapsPair.plan(p0x, pairY, p1x, pairY, home[0], home[1], home[2], home[3], gap, o.push); CrapsPair.apply(o.push, e, o.x, o.y);
            // The hook ends half a die plus margin short of the home midpoint.
            o.hookX = midX + (homeMidX - midX) * e; o.hookY = hookY0 + (homeY - half - hookY0) * e;
            return;
        }
        // WITHDRAW: the dice stay home while the stick retracts.
        set(o, home[0], home[1], home[2], home[3]); o.drag = 1; o.hookX = homeMidX;
        if (t < gone) { o.phase = WITHDRAW; o.visible = true;
            double e = Ease.IN_CUBIC.apply((t - out) / (gone - out));
            double y0 = homeY - half; o.hookY = y0 + (topY - y0) * e; return; }
        o.phase = DONE; o.visible = false; o.hookY = topY;
    }

    private static void set(Out o, double x0, double y0, double x1, double y1) {
        o.x[0] = x0; o.y[0] = y0; o.x[1] = x1; o.y[1] = y1;
    }
}
