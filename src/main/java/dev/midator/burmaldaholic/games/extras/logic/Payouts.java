package dev.midator.burmaldaholic.games.extras.logic;

import java.util.random.RandomGenerator;

/**
 * The extras' payout tables and draws: the wheel's segments, plinko's bins by risk, the coin, the house dice
 * and the scratch cards, with the stake ladder and the refusals every game shares. Multipliers are kept as
 * CENTI-multipliers ({@code 150} = ×1.5); a win pays {@code stake × centi / 100}, rounded down.
 */
public final class Payouts {
    private Payouts() {}

    // === stakes ===

    /** The steps {@code stake_plus} / {@code stake_minus} walk through. */
    public static final long[] STAKES = {1, 2, 5, 10, 25, 50, 100, 250, 500, 1_000, 2_500, 5_000, 10_000, 25_000};

    /** The next stake up ({@code dir > 0}) or down the ladder, kept within {@code 1..max}. */
    public static long step(long stake, int dir, long max) {
        long next = dir > 0 ? Math.max(1, max) : 1;
        for (long s : STAKES) {
            if (dir > 0 && s > stake) { next = s; break; }
            if (dir < 0 && s < stake) next = s;
        }
        return Math.max(1, Math.min(Math.max(1, max), next));
    }

    /** Why a stake can't be played, as a lang key of {@code gui.burmaldaholic.extras.error.*}; null when it can. */
    public static String refusal(long stake, long balance, long min, long max) {
        if (stake < Math.max(1, min) || max > 0 && stake > max) return "stake_range";
        return stake > balance ? "balance" : null;
    }

    /** What a win of {@code centi} pays on {@code stake}. */
    public static long pay(long stake, int centi) {
        return stake * centi / 100;
    }

    /** A multiplier as shown: at most two decimals, trailing zeros dropped ({@code 0.75}, {@code 2}, {@code 13.4}). */
    public static String formatMultiplier(double mult) {
        String s = String.format(java.util.Locale.ROOT, "%.2f", mult);
        s = s.replaceAll("0+$", "");
        return s.endsWith(".") ? s.substring(0, s.length() - 1) : s;
    }

    // === wheel of fortune ===

    /** The wheel's 24 segments clockwise from the top, in centi: 13 blanks, six ×1.5, three ×2, a ×3 and a ×5. */
    public static final int[] WHEEL = {500, 0, 150, 0, 200, 0, 150, 0, 300, 0, 150, 0,
            200, 0, 150, 0, 200, 0, 150, 0, 150, 0, 0, 0};

    public static int wheelSegment(RandomGenerator rng) {
        return rng.nextInt(WHEEL.length);
    }

    // === plinko ===

    public static final int PLINKO_ROWS = 12;
    /** The bins' multipliers by risk (low, medium, high), edge to edge. */
    public static final double[][] PLINKO = {
            {10, 3, 1.6, 1.4, 1.1, 1, 0.5, 1, 1.1, 1.4, 1.6, 3, 10},
            {33, 11, 4, 2, 1.1, 0.6, 0.3, 0.6, 1.1, 2, 4, 11, 33},
            {170, 24, 8.1, 2, 0.7, 0.2, 0.2, 0.2, 0.7, 2, 8.1, 24, 170}};

    /** A ball's path: bit {@code r} set when it falls right of the peg in row {@code r}. */
    public static int plinkoPath(RandomGenerator rng) {
        return rng.nextInt(1 << PLINKO_ROWS);
    }

    /** The bin a path ends in: how often it fell right. */
    public static int plinkoBin(int path) {
        return Integer.bitCount(path & ((1 << PLINKO_ROWS) - 1));
    }

    public static int plinkoCenti(int risk, int bin) {
        return (int) Math.round(PLINKO[Math.max(0, Math.min(2, risk))][bin] * 100);
    }

    /** Whether a bin is one of the two edges. */
    public static boolean plinkoEdge(int bin) {
        return bin == 0 || bin == PLINKO_ROWS;
    }

    // === coin flip ===

    /** A called side that comes up pays ×1.96. */
    public static final int COIN = 196;

    // === dice against the house ===

    /** A higher total than the house pays ×2; a tie pushes, except a tie on seven, which the house takes. */
    public static String diceOutcome(int[] player, int[] house) {
        int p = player[0] + player[1], h = house[0] + house[1];
        if (p != h) return p > h ? "win" : "lose";
        return p == 7 ? "house_tie" : "push";
    }

    /** The player's net on {@code stake} for an outcome. */
    public static long diceNet(long stake, String outcome) {
        return switch (outcome) {
            case "win" -> stake;
            case "push" -> 0;
            default -> -stake;
        };
    }

    // === scratch cards ===

    public static final int CELLS = 9;
    /** The price of a basic and of a gold card. */
    public static final long[] SCRATCH_PRICE = {10, 100};
    /** Each kind's five prizes, as multiples of its price, lowest first. */
    public static final int[][] SCRATCH_PRIZE = {{1, 2, 5, 20, 100}, {1, 3, 10, 50, 500}};
    /** The chance of each prize, in 1/10 000 (the rest of the cards win nothing). */
    public static final int[][] SCRATCH_ODDS = {{1_000, 1_200, 400, 100, 20}, {1_000, 600, 200, 40, 5}};

    /** The prize a card wins, -1 for none. */
    public static int scratchPrize(int kind, RandomGenerator rng) {
        int roll = rng.nextInt(10_000);
        int[] odds = SCRATCH_ODDS[kind];
        for (int i = 0; i < odds.length; i++) {
            if (roll < odds[i]) return i;
            roll -= odds[i];
        }
        return -1;
    }

    /** The card's nine cells: the won prize three times and every other prize at most twice. */
    public static int[] scratchCells(int prize, RandomGenerator rng) {
        int[] cells = new int[CELLS];
        int[] count = new int[5];
        int n = 0;
        if (prize >= 0) {
            for (; n < 3; n++) cells[n] = prize;
            count[prize] = 3;
        }
        while (n < CELLS) {
            int s = rng.nextInt(5);
            if (count[s] < 2) { count[s]++; cells[n++] = s; }
        }
        for (int i = CELLS - 1; i > 0; i--) {
            int j = rng.nextInt(i + 1), t = cells[i];
            cells[i] = cells[j];
            cells[j] = t;
        }
        return cells;
    }

    /** The prize three equal cells show, -1 for none. */
    public static int scratchWin(int[] cells) {
        int[] count = new int[5];
        for (int c : cells) if (++count[c] == 3) return c;
        return -1;
    }
}
