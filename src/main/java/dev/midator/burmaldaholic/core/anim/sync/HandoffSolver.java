/*
 * Builds the track that continues from a given pose and velocity toward a result, given a minimum
 * duration in milliseconds.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public interface HandoffSolver<P, R> {
    Track<P> solve(P pose, P velocity, R result, double minDurationMs);
}
