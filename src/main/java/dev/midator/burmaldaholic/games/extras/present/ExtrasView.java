package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;

/**
 * View model of an extras screen: either a live bet or a stake with its maximum, plus the busy state and an
 * optional block reason.
 */
public record ExtrasView(BetView bet, boolean busy, String blockKey, long stake, long stakeMax, long winUpTo) {

    /** A screen wagering with a bet. */
    public static ExtrasView chips(BetView bet, boolean busy, String blockKey, long winUpTo) {
        // Stake and maximum are 0, so ExtrasFlow shows no steppers.
        return new ExtrasView(bet, busy, blockKey, 0, 0, winUpTo);
    }

    /** A screen wagering with a stake and its maximum. */
    public static ExtrasView pawn(boolean busy, String blockKey, long stake, long stakeMax) {
        // A null bet is what puts ExtrasFlow into stake mode; winUpTo 0 never reaches a hint.
        return new ExtrasView(null, busy, blockKey, stake, stakeMax, 0);
    }
}
