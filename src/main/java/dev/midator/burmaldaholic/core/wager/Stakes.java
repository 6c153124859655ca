package dev.midator.burmaldaholic.core.wager;

/** How stakes end. */
public final class Stakes {
    private Stakes() {}

    /** A stake won, pushed (returned) or lost. */
    public enum Outcome { WIN, PUSH, LOSS }
}
