package dev.midator.burmaldaholic.games.poker.logic;

import java.util.function.IntUnaryOperator;

/**
 * Cards as ints {@code 0..51}: rank {@code code % 13 + 1} (1 = ace), suit {@code code / 13} (clubs, diamonds,
 * hearts, spades); {@code -1} is a face-down card.
 */
public final class Cards {
    public static final int HIDDEN = -1;

    private Cards() {
    }

    /** Rank with the ace high: 2..14. */
    public static int high(int code) {
        int r = code % 13 + 1;
        return r == 1 ? 14 : r;
    }

    public static int suit(int code) {
        return code / 13;
    }

    /** The card of rank {@code high} (2..14) and suit {@code suit}. */
    public static int of(int high, int suit) {
        return suit * 13 + (high == 14 ? 0 : high - 1);
    }

    /** A full deck shuffled with {@code rng} (bound -> draw in {@code [0, bound)}). */
    public static int[] shuffled(IntUnaryOperator rng) {
        int[] d = new int[52];
        for (int i = 0; i < 52; i++) d[i] = i;
        for (int i = 51; i > 0; i--) {
            int j = rng.applyAsInt(i + 1);
            int t = d[i];
            d[i] = d[j];
            d[j] = t;
        }
        return d;
    }

    /** Cards from short names like {@code "As Kd 7c Th 2s"} (tests and logs). */
    public static int[] parse(String s) {
        String[] p = s.trim().split("\\s+");
        int[] out = new int[p.length];
        for (int i = 0; i < p.length; i++) {
            int r = "23456789TJQKA".indexOf(Character.toUpperCase(p[i].charAt(0))) + 2;
            out[i] = of(r, "cdhs".indexOf(Character.toLowerCase(p[i].charAt(1))));
        }
        return out;
    }
}
