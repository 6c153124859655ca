package dev.midator.burmaldaholic.games.blackjack.logic;

/**
 * One card by its code 0..51: rank {@code code % 13 + 1} (1 ace to 13 king), suit {@code code / 13}.
 */
public record Card(int code) {
    public Card {
        if (code < 0 || code >= 52) throw new IllegalArgumentException("card " + code);
    }

    public static Card fromCode(int code) {
        return new Card(code);
    }

    public static Card of(int rank, int suit) {
        return new Card(suit * 13 + rank - 1);
    }

    public int rank() {
        return code % 13 + 1;
    }

    public int suit() {
        return code / 13;
    }

    public boolean ace() {
        return rank() == 1;
    }

    /** The card's count: an ace 1 (the hand decides when it counts 11), picture cards 10. */
    public int value() {
        return Math.min(10, rank());
    }
}
