/*
 * Plays a waiting loop until a result arrives, then at the loop's next exit time switches to a
 * solved track that begins from the loop's pose and velocity at that moment. Only the first arrive
 * takes effect, and sample picks loop or track by comparing t with the handoff time.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public final class Handoff<P, R> {
    private final WaitLoop<P> loop;
    private final HandoffSolver<P, R> solver;
    private Track<P> track;
    private R result;
    private double tH = Double.NaN;

    public Handoff(WaitLoop<P> loop, HandoffSolver<P, R> solver) {
        this.loop = loop;
        this.solver = solver;
    }

    public boolean arrive(R result, double tArrive, double minMs) {
        if (track != null) return false;
        // The max keeps the handoff from landing before the arrival even if nextExit returns an
        // earlier time; the default nextExit returns t itself.
        double exit = Math.max(tArrive, loop.nextExit(tArrive));
        tH        = exit;
        this.result = result;
        track     = solver.solve(loop.pose(exit), loop.velocity(exit), result, minMs);
        return true;
    }

    public P sample(double t) {
        if (track == null || t < tH) return loop.pose(t);
        // Local time is capped at the track's duration, so after endT the final pose holds.
        return track.sample(Math.min(t - tH, track.durationMs()));
    }

    public boolean arrived() { return track != null; }
    public boolean done(double t) { return track != null && t >= endT(); }
    public double handoffT() { return tH; }
    public double endT() { return track == null ? Double.NaN : tH + track.durationMs(); }
    public R result() { return result; }
    public Track<P> track() { return track; }
    public WaitLoop<P> loop() { return loop; }
}
