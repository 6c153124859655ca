package dev.midator.burmaldaholic.games.uth.logic;

/**
 * The betting rules of an Ultimate Texas Hold'em bet: the ante and its equal blind, the optional
 * trips, and the play that follows (up to four times the ante before the flop, at least once the
 * ante on the river unless the hand folds).
 */
public final class UthLimits {
    private UthLimits() {
    }

    /** Why a bet can't be dealt, in the order they're checked; {@link #NONE} when it can. */
    public enum Problem {
        NONE, INVALID, ANTE_MIN, TRIPS_OFF, TRIPS_MIN, WORST_CASE_MAX, INSUFFICIENT_FUNDS, KEEP_FOR_RIVER
    }

    /** What the deal takes from the balance: ante, blind and trips. */
    public static long confirmCost(long ante, long trips) {
        return 2 * ante + trips;
    }

    /** The most the bet can put at risk: ante, blind, a 4x play and trips. */
    public static long worstCaseTotal(long ante, long trips) {
        return 6 * ante + trips;
    }

    /** The balance a deal needs: its cost and a 1x play kept back for the river. */
    public static long balanceNeeded(long ante, long trips) {
        return 3 * ante + trips;
    }

    /** The largest ante whose worst case, with {@code trips} riding, stays within {@code maxW}. */
    public static long maxAnte(long maxW, long trips) {
        return Math.max(0, (maxW - Math.max(0, trips)) / 6);
    }

    public static Problem check(long ante, long trips, long minAnte, long maxW, boolean tripsOn, long tripsMin,
                                long balance) {
        if (ante <= 0 || trips < 0) return Problem.INVALID;
        if (ante < minAnte) return Problem.ANTE_MIN;
        if (trips > 0 && !tripsOn) return Problem.TRIPS_OFF;
        if (trips > 0 && trips < tripsMin) return Problem.TRIPS_MIN;
        if (worstCaseTotal(ante, trips) > maxW) return Problem.WORST_CASE_MAX;
        if (confirmCost(ante, trips) > balance) return Problem.INSUFFICIENT_FUNDS;
        if (balanceNeeded(ante, trips) > balance) return Problem.KEEP_FOR_RIVER;
        return Problem.NONE;
    }
}
