package dev.midator.burmaldaholic.core.wager;

/**
 * Free-bet settlement: the wallet credit of a round played with a token and whether the token
 * is returned. A full win credits the whole return.
 */
public final class TokenSettle {

    private TokenSettle() {}

    /**
     * Single-stake settlement.
     *
     * @param totalStake the round's full stake
     * @param covered    the part of the stake covered by the token
     * @param payout     the round's total return
     */
    public static Settlement settle(long totalStake, long covered, long payout, boolean fullWin) {
        // The whole round counts as one hand, so no other hands add to the credit.
        return settleHand(payout, totalStake, payout, covered, fullWin);
    }

    /**
     * Per-hand settlement. A hand that returns exactly its stake returns the token and credits
     * the uncovered part; otherwise the token-covered part is deducted from the hand's return.
     */
    public static Settlement settleHand(long payout, long handStake, long handReturn, long covered,
                                        boolean fullWin) {
        payout = Math.max(0L, payout);
        // A full win keeps the whole payout, the covered part is not deducted, and the token is
        // spent.
        if (fullWin) return new Settlement(payout, false);
        handReturn = Math.max(0L, Math.min(handReturn, payout));
        long others = payout - handReturn;
        // The token covers at most the hand's stake.
        long remaining = Math.max(0L, Math.min(covered, Math.max(0L, handStake)));
        // Push example: stake 100, covered 60 and return 100 credit 40 plus other hands, and the
        // token is returned.
        if (handStake > 0L && handReturn == handStake) {
            return new Settlement(others + Math.max(0L, handStake - remaining), true);
        }
        // With stake 100 and covered 60, a return of 250 credits 190, and a return of 30 credits
        // 0.
        return new Settlement(others + Math.max(0L, handReturn - remaining), false);
    }

    /** Settlement from a plain outcome: a win credits the winnings, a push returns the token. */
    public static Settlement ofOutcome(Stakes.Outcome outcome, long winnings) {
        // There is no default, so a new Outcome constant fails to compile until it is handled
        // here.
        return switch (outcome) {
            case WIN  -> new Settlement(Math.max(0L, winnings), false);
            case PUSH -> new Settlement(0L, true);
            case LOSS -> new Settlement(0L, false);
        };
    }

    /**
     * @param credit      wallet credit
     * @param returnToken whether the token is returned
     */
    public record Settlement(long credit, boolean returnToken) {}
}
