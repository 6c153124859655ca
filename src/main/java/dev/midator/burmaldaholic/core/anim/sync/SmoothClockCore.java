/*
 * Turns sparse server tick observations into a smooth display clock in milliseconds at 50 ms per
 * tick. observe records tick and active wall time pairs; advance, called per frame, fits them to
 * estimate speed, projects the furthest-ahead observation to now as a target, and moves the
 * displayed time toward it at a slewed rate, snapping forward when far behind. Paused wall time is
 * subtracted from timestamps so the clock freezes while paused, and reset and clear bump the epoch
 * to mark discontinuities.
 */
package dev.midator.burmaldaholic.core.anim.sync;

import java.util.ArrayDeque;

public final class SmoothClockCore {

    public static final double SLEW = 0.10;
    public static final double SNAP_MS = 500.0;
    public static final double AHEAD_SLOW_MS = 500.0;
    public static final double WINDOW_MS = 2000.0;
    public static final double GAIN_MS = 1000.0;
    public static final double AHEAD_RATE = 0.5;
    public static final double MAX_STEP_MS = 250.0;
    public static final double FIT_SPAN_MS = 1000.0;
    public static final double FIT_RMS_MS = 120.0;
    public static final double SPEED_DEADBAND = 0.05;
    public static final double SPEED_TAU_MS = 500.0;

    private static final int MAX_OBS = 512;
    private static final double NANOS_PER_MS = 1_000_000.0;

    /**
     * Entries are {server tick, active wall nanos}, oldest first, capped at MAX_OBS and pruned by
     * advance to the last WINDOW_MS of active time.
     */
    private final ArrayDeque<long[]> window = new ArrayDeque<>();
    private boolean started;
    private int epoch;
    private double display;
    private long lastWall;
    private boolean wallKnown;
    /**
     * Wall nanos spent paused since the last start, subtracted from wall time to get active time.
     */
    private long pausedNanos;
    private double speed = 1.0;
    private double lastMsPerTick = Double.NaN;
    private double lastRate = 1.0;
    private boolean lastSnap;
    private double lastTarget = Double.NaN;

    public void observe(long serverTick, long wallNanos) {
        if (!started) {
            start(serverTick, wallNanos);
            return;
        }
        long active = wallNanos - pausedNanos;
        long[] last = window.peekLast();
        // Exact repeats of the newest observation are skipped so they don't weigh on the fit.
        if (last != null && last[0] == serverTick && last[1] == active) {
            return;
        }
        window.addLast(new long[]{serverTick, active});
        if (window.size() > MAX_OBS) {
            window.pollFirst();
        }
    }

    public void advance(long wallNanos, double msPerTick, boolean paused) {
        lastSnap = false;
        if (!wallKnown) {
            lastWall = wallNanos;
            wallKnown = true;
        }
        // Elapsed wall ms, never negative; lastWall only moves forward, so a wall clock stepping
        // back yields zero instead of replaying time.
        double dw = Math.max(0.0, (wallNanos - lastWall) / NANOS_PER_MS);
        lastWall = Math.max(lastWall, wallNanos);
        if (!started) {
            return;
        }

        if (paused) {
            // Paused time shifts active time so window ages and the target stay frozen; lastRate 0
            // reports the stall.
            pausedNanos += (long) (dw * NANOS_PER_MS);
            lastRate = 0.0;
            return;
        }

        // A non-positive msPerTick falls back to 50; e.g. 25 ms per tick gives nominal speed 2.
        double mpt = msPerTick > 0.0 ? msPerTick : 50.0;
        double nominal = 50.0 / mpt;
        // On a tick rate change, observations at the old rate would skew the fit, so only the
        // newest is kept and speed jumps to nominal; the first call after start only records the
        // rate.
        if (Double.isNaN(lastMsPerTick) || Math.abs(mpt - lastMsPerTick) > 1e-6) {
            if (!Double.isNaN(lastMsPerTick)) {
                long[] newest = window.peekLast();
                window.clear();
                if (newest != null) window.addLast(newest);
            }
            lastMsPerTick = mpt;
            speed = nominal;
        }

        long active = wallNanos - pausedNanos;
        prune(active);
        double measured = fitSlope(nominal);
        // Speed eases toward the fit with time constant SPEED_TAU_MS: a 16 ms frame closes 3.2% of
        // the gap, a frame of 500 ms or more closes all of it.
        speed += (measured - speed) * Math.min(1.0, dw / SPEED_TAU_MS);

        double target = target(active, speed);
        lastTarget = target;

        // Positive e means the display would trail the target after a plain step.
        double e = target - (display + dw * speed);
        double rate;
        if (e > AHEAD_SLOW_MS) {
            display = target;
            lastSnap = true;
            lastRate = 1.0;
            return;
        } else if (e >= -AHEAD_SLOW_MS) {
            // Within 500 ms either way the rate is nudged by e/1000, capped at 10%; e.g. 50 ms
            // behind gives 1.05.
            rate = 1.0 + Math.max(-SLEW, Math.min(SLEW, e / GAIN_MS));
        } else {
            // Over 500 ms ahead the rate falls from 0.9 toward AHEAD_RATE as the lead grows to
            // 1000 ms; e.g. e = -750 gives k = 0.5 and rate 0.7.
            double k = Math.min(1.0, (-e - AHEAD_SLOW_MS) / AHEAD_SLOW_MS);
            rate = (1.0 - SLEW) + (AHEAD_RATE - (1.0 - SLEW)) * k;
        }

        lastRate = rate;
        double step = dw * rate * speed;
        // After a long frame gap the step is capped at the distance to the target, so a hitch
        // can't carry the display past it, and a display already ahead stops.
        if (dw > MAX_STEP_MS) {
            step = Math.min(step, Math.max(0.0, target - display));
        }
        display += step;
    }

    /**
     * At least one observation always survives, so target has a source even after long silence.
     */
    private void prune(long activeNanos) {
        long horizon = activeNanos - (long) (WINDOW_MS * NANOS_PER_MS);
        while (window.size() > 1 && window.peekFirst()[1] < horizon) {
            window.pollFirst();
        }
    }

    /**
     * Least-squares slope of server ms against active wall ms, both relative to the oldest entry.
     * Returns nominal when there are fewer than 4 points, under a second of span, a degenerate
     * fit, or residual RMS above 120 ms.
     */
    private double fitSlope(double nominal) {
        int n = window.size();
        if (n < 4) return nominal;
        long[] first = window.peekFirst();
        long[] last = window.peekLast();
        double span = (last[1] - first[1]) / NANOS_PER_MS;
        if (span < FIT_SPAN_MS) return nominal;

        double sx = 0, sy = 0, sxx = 0, sxy = 0;
        for (long[] o : window) {
            double x = (o[1] - first[1]) / NANOS_PER_MS;
            double y = (o[0] - first[0]) * 50.0;
            sx += x;
            sy += y;
            sxx += x * x;
            sxy += x * y;
        }
        double den = n * sxx - sx * sx;
        if (den <= 0.0) return nominal;

        double b = (n * sxy - sx * sy) / den;
        double a = (sy - b * sx) / n;

        double ss = 0.0;
        for (long[] o : window) {
            double x = (o[1] - first[1]) / NANOS_PER_MS;
            double r = (o[0] - first[0]) * 50.0 - (a + b * x);
            ss += r * r;
        }
        if (Math.sqrt(ss / n) > FIT_RMS_MS) return nominal;

        // Clamped to 0..nominal, then snapped to nominal within 5%; with nominal 1, a fit of 0.97
        // gives 1 and 0.9 stays 0.9.
        b = Math.max(0.0, Math.min(nominal, b));
        return Math.abs(b / nominal - 1.0) <= SPEED_DEADBAND ? nominal : b;
    }

    /**
     * Projects each observation to now at the given speed and keeps the furthest, so a late, stale
     * packet can't pull the target back; e.g. tick 200 seen 30 ms ago at speed 1 gives 10030.
     */
    private double target(long activeNanos, double speed) {
        double best = Double.NEGATIVE_INFINITY;
        for (long[] o : window) {
            double p = o[0] * 50.0 + ((activeNanos - o[1]) / NANOS_PER_MS) * speed;
            if (p > best) best = p;
        }
        return best;
    }

    public void reset(long serverTick, long wallNanos) {
        epoch++;
        start(serverTick, wallNanos);
    }

    /**
     * The next observe restarts the clock through start, which then resets pause time and speed.
     */
    public void clear() {
        epoch++;
        started = false;
        window.clear();
        display = 0.0;
        lastTarget = Double.NaN;
    }

    /**
     * Seeds the window with one observation and sets the display exactly to that tick's time; with
     * pausedNanos zeroed, the stored wall time equals active time.
     */
    private void start(long serverTick, long wallNanos) {
        window.clear();
        pausedNanos = 0L;
        window.addLast(new long[]{serverTick, wallNanos});
        display = serverTick * 50.0;
        lastWall = wallNanos;
        wallKnown = true;
        started = true;
        lastRate = 1.0;
        lastMsPerTick = Double.NaN;
        speed = 1.0;
    }

    public double nowMs() { return display; }
    public int epoch() { return epoch; }
    public boolean started() { return started; }
    public double lastRate() { return lastRate; }
    public boolean lastSnap() { return lastSnap; }
    public double lastTarget() { return lastTarget; }
    public double speed() { return speed; }
}
