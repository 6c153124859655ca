/*
 * Anchors a result animation's local time either to the shared clock, measured from a start tick
 * of 50 ms each, or, for the actor, to wall time since arrival plus a handoff offset. tMs never
 * returns less than it did before, so the same instance must be reused while one result plays.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public final class ResultAnchor {
    private final long startTick;
    private final double arrivalWallMs;
    private final double sharedAtArrivalMs;
    private final boolean actor;
    private final int epoch;
    private final double handoffT;
    /**
     * Highest time returned so far; a shared clock that steps back makes the animation hold still
     * rather than rewind.
     */
    private double lastT = Double.NEGATIVE_INFINITY;

    public ResultAnchor(long startTick, double arrivalWallMs, double sharedAtArrivalMs,
                        boolean actor, int epoch, double handoffT) {
        this.startTick = startTick;
        this.arrivalWallMs = arrivalWallMs;
        this.sharedAtArrivalMs = sharedAtArrivalMs;
        this.actor = actor;
        this.epoch = epoch;
        this.handoffT = handoffT;
    }

    public static ResultAnchor of(long serverStartTick, double arrivalWallMs) {
        return new ResultAnchor(serverStartTick, arrivalWallMs, Double.NaN, false, 0, 0.0);
    }

    public static ResultAnchor of(long serverStartTick, double arrivalWallMs,
                                  double sharedAtArrivalMs, int epoch) {
        return new ResultAnchor(serverStartTick, arrivalWallMs, sharedAtArrivalMs, false, epoch, 0.0);
    }

    public ResultAnchor asActor() { return asActor(0.0); }

    public ResultAnchor asActor(double handoffT) {
        return new ResultAnchor(startTick, arrivalWallMs, sharedAtArrivalMs, true, epoch, handoffT);
    }

    public double tMs(double nowWallMs, double sharedNowMs) {
        // Example: a non-actor anchor with start tick 100 at shared time 5250 ms gives 250 ms.
        double raw = actor
                ? handoffT + (nowWallMs - arrivalWallMs)
                : sharedNowMs - startTick * 50.0;
        if (raw > lastT) lastT = raw;
        return lastT;
    }

    public boolean lateJoin(double durationMs) {
        // True when, on arrival, the shared clock was already a full duration past the start tick,
        // e.g. tick 100, shared 6000, duration 1000 gives 1000 >= 1000. Actor anchors and ones
        // built without a shared time never count.
        return !actor && !Double.isNaN(sharedAtArrivalMs)
                && sharedAtArrivalMs - startTick * 50.0 >= durationMs;
    }

    public long startTick() { return startTick; }
    public double arrivalWallMs() { return arrivalWallMs; }
    public double sharedAtArrivalMs() { return sharedAtArrivalMs; }
    public boolean actor() { return actor; }
    public int epoch() { return epoch; }
    public double handoffT() { return handoffT; }
}
