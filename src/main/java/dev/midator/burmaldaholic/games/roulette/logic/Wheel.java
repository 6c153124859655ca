package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.List;
import java.util.Locale;
import java.util.Set;

/** The single-zero wheel: its 37 pockets in wheel order from zero, and their colours. */
public final class Wheel {

    /** A pocket's colour; {@link #id()} names it in keys and sprites. */
    public enum Color {
        RED, BLACK, GREEN;

        public String id() { return name().toLowerCase(Locale.ROOT); }
    }

    /** The pockets around the wheel, zero first. */
    public static final List<Integer> ORDER = List.of(0, 32, 15, 19, 4, 21, 2, 25, 17, 34, 6, 27, 13, 36,
            11, 30, 8, 23, 10, 5, 24, 16, 33, 1, 20, 14, 31, 9, 22, 18, 29, 7, 28, 12, 35, 3, 26);

    private static final Set<Integer> REDS = Set.of(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36);

    private static final int[] INDEX = new int[37];

    static {
        for (int i = 0; i < ORDER.size(); i++) INDEX[ORDER.get(i)] = i;
    }

    private Wheel() {}

    public static boolean isPocket(int n) { return n >= 0 && n <= 36; }

    /** The pocket's place in {@link #ORDER}. */
    public static int wheelIndex(int n) { return INDEX[n]; }

    public static Color color(int n) {
        return n == 0 ? Color.GREEN : REDS.contains(n) ? Color.RED : Color.BLACK;
    }
}
