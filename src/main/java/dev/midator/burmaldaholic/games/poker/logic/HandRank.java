/*
 * Finds the best poker hand in five to seven cards. It scores every five-card subset and keeps the
 * highest. Each score packs the category and five tie-break ranks into one int at four bits each,
 * so comparing ints compares hands. compareTo orders by that value alone. equals also requires the
 * same five cards, and hashCode uses the value, which stays consistent with that.
 */
package dev.midator.burmaldaholic.games.poker.logic;

import java.util.Arrays;

/**
 * The best five-card poker hand of five to seven cards. {@link #value} orders hands: the category,
 * then the ranks that break ties (pairs before kickers, each high first); equal values split.
 */
public record HandRank(Category category, int value, int[] best) implements Comparable<HandRank> {

    /**
     * The order matters: the ordinal is the top field of value, so reordering these changes how
     * every hand ranks.
     */
    public enum Category {
        HIGH_CARD, PAIR, TWO_PAIR, THREE_OF_A_KIND, STRAIGHT, FLUSH, FULL_HOUSE, FOUR_OF_A_KIND,
        STRAIGHT_FLUSH, ROYAL_FLUSH;

        /** Translation key of the hand's name. */
        public String key() {
            return "gui.burmaldaholic.poker.hand." + name().toLowerCase();
        }
    }

    public HandRank {
        // Cloned because five() passes the buffer that of() reuses for every subset; without the
        // copy, every stored hand would change as the loop goes on.
        best = best.clone();
    }

    /** The best hand among {@code cards} (5 to 7 of them). */
    public static HandRank of(int... cards) {
        if (cards.length < 5 || cards.length > 7) throw new IllegalArgumentException("cards " + cards.length);
        HandRank top = null;
        int[] five = new int[5];
        // Only masks with five bits set are scored: 21 subsets for seven cards. The strict > keeps
        // the first of equal-valued subsets.
        for (int mask = 0; mask < 1 << cards.length; mask++) {
            if (Integer.bitCount(mask) != 5) continue;
            int k = 0;
            for (int i = 0; i < cards.length; i++) if ((mask & 1 << i) != 0) five[k++] = cards[i];
            HandRank r = five(five);
            if (top == null || r.value > top.value) top = r;
        }
        return top;
    }

    private static HandRank five(int[] c) {
        // Indexed by ace-high rank, 2..14.
        int[] count = new int[15];
        boolean flush = true;
        for (int x : c) {
            count[Cards.high(x)]++;
            if (Cards.suit(x) != Cards.suit(c[0])) flush = false;
        }
        // ranks ordered by how many there are, then by rank, high first
        int[] ranks = new int[5];
        int k = 0;
        // Groups ranks by count, then by rank. For K K 7 7 2 this gives 13 13 7 7 2, with the
        // pairs ahead of the kicker as the tie-break needs.
        for (int times = 4; times >= 1; times--)
            for (int r = 14; r >= 2; r--)
                if (count[r] == times) for (int i = 0; i < times; i++) ranks[k++] = r;
        int straightHigh = 0;
        // Counts are sorted in descending order, so if the top two ranks are single, all five are
        // distinct; a spread of 4 then means five consecutive ranks.
        if (count[ranks[0]] == 1 && count[ranks[1]] == 1) {
            if (ranks[0] - ranks[4] == 4) straightHigh = ranks[0];
            else if (ranks[0] == 14 && ranks[1] == 5) straightHigh = 5; // the wheel, A-2-3-4-5
        }
        Category cat;
        if (straightHigh > 0 && flush) cat = straightHigh == 14 ? Category.ROYAL_FLUSH : Category.STRAIGHT_FLUSH;
        else if (count[ranks[0]] == 4) cat = Category.FOUR_OF_A_KIND;
        else if (count[ranks[0]] == 3 && count[ranks[3]] == 2) cat = Category.FULL_HOUSE;
        else if (flush) cat = Category.FLUSH;
        else if (straightHigh > 0) cat = Category.STRAIGHT;
        else if (count[ranks[0]] == 3) cat = Category.THREE_OF_A_KIND;
        else if (count[ranks[0]] == 2 && count[ranks[2]] == 2) cat = Category.TWO_PAIR;
        else if (count[ranks[0]] == 2) cat = Category.PAIR;
        else cat = Category.HIGH_CARD;
        // The wheel is scored with the ace as 1, so it ranks below a six-high straight.
        if (straightHigh == 5) ranks = new int[]{5, 4, 3, 2, 1};
        int v = cat.ordinal();
        // The category sits above five 4-bit ranks. A pair of kings with 7, 5 and 2 gives
        // 0x1DD752.
        for (int r : ranks) v = v << 4 | r;
        return new HandRank(cat, v, c);
    }

    @Override
    public int compareTo(HandRank o) {
        return Integer.compare(value, o.value);
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof HandRank h && h.value == value && Arrays.equals(h.best, best);
    }

    @Override
    public int hashCode() {
        return value;
    }
}
