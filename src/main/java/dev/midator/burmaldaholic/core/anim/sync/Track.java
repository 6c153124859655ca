/*
 * A pose sequence sampled by milliseconds from its own start, with a fixed duration.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public interface Track<P> {
    P sample(double localMs);
    double durationMs();
}
