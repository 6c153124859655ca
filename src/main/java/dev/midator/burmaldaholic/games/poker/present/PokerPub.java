/*
 * Builds what everyone sees of a poker table from a PokerTable through of(). encode() flattens it
 * to ints for sending, and decode() reads it back field by field in the same order, so both must
 * change together. equals and hashCode compare the encoded form, so two states are equal exactly
 * when they would send the same ints.
 */
package dev.midator.burmaldaholic.games.poker.present;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.PokerHand;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * What every player and onlooker sees of a poker table, one entry per seat, carried as an
 * {@code int[]} (longs as hi/lo pairs). Hole cards stay face down ({@link Cards#HIDDEN}) until the
 * showdown, where the hands still live are shown; a hand won by folds is never shown.
 *
 * @param kind the last event: 1 the deal, 2 a street's cards, 3 the pot pushed, 0 none
 * @param street the hand's street ordinal ({@link PokerHand.Street}), -1 before the first hand
 */
public record PokerPub(int seq, long startTick, int kind, int street, int button, int acting,
                       long pot, long bb, int[] board, List<SeatPub> seats) {
    /**
     * First int of the wire form; decode treats any other value as unreadable.
     */
    public static final int VERSION = 1;

    /** Seat flags. */
    public static final int SEATED = 1, DEALT = 2, FOLDED = 4, ACTING = 8, WINNER = 16, BOT = 32, ALL_IN = 64,
            OUT = 128;

    /**
     * Street, button and acting are -1, and there are no seats.
     */
    public static final PokerPub EMPTY = new PokerPub(0, 0L, 0, -1, -1, -1, 0L, 0L, new int[0], List.of());

    /** @param hand the shown hand's category ordinal + 1 ({@link HandRank.Category}), 0 none */
    public record SeatPub(int flags, long stack, long bet, int[] cards, int hand, long won) {
        public SeatPub {
            // Copied, so changing the caller's array later does not alter the record.
            cards = cards.clone();
        }

        public boolean has(int flag) {
            return (flags & flag) != 0;
        }
    }

    public PokerPub {
        board = board.clone();
        seats = List.copyOf(seats);
    }

    public int seatCount() {
        return seats.size();
    }

    /**
     * Out-of-range seats, -1 included, read as having no flag instead of throwing.
     */
    public boolean has(int seat, int flag) {
        return seat >= 0 && seat < seats.size() && seats.get(seat).has(flag);
    }

    /** The public state of {@code t}. */
    public static PokerPub of(PokerTable t) {
        PokerHand h = t.hand();
        boolean live = t.live();
        List<SeatPub> seats = new ArrayList<>();
        for (int s = 0; s < t.seatCount(); s++) {
            PokerTable.Seat st = t.seat(s);
            // An empty seat still gets a zero entry, so list positions stay equal to seat numbers.
            if (st == null) {
                seats.add(new SeatPub(0, 0, 0, new int[0], 0, 0));
                continue;
            }
            int f = SEATED | (st.bot ? BOT : 0) | (st.out ? OUT : 0);
            long stack = st.stack, bet = 0, won = 0;
            int[] cards = new int[0];
            int shown = 0;
            // Seats dealt into the hand. While the hand is live they show the hand's stack and
            // bet, who is acting, and all-in (no chips left, not folded). After it ends they show
            // the winners and the amounts won.
            if (t.played(s)) {
                f |= DEALT;
                if (h.folded(s)) f |= FOLDED;
                if (live) {
                    stack = h.stack(s);
                    bet = h.bet(s);
                    if (h.acting() == s) f |= ACTING;
                    if (stack == 0 && !h.folded(s)) f |= ALL_IN;
                } else if (h.won(s) > 0) {
                    f |= WINNER;
                    won = h.won(s);
                }
                HandRank r = h.rank(s);
                // A seat still in shows its real cards only once the hand has ranked it, and two
                // face-down cards before that. A folded seat shows none.
                if (!h.folded(s)) cards = r != null ? h.hole(s) : new int[]{Cards.HIDDEN, Cards.HIDDEN};
                if (r != null) shown = r.category().ordinal() + 1;
            }
            seats.add(new SeatPub(f, stack, bet, cards, shown, won));
        }
        // Acting and pot are published only while a hand is live; without a hand the street,
        // button and board are empty.
        return new PokerPub(t.seq(), t.eventTick(), t.kind(), h == null ? -1 : h.street().ordinal(),
                h == null ? -1 : h.button(), live ? h.acting() : -1, live ? h.pot() : 0,
                t.stakes() == null ? 0 : t.stakes().bb(), h == null ? new int[0] : h.board(), seats);
    }

    // ---- wire form: [version, header..., board, seats] ----

    public int[] encode() {
        // Allocated generously, then trimmed to the length actually written by the copy at the
        // end.
        int[] b = new int[16 + board.length + seats.size() * 12];
        int k = 0;
        b[k++] = VERSION;
        b[k++] = seq;
        k = put(b, k, startTick);
        b[k++] = kind;
        b[k++] = street;
        b[k++] = button;
        b[k++] = acting;
        k = put(b, k, pot);
        k = put(b, k, bb);
        b[k++] = board.length;
        for (int c : board) b[k++] = c;
        b[k++] = seats.size();
        for (SeatPub s : seats) {
            b[k++] = s.flags;
            k = put(b, k, s.stack);
            k = put(b, k, s.bet);
            b[k++] = s.cards.length;
            for (int c : s.cards) b[k++] = c;
            b[k++] = s.hand;
            k = put(b, k, s.won);
        }
        return Arrays.copyOf(b, k);
    }

    private static int put(int[] b, int k, long v) {
        // A long becomes its high word, then its low word; get() rebuilds it in the same order.
        b[k] = (int) (v >>> 32);
        b[k + 1] = (int) v;
        return k + 2;
    }

    /** Inverse of {@link #encode}; {@link #EMPTY} for anything it can't read completely. */
    public static PokerPub decode(int[] d) {
        try {
            // A one-element array serves as a read cursor shared with the helpers, which advance
            // it.
            int[] k = {0};
            if (d[k[0]++] != VERSION) return EMPTY;
            int seq = d[k[0]++];
            long start = get(d, k);
            int kind = d[k[0]++], street = d[k[0]++], button = d[k[0]++], acting = d[k[0]++];
            long pot = get(d, k), bb = get(d, k);
            // Counts are bounded at 5 board cards, 10 seats and 2 cards per seat. A larger or
            // negative count throws, and the catch below turns that into EMPTY, just as for
            // reading past the end.
            int[] board = ints(d, k, 5);
            int n = count(d, k, 10);
            List<SeatPub> seats = new ArrayList<>(n);
            for (int i = 0; i < n; i++) {
                int flags = d[k[0]++];
                long stack = get(d, k), bet = get(d, k);
                int[] cards = ints(d, k, 2);
                int hand = d[k[0]++];
                seats.add(new SeatPub(flags, stack, bet, cards, hand, get(d, k)));
            }
            // Leftover ints after the last seat also count as unreadable.
            return k[0] == d.length ? new PokerPub(seq, start, kind, street, button, acting, pot, bb, board, seats)
                    : EMPTY;
        } catch (RuntimeException malformed) {
            return EMPTY;
        }
    }

    private static long get(int[] d, int[] k) {
        // Masking the low word stops its sign from spreading: a low word of -1 adds 0xFFFFFFFF
        // instead of setting all 64 bits.
        long v = (long) d[k[0]] << 32 | d[k[0] + 1] & 0xFFFFFFFFL;
        k[0] += 2;
        return v;
    }

    private static int count(int[] d, int[] k, int max) {
        int c = d[k[0]++];
        if (c < 0 || c > max) throw new IllegalArgumentException("count " + c);
        return c;
    }

    private static int[] ints(int[] d, int[] k, int max) {
        int[] out = new int[count(d, k, max)];
        for (int i = 0; i < out.length; i++) out[i] = d[k[0]++];
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Compares the encoded forms, so arrays and seat lists count as equal by their contents
        // rather than by identity.
        return o instanceof PokerPub p && Arrays.equals(encode(), p.encode());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encode());
    }
}
