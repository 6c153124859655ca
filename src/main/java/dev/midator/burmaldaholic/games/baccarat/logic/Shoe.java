package dev.midator.burmaldaholic.games.baccarat.logic;

import java.util.function.IntUnaryOperator;

/** The baccarat shoe: eight decks of card codes (rank {@code code % 13}, suit {@code code / 13}) and its cut card. */
public final class Shoe {
    public static final int DECKS = 8;
    /** Cards left behind the cut card: a shoe this low is shuffled before the next coup. */
    public static final int CUT = 52;

    private final IntUnaryOperator rng;
    private int[] cards;
    private int next;
    private final int cut;

    /** An empty shoe, shuffled before its first coup; {@code rng} picks an index below its bound. */
    public Shoe(IntUnaryOperator rng) {
        this(new int[0], rng, CUT);
    }

    private Shoe(int[] cards, IntUnaryOperator rng, int cut) {
        this.cards = cards;
        this.rng = rng;
        this.cut = cut;
    }

    /** A shoe holding these cards in this order and no cut card; shuffled with {@code rng} once they run out. */
    public static Shoe stacked(IntUnaryOperator rng, int... codes) {
        return new Shoe(codes.clone(), rng, 0);
    }

    /** Whether the cut card has come out. */
    public boolean low() {
        return cards.length - next < Math.max(cut, 1);
    }

    /** Fills the shoe with all its decks and shuffles them (Fisher-Yates). */
    public void shuffle() {
        cards = new int[DECKS * 52];
        for (int i = 0; i < cards.length; i++) cards[i] = i % 52;
        for (int i = cards.length - 1; i > 0; i--) {
            int j = rng.applyAsInt(i + 1);
            int t = cards[i];
            cards[i] = cards[j];
            cards[j] = t;
        }
        next = 0;
    }

    public int draw() {
        if (next >= cards.length) shuffle();
        return cards[next++];
    }
}
