/*
 * Converts a blackjack round's public state to and from a flat int array. encode walks header,
 * dealer cards and each seat's hands in order, writing through IntBuf; decode reads the same order
 * back through Reader and must match it field for field. decode checks the version, caps every
 * length prefix and requires the array to be used up exactly; any exception while reading gives
 * EMPTY. The compact constructors copy arrays and lists and reject card arrays whose per-card
 * lists differ in length. equals and hashCode compare the encoded forms, so array fields compare
 * by content.
 */
package dev.midator.burmaldaholic.games.blackjack.present;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The public state of a blackjack round, carried as an {@code int[]}.
 *
 * <p>The encoding starts with a version, then the header fields, the dealer
 * cards, and each seat with its hands. Every array is length-prefixed and
 * longs travel as high/low int pairs. {@link #decode} returns {@link #EMPTY}
 * for anything it cannot read completely.
 */
public record BlackjackPub(
        int seq,
        long startTick,
        int phase,              // BETTING / INSURANCE / TURNS / DEALER / RESULT
        long min,
        long max,
        int acting,             // -1 = nobody
        int actingHand,
        long deadline,
        int[] dealer,
        int[] dealerAt,         // one entry per dealer card
        List<SeatPub> seats
) {
    /**
     * decode returns EMPTY when the first int is anything else, so arrays written with another
     * value are never read.
     */
    public static final int VERSION = 1;

    /**
     * Phase codes as stored in the phase field; phaseCode maps any unrecognised string to BETTING.
     */
    public static final int BETTING = 0;
    public static final int INSURANCE = 1;
    public static final int TURNS = 2;
    public static final int DEALER = 3;
    public static final int RESULT = 4;

    /** Seat flags. */
    public static final int BOT = 1;
    /**
     * Seat flags are single bits, so they combine with OR and are tested by SeatPub.has.
     */
    public static final int SETTLED = 2;
    public static final int AWAY = 4;

    /** Hand flags. */
    public static final int DOUBLED = 1;
    /**
     * Hand flags are single bits, tested by HandPub.has.
     */
    public static final int SPLIT = 2;
    public static final int DONE = 4;

    /** Outcome ids by code (0 = none). */
    public static final String[] OUTCOMES = {
            "", "blackjack", "win", "dealer_bust", "push", "bust", "lose",
            "surrender", "dealer_blackjack", "even_money"
    };

    /**
     * acting and actingHand of -1 mean nobody acts. Encoded, EMPTY is 15 ints: version, seq, two
     * for startTick, phase, two each for min and max, acting, actingHand, two for deadline, then
     * dealer and seat counts of 0.
     */
    public static final BlackjackPub EMPTY = new BlackjackPub(0, 0L, BETTING,
            0L, 0L, -1, -1, -1L, new int[0], new int[0], List.of());

    public record HandPub(
            long bet,
            int flags,
            int outcome,        // code into OUTCOMES (0 = none)
            long ret,
            int[] cards,
            int[] at            // one entry per card
    ) {
        /**
         * The arrays are cloned so later changes to the caller's arrays do not reach the record;
         * cards and at must pair up one to one.
         */
        public HandPub {
            cards = cards.clone();
            at = at.clone();
            if (cards.length != at.length)
                throw new IllegalArgumentException("cards / at");
        }

        public boolean has(int flag) {
            return (flags & flag) != 0;
        }

        public String outcomeId() {
            // Codes outside 1..9, such as 0, 10 or a negative value, give an empty id.
            return outcome > 0 && outcome < OUTCOMES.length ? OUTCOMES[outcome] : "";
        }
    }

    public record SeatPub(
            int seat,
            int flags,
            long bet,
            long net,
            List<HandPub> hands
    ) {
        public SeatPub {
            hands = List.copyOf(hands);
        }

        public boolean has(int flag) {
            return (flags & flag) != 0;
        }
    }

    public BlackjackPub {
        dealer = dealer.clone();
        dealerAt = dealerAt.clone();
        seats = List.copyOf(seats);
        if (dealer.length != dealerAt.length)
            throw new IllegalArgumentException("dealer / at");
    }

    /** Outcome id → code; 0 for an unknown id. */
    public static int outcomeCode(String id) {
        // The search starts at 1, so a match never returns 0 and 0 stays the unknown code.
        for (int i = 1; i < OUTCOMES.length; i++)
            if (OUTCOMES[i].equals(id))
                return i;
        return 0;
    }

    public static int phaseCode(String phase) {
        return switch (phase) {
            case "insurance" -> INSURANCE;
            case "turns" -> TURNS;
            case "dealer" -> DEALER;
            case "result" -> RESULT;
            default -> BETTING;
        };
    }

    /**
     * Matches the seat number stored in each SeatPub, not the list position; null when no entry
     * has that number.
     */
    public SeatPub seat(int index) {
        for (SeatPub s : seats)
            if (s.seat == index)
                return s;
        return null;
    }

    // === wire codec: length-prefixed, longs as hi/lo ===

    public int[] encode() {
        IntBuf b = new IntBuf();
        b.add(VERSION).add(seq).addLong(startTick).add(phase)
                .addLong(min).addLong(max)
                .add(acting).add(actingHand).addLong(deadline);
        b.add(dealer.length);
        for (int i = 0; i < dealer.length; i++)
            b.add(dealer[i]).add(dealerAt[i]);
        b.add(seats.size());
        for (SeatPub s : seats) {
            // Each seat writes 7 ints before its hands: seat, flags, two for bet, two for net and
            // the hand count.
            b.add(s.seat).add(s.flags).addLong(s.bet).addLong(s.net).add(s.hands.size());
            for (HandPub h : s.hands) {
                // Each hand writes 7 ints before its cards, then 2 per card; a two-card hand takes
                // 11.
                b.addLong(h.bet).add(h.flags).add(h.outcome).addLong(h.ret).add(h.cards.length);
                for (int i = 0; i < h.cards.length; i++)
                    b.add(h.cards[i]).add(h.at[i]);
            }
        }
        return b.toArray();
    }

    /**
     * Inverse of {@link #encode}. A different version, a count out of range,
     * a truncated array or trailing data all give {@link #EMPTY}.
     */
    public static BlackjackPub decode(int[] d) {
        // Catches the array-bounds exception from reading past the end and the
        // IllegalArgumentException from count or the record constructors.
        try {
            Reader r = new Reader(d);
            if (r.next() != VERSION)
                return EMPTY;
            int seq = r.next();
            long start = r.nextLong();
            int phase = r.next();
            long min = r.nextLong();
            long max = r.nextLong();
            int acting = r.next();
            int actingHand = r.next();
            long deadline = r.nextLong();
            // Length prefixes are capped: at most 16 dealer cards, 8 seats, 8 hands per seat and
            // 16 cards per hand.
            int nd = r.count(16);
            int[] dealer = new int[nd];
            int[] dealerAt = new int[nd];
            for (int i = 0; i < nd; i++) {
                dealer[i] = r.next();
                dealerAt[i] = r.next();
            }
            int ns = r.count(8);
            List<SeatPub> seats = new ArrayList<>(ns);
            for (int s = 0; s < ns; s++) {
                int seat = r.next();
                int flags = r.next();
                long bet = r.nextLong();
                long net = r.nextLong();
                int nh = r.count(8);
                List<HandPub> hands = new ArrayList<>(nh);
                for (int h = 0; h < nh; h++) {
                    long hb = r.nextLong();
                    int hf = r.next();
                    int oc = r.next();
                    long ret = r.nextLong();
                    int nc = r.count(16);
                    int[] cards = new int[nc];
                    int[] at = new int[nc];
                    for (int i = 0; i < nc; i++) {
                        cards[i] = r.next();
                        at[i] = r.next();
                    }
                    hands.add(new HandPub(hb, hf, oc, ret, cards, at));
                }
                seats.add(new SeatPub(seat, flags, bet, net, hands));
            }
            if (!r.done())
                return EMPTY; // trailing data
            return new BlackjackPub(seq, start, phase, min, max,
                    acting, actingHand, deadline, dealer, dealerAt, seats);
        } catch (RuntimeException malformed) {
            return EMPTY;
        }
    }

    @Override
    public boolean equals(Object o) {
        // Comparing encodings keeps equals consistent with hashCode, at the cost of encoding both
        // sides on every call.
        return o instanceof BlackjackPub p && Arrays.equals(encode(), p.encode());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encode());
    }

    /** Growable int buffer; longs are written as hi/lo pairs. */
    static final class IntBuf {
        private int[] buf = new int[64];
        private int size;

        IntBuf add(int v) {
            if (size == buf.length)
                buf = Arrays.copyOf(buf, size * 2);
            buf[size++] = v;
            return this;
        }

        IntBuf addLong(long v) {
            // Writes the high int, then the low one. For 5000000000 this gives 1 and 705032704.
            return add((int) (v >>> 32)).add((int) v);
        }

        int[] toArray() {
            return Arrays.copyOf(buf, size);
        }
    }

    static final class Reader {
        private final int[] data;
        private int pos;

        Reader(int[] d) {
            data = d;
        }

        int next() {
            return data[pos++]; // running off the end throws, which decode turns into EMPTY
        }

        long nextLong() {
            // Masking the low int stops its sign bit from filling the high half; high 0 and low -1
            // read back as 4294967295.
            return ((long) next() << 32) | (next() & 0xFFFFFFFFL);
        }

        /** A length prefix, required to lie in {@code 0..maxEach}. */
        int count(int maxEach) {
            int c = next();
            // A negative or too-large count throws, which decode turns into EMPTY before any array
            // is sized from it.
            if (c < 0 || c > maxEach)
                throw new IllegalArgumentException("count " + c);
            return c;
        }

        boolean done() {
            // False when ints remain unread, which decode treats as malformed.
            return pos == data.length;
        }
    }
}
