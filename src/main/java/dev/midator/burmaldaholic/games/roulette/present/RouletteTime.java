package dev.midator.burmaldaholic.games.roulette.present;

/**
 * Smooths the roulette clock between sparse sampled values: within one
 * epoch it snaps forward on large jumps, otherwise bends its rate toward
 * the sample, and never moves backwards. A new epoch restarts it at the
 * sampled value.
 */
public final class RouletteTime {

    /**
     * Errors beyond this, in either direction, leave easing. Forward errors snap, backward ones
     * halve the rate.
     */
    public static final double SNAP_MS = 500.0;
    // Maximum rate bend while easing: the display runs between 0.9x and
    // 1.1x wall time. dt is wall clock, capped so a hitch cannot lunge.
    public static final double SLEW = 0.10;
    // Error at which the rate bend reaches its full SLEW.
    static final double FULL_AT_MS = 100.0;

    /**
     * These sentinels make the first advance after construction or reset() a fresh start.
     */
    private long epoch = Long.MIN_VALUE;
    private double shown = Double.NaN;
    private double lastWall = Double.NaN;

    /**
     * @param epoch identifies the spin; a new epoch restarts the clock
     * @param rawMs the latest sampled clock value
     * @param wallMs wall-clock ms now
     * @return the clock to display
     */
    public double advance(long epoch, double rawMs, double wallMs) {
        if (epoch != this.epoch || Double.isNaN(shown) || Double.isNaN(lastWall)) {
            this.epoch = epoch; shown = rawMs; lastWall = wallMs;   // fresh start: take the sample as is
            return shown;
        }
        // A wall clock that runs backwards gives dt = 0, so the display holds still.
        double dt = Math.max(0, Math.min(250.0, wallMs - lastWall));   // rate clamp: hitches slew slower, never lunge
        lastWall = wallMs;
        double predicted = shown + dt;
        double err = rawMs - predicted;   // positive: the sample runs ahead of the display
        if (err > SNAP_MS) { shown = rawMs; return shown; }   // a large jump forward snaps
        // A regression beyond the snap threshold runs the display at half
        // speed; otherwise the rate is bent in proportion to the error.
        double rate = err < -SNAP_MS ? 0.5
                    : 1.0 + SLEW * Math.max(-1, Math.min(1, err / 100.0));
        // Example: err = 50 gives rate 1.05, so 16 ms of wall time advances the display by 16.8
        // ms.
        double next = shown + dt * rate;
        // Easing never carries the display past the sample, and never
        // moves it backwards.
        if (err > 0) next = Math.min(next, rawMs);
        else if (err < 0) next = Math.max(next, Math.min(rawMs, shown + dt));
        shown = Math.max(shown, next);   // the clock is monotone
        return shown;
    }

    /** The last value shown. */
    public double shown() { return shown; }

    /**
     * The next advance takes its sample as is, whatever the epoch.
     */
    public void reset() { epoch = Long.MIN_VALUE; shown = Double.NaN; lastWall = Double.NaN; }
}
