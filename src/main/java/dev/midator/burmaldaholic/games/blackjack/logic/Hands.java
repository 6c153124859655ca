package dev.midator.burmaldaholic.games.blackjack.logic;

import java.util.List;

/**
 * Blackjack hand arithmetic: totals with soft aces, naturals, the dealer's draw, splits, each
 * outcome's return, and the basic play the bots follow.
 */
public final class Hands {
    private Hands() {}

    /** The hard total: every ace counts 1. */
    public static int hard(List<Card> cards) {
        int t = 0;
        for (Card c : cards) t += c.value();
        return t;
    }

    /** Whether an ace counts 11 in the best total. */
    public static boolean soft(List<Card> cards) {
        int h = hard(cards);
        return h <= 11 && cards.stream().anyMatch(Card::ace);
    }

    /** The best total: one ace counts 11 when that stays at or below 21. */
    public static int total(List<Card> cards) {
        return soft(cards) ? hard(cards) + 10 : hard(cards);
    }

    /** The totals to show: both ways while a soft hand is under 21, otherwise the best. */
    public static int[] displayTotals(List<Card> cards) {
        int t = total(cards);
        return soft(cards) && t < 21 ? new int[] {t - 10, t} : new int[] {t};
    }

    /** Two cards making 21. */
    public static boolean blackjack(List<Card> cards) {
        return cards.size() == 2 && total(cards) == 21;
    }

    public static boolean bust(List<Card> cards) {
        return hard(cards) > 21;
    }

    /** The dealer draws below 17, and on a soft 17 when the table says so. */
    public static boolean dealerHits(List<Card> cards, boolean hitSoft17) {
        int t = total(cards);
        return t < 17 || t == 17 && hitSoft17 && soft(cards);
    }

    /** Two cards of the same count. */
    public static boolean pair(List<Card> cards) {
        return cards.size() == 2 && cards.get(0).value() == cards.get(1).value();
    }

    /**
     * A finished hand's outcome against the dealer's: a split hand's 21 is not a natural. One of
     * {@code blackjack, win, dealer_bust, push, bust, lose, dealer_blackjack}.
     */
    public static String outcome(List<Card> player, boolean fromSplit, List<Card> dealer) {
        boolean natural = !fromSplit && blackjack(player);
        boolean dealerNatural = blackjack(dealer);
        if (natural) return dealerNatural ? "push" : "blackjack";
        if (bust(player)) return "bust";
        if (dealerNatural) return "dealer_blackjack";
        if (bust(dealer)) return "dealer_bust";
        int p = total(player), d = total(dealer);
        return p > d ? "win" : p < d ? "lose" : "push";
    }

    /** What an outcome hands back for {@code bet} staked: the stake and the winnings. */
    public static long returned(String outcome, long bet, double blackjackPayout) {
        return switch (outcome) {
            case "blackjack" -> bet + (long) Math.floor(bet * blackjackPayout);
            case "win", "dealer_bust", "even_money" -> 2 * bet;
            case "push" -> bet;
            case "surrender" -> bet / 2;
            default -> 0L;
        };
    }

    /** Insurance pays 2 to 1 when the dealer has a natural: the stake and twice it. */
    public static long insuranceReturned(long insurance, boolean dealerNatural) {
        return dealerNatural ? 3 * insurance : 0L;
    }

    /**
     * The basic play for a hand against the dealer's up card: one of {@code split, double, hit, stand}.
     * {@code canDouble} and {@code canSplit} say what the table allows now.
     */
    public static String basic(List<Card> hand, Card up, boolean canDouble, boolean canSplit) {
        int d = up.ace() ? 11 : up.value();
        if (canSplit && pair(hand)) {
            int v = hand.get(0).ace() ? 11 : hand.get(0).value();
            boolean split = switch (v) {
                case 11, 8 -> true;
                case 9 -> d != 7 && d != 10 && d != 11;
                case 7, 3, 2 -> d <= 7;
                case 6 -> d <= 6;
                case 4 -> d == 5 || d == 6;
                default -> false;
            };
            if (split) return "split";
        }
        int t = total(hand);
        if (soft(hand) && hand.size() >= 2) {
            if (t >= 19) return "stand";
            if (t == 18) return d <= 6 && canDouble && d >= 3 ? "double" : d <= 8 ? "stand" : "hit";
            boolean dbl = t == 17 ? d >= 3 && d <= 6 : t >= 15 ? d >= 4 && d <= 6 : d == 5 || d == 6;
            return dbl && canDouble ? "double" : "hit";
        }
        if (t >= 17) return "stand";
        if (t >= 13) return d <= 6 ? "stand" : "hit";
        if (t == 12) return d >= 4 && d <= 6 ? "stand" : "hit";
        if (t == 11) return canDouble ? "double" : "hit";
        if (t == 10) return d <= 9 && canDouble ? "double" : "hit";
        if (t == 9) return d >= 3 && d <= 6 && canDouble ? "double" : "hit";
        return "hit";
    }
}
