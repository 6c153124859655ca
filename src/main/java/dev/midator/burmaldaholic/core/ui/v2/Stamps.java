package dev.midator.burmaldaholic.core.ui.v2;

/**
 * The outcome vocabulary (v2): outcome words with their colour kinds, and the
 * sizing of the outcome pills.
 */
public final class Stamps {

    /** Horizontal padding per side at scale 1 and scale 2, and the pill heights at those scales. */
    public static final int PAD_1X = 4, PAD_2X = 6;
    /**
     * SeatColumn's PILL_1X/PILL_2X take these heights, so a change here moves the seat layout too.
     */
    public static final int H_1X = 11;
    public static final int H_2X = 20;

    private Stamps() {}

    /** Colour role of an outcome; GOLD marks naturals. */
    public enum Kind { WIN, LOSE, PUSH, GOLD }

    /** Outcome words and their colour kinds. */
    public enum Outcome {
        WIN(Kind.WIN, "gui.burmaldaholic.core.v2.stamp.win"),
        LOSE(Kind.LOSE, "gui.burmaldaholic.core.v2.stamp.lose"),
        PUSH(Kind.PUSH, "gui.burmaldaholic.core.v2.stamp.push"),
        /** The player busted; shown in the loss colour. */
        BUST(Kind.LOSE, "gui.burmaldaholic.core.v2.stamp.bust"),
        /** Player natural — a win with its own word. */
        BLACKJACK(Kind.GOLD, "gui.burmaldaholic.core.v2.stamp.blackjack"),
        NATURAL(Kind.GOLD, "gui.burmaldaholic.core.v2.stamp.natural"),
        /** Surrender uses the neutral push colour, not the loss colour. */
        SURRENDER(Kind.PUSH, "gui.burmaldaholic.core.v2.stamp.surrender");

        public final Kind kind;
        public final String wordKey;

        Outcome(Kind kind, String wordKey) { this.kind = kind; this.wordKey = wordKey; }

        /**
         * Zero net gives PUSH. This never returns BUST, BLACKJACK, NATURAL or SURRENDER.
         */
        public static Outcome ofNet(long net) { return net > 0 ? WIN : net < 0 ? LOSE : PUSH; }
    }

    /** Pill width for a word of width {@code wordW}: the word at the given scale plus padding on both sides. */
    public static int width(int wordW, int scale) { return scale >= 2 ? 2 * wordW + 2 * PAD_2X : wordW + 2 * PAD_1X; }

    /** Outcome widths per fit level: the hero tries scale 2 then scale 1, other seats scale 1 only. */
    public static int[] levels(int wordW, boolean hero) {
        // Example with wordW 30: the hero gets {72, 38} and other seats get {38}.
        return hero
                ? new int[]{width(wordW, 2), width(wordW, 1)}
                : new int[]{width(wordW, 1)};
    }

    /** The scale a {@link #levels level} stands for (0 past the last level). */
    public static int scaleOf(int level, boolean hero) {
        // This must follow the order in levels. Level == levels().length, meaning nothing fits,
        // gives 0.
        if (hero) return level == 0 ? 2 : level == 1 ? 1 : 0;
        return level == 0 ? 1 : 0;
    }
}
