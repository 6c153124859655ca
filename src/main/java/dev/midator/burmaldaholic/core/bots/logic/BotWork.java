package dev.midator.burmaldaholic.core.bots.logic;

/** Bot work computed incrementally in steps. */
public interface BotWork {
    /** Advance the work by up to {@code steps}; returns the steps it could not use. */
    int step(int steps);

    boolean done();

    /**
     * The result is untyped, so callers must know the concrete type to cast it.
     */
    Object result();

    int progress();
}
