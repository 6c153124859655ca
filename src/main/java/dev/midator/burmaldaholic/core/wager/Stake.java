package dev.midator.burmaldaholic.core.wager;

/** What a player puts on the line. */
public final class Stake {
    private Stake() {}

    /** Chips, or the player's hearts, or the player's soul. */
    public enum Kind { CHIPS, HEARTS, SOUL }
}
