package dev.midator.burmaldaholic.games.craps.logic;

/**
 * Which line bet an odds bet backs, and so which outcome it needs.
 */
public enum OddsSide {
    /** "Taking odds" — behind the pass line; needs the shooter to make the point. */
    TAKE,
    /** "Laying odds" — behind the don't pass; needs a 7-out before the point. */
    LAY
}
