/*
 * Chooses a bot's move. strength() rates the hole cards alone before the flop and the best made
 * hand after it. decide() adds noise to that rating, raises with a strong hand when allowed,
 * checks when calling is free, and folds when the rating is too low for the pot odds; otherwise it
 * calls.
 */
package dev.midator.burmaldaholic.games.poker.logic;

import java.util.random.RandomGenerator;

/** A bot's move: how good its cards look, weighed against what calling costs. */
public final class PokerBrain {
    private PokerBrain() {
    }

    public record Choice(PokerHand.Move move, long to) {
    }

    /** Strength of a seat's cards in {@code [0, 1]}: hole cards alone before the flop, the made hand after. */
    public static double strength(int[] hole, int[] board) {
        if (board.length == 0) {
            int a = Cards.high(hole[0]), b = Cards.high(hole[1]);
            // Weighted by the high and low card. Ace-king gives (14 + 6.5 - 5) / 16 ≈ 0.97, and
            // being suited or connected would push it past 1 before the clamp. A pair replaces
            // this rating: sevens give 0.55 + 7/40 = 0.725.
            double s = (Math.max(a, b) + Math.min(a, b) * 0.5 - 5) / 16.0;
            if (a == b) s = 0.55 + a / 40.0;
            if (Cards.suit(hole[0]) == Cards.suit(hole[1])) s += 0.05;
            if (Math.abs(a - b) == 1) s += 0.03;
            return Math.max(0, Math.min(1, s));
        }
        int[] all = new int[board.length + 2];
        System.arraycopy(board, 0, all, 0, board.length);
        all[board.length] = hole[0];
        all[board.length + 1] = hole[1];
        HandRank r = HandRank.of(all);
        double s = switch (r.category()) {
            // Bits 16..19 of the value hold the first tie-break rank: the high card, or for a pair
            // the paired rank. A pair of tens gives 0.35 + 10/60 ≈ 0.52.
            case HIGH_CARD -> 0.1 + (r.value() >> 16 & 15) / 100.0;
            case PAIR -> 0.35 + (r.value() >> 16 & 15) / 60.0;
            case TWO_PAIR -> 0.65;
            case THREE_OF_A_KIND -> 0.75;
            case STRAIGHT -> 0.82;
            case FLUSH -> 0.86;
            default -> 0.95;
        };
        return Math.min(1, s);
    }

    /** The move of the acting seat {@code s}. */
    public static Choice decide(PokerHand h, int s, RandomGenerator rng) {
        // Noise in ±0.075 keeps the same cards from always playing the same way.
        double st = strength(h.hole(s), h.board()) + (rng.nextDouble() - 0.5) * 0.15;
        long call = h.toCall(s), pot = h.pot();
        // Calling 50 into a pot of 150 gives odds of 0.25, so the bot folds below a rating of
        // 0.40.
        double odds = call == 0 ? 0 : (double) call / (pot + call);
        if (h.canRaise(s) && st > 0.7 && rng.nextDouble() < st) {
            // Raises by half the pot or one big blind, whichever is more, and never goes below the
            // legal minimum or above the maximum.
            long to = Math.max(h.minTo(s), h.currentBet() + Math.max(h.bigBlindAmount(), pot / 2));
            return new Choice(PokerHand.Move.RAISE, Math.min(to, h.maxTo(s)));
        }
        if (call == 0) return new Choice(PokerHand.Move.CHECK, 0);
        if (st < odds + 0.15 && st < 0.6) return new Choice(PokerHand.Move.FOLD, 0);
        return new Choice(PokerHand.Move.CALL, 0);
    }
}
