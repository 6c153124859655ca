/*
 * Loop shown while a result is pending, giving pose and velocity at a time and the next time it
 * may be left.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public interface WaitLoop<P> {
    P pose(double t);
    P velocity(double t);
    default double nextExit(double t) { return t; }
}
