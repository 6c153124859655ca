package dev.midator.burmaldaholic.core.anim;

/**
 * A game's per-frame state model: a pure {@code (target, timeline, dt) -> F}
 * function plus a terminal state.
 */
public interface FrameModel<O, F> {
    /**
     * Implementations should give the same frame for the same target, timeline and dt.
     */
    F frame(O target, Timeline tl, double dt);

    /** The settled frame. */
    F terminal(O target);
}
