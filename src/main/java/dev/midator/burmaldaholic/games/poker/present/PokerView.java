/*
 * Immutable snapshot of one player's poker table that PokerFlow reads to choose its buttons. It
 * holds seat status, the stake levels and the chosen one, buy-in and top-up amounts, the current
 * betting turn if there is one, and what the table is waiting on.
 */
package dev.midator.burmaldaholic.games.poker.present;

import java.util.List;

public record PokerView(boolean enabled, Seat seat, boolean fixedStake,
                        List<Level> levels, Level level,
                        long buyIn, long balance,
                        boolean sittingOut, boolean leaving,
                        boolean canTopUp, long topMax,
                        boolean topUpForm, long topUp,
                        Turn turn,
                        int players, boolean live, boolean presenting,
                        String waitingFor, int secondsLeft, int nextHandIn) {

    public enum Seat {NONE, QUEUED, SEATED}

    public record Level(String id, long sb, long bb, long buyMin, long buyMax, int minTier, boolean vipOk) {
        /**
         * A level is affordable only when its buy-in range is not inverted and its top is above
         * zero: buyMin 100 with buyMax 80 is not.
         */
        public boolean affordable() {
            return buyMax >= buyMin && buyMax > 0;
        }
    }

    public record Turn(int seq, long toCall, boolean canCheck, boolean canRaise,
                       long minTo, long maxTo, boolean isBet,
                       long myStack, long myBet, long currentBet,
                       long pot, long bb, long raiseTo) {
        /** Calling puts the whole remaining stack in. */
        public boolean callIsAllIn() {
            // This applies only when a check isn't possible, and a stack exactly equal to toCall
            // counts as all-in.
            return !canCheck && myStack <= toCall;
        }

        /** Raising to maxTo commits the whole stack. */
        public boolean raiseIsAllIn() {
            return raiseTo >= maxTo;
        }
    }

    public boolean seated() {
        return seat == Seat.SEATED;
    }

    public boolean myTurn() {
        return turn != null;
    }
}
