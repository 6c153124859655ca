/*
 * Holds a snapshot of a baccarat table (phase, limits, timing, both hands, box totals, outcome,
 * bank and per-seat bets) as a record whose arrays and seat list are copied in the constructor.
 * encode flattens it through the private Buf into an int array, and decode replays the same layout
 * field by field, returning EMPTY on any mismatch. Equality and hash code both go through encode,
 * so two states are equal exactly when their packed forms match. Static helpers score hands and
 * map phase codes to text ids.
 */
package dev.midator.burmaldaholic.games.baccarat.present;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntSupplier;
import java.util.function.LongSupplier;

/**
 * Public baccarat table state. {@link #encode()} packs it into an int array and
 * {@link #decode(int[])} reads such an array back.
 *
 * @param phase phase code; {@link #phaseId()} gives its text id.
 * @param player/playerDeal/playerRev the player hand: card codes, deal order and
 *        reveal order, all of the same length; the banker hand likewise.
 * @param boxes amounts per box, in box order.
 */
public record BaccaratPub(
        int seq,
        int phase,
        boolean chemmy,
        long min,
        long max,
        long deadline,
        long revStart,
        int[] player,
        int[] playerDeal,
        int[] playerRev,
        int[] banker,
        int[] bankerDeal,
        int[] bankerRev,
        long[] boxes,
        int winner,
        long bank,
        List<SeatPub> seats) {

    /**
     * encode writes this as the first int, and decode gives up on any payload that starts with
     * another value.
     */
    public static final int VERSION = 1;

    /**
     * Phase codes index PHASES, so they must stay in the same order as its entries.
     */
    public static final int IDLE = 0;
    public static final int BETTING = 1;
    public static final int NO_MORE_BETS = 2;
    public static final int SHUFFLE = 3;
    public static final int REVEAL = 4;
    public static final int RESULT = 5;
    public static final int BANK_OFFER = 6;
    public static final int WAITING = 7;

    private static final String[] PHASES = {
        "idle", "betting", "no_more_bets", "shuffle", "reveal", "result", "bank_offer", "waiting"
    };

    /**
     * Indices into boxes and SeatPub bets, in the same order as BOX_IDS.
     */
    public static final int P = 0;
    public static final int B = 1;
    public static final int T = 2;
    public static final int PP = 3;
    public static final int BP = 4;
    public static final int BOXES = 5;
    public static final String[] BOX_IDS = {"player", "banker", "tie", "player_pair", "banker_pair"};

    /**
     * Seat flag bits tested by SeatPub.has; each is a distinct power of two, so they combine with
     * bitwise or.
     */
    public static final int BOT = 1;
    public static final int BANKER = 2;
    public static final int READY = 4;

    /**
     * Returned by decode for any rejected payload; boxes is a zeroed array of BOXES length.
     */
    public static final BaccaratPub EMPTY = new BaccaratPub(
            0,
            IDLE,
            false,
            0,
            0,
            -1,
            0,
            new int[0],
            new int[0],
            new int[0],
            new int[0],
            new int[0],
            new int[0],
            new long[BOXES],
            0,
            0,
            List.of());

    public record SeatPub(int seat, int flags, long[] bets) {
        public SeatPub {
            // Pads a short array with zeros or cuts a long one to BOXES entries, so encode writes
            // exactly BOXES longs per seat and decode can read a fixed count back.
            bets = Arrays.copyOf(bets, BOXES);
        }

        public boolean has(int flag) {
            return (flags & flag) != 0;
        }

        public long total() {
            long t = 0;
            for (long b : bets) t += b;
            return t;
        }

        public int mainBox() {
            int best = -1;
            // Only a strictly larger bet replaces the current best, so the lowest index wins ties
            // and -1 means no positive bet; bets {0, 50, 50, 0, 10} give 1.
            for (int i = 0; i < BOXES; i++) if (bets[i] > 0 && (best < 0 || bets[i] > bets[best])) best = i;
            return best;
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof SeatPub s
                    && s.seat == seat
                    && s.flags == flags
                    && Arrays.equals(s.bets, bets);
        }

        @Override
        public int hashCode() {
            // Uses the same three fields as equals, so equal seats hash alike.
            return seat * 31 + flags * 17 + Arrays.hashCode(bets);
        }
    }

    public BaccaratPub {
        player = player.clone();
        playerDeal = playerDeal.clone();
        playerRev = playerRev.clone();
        banker = banker.clone();
        bankerDeal = bankerDeal.clone();
        bankerRev = bankerRev.clone();
        // Padded or cut to BOXES like SeatPub bets, keeping the encoded length fixed.
        boxes = Arrays.copyOf(boxes, BOXES);
        seats = List.copyOf(seats);
        // Buf.hand indexes the deal and reveal arrays by the card array's length, so all three
        // must match.
        if (player.length != playerDeal.length
                || player.length != playerRev.length
                || banker.length != bankerDeal.length
                || banker.length != bankerRev.length)
            throw new IllegalArgumentException("hand arrays");
    }

    public static int phaseCode(String phase) {
        for (int i = 0; i < PHASES.length; i++) if (PHASES[i].equals(phase)) return i;
        // An unknown or null id falls back to IDLE rather than failing.
        return IDLE;
    }

    /** The phase as its text id, "idle" for an unknown code. */
    public String phaseId() {
        return phase >= 0 && phase < PHASES.length ? PHASES[phase] : "idle";
    }

    public SeatPub seat(int s) {
        // Linear search that returns the first seat with that number, or null when none has it.
        for (SeatPub p : seats) if (p.seat == s) return p;
        return null;
    }

    /** Baccarat point of a hand, skipping hidden (negative) cards. */
    public static int total(int[] codes) {
        int t = 0;
        for (int c : codes) {
            if (c < 0) continue;
            // Rank is code mod 13 plus one, and ranks 10 and up count zero; codes {7, 20} give
            // ranks 8 and 8, so 16, scoring 6.
            int rank = c % 13 + 1;
            t += rank >= 10 ? 0 : rank;
        }
        return t % 10;
    }

    public static boolean allShown(int[] codes) {
        // An empty hand counts as not shown.
        if (codes.length == 0) return false;
        for (int c : codes) if (c < 0) return false;
        return true;
    }

    /**
     * Packs the state into ints: the version and scalars first, longs as high/low
     * int pairs, each hand as a count followed by (code, deal, reveal) triplets,
     * then the boxes, winner, bank and the counted seat records.
     */
    public int[] encode() {
        // The order of writes here is the layout decode reads back, so both must change together.
        Buf o = new Buf();
        o.add(VERSION)
                .add(seq)
                .add(phase)
                .add(chemmy ? 1 : 0)
                .addLong(min)
                .addLong(max)
                .addLong(deadline)
                .addLong(revStart);
        o.hand(player, playerDeal, playerRev).hand(banker, bankerDeal, bankerRev);
        for (long b : boxes) o.addLong(b);
        o.add(winner).addLong(bank).add(seats.size());
        for (SeatPub s : seats) {
            o.add(s.seat).add(s.flags);
            for (long b : s.bets) o.addLong(b);
        }
        return o.toArray();
    }

    private static final class Buf {
        /**
         * The fixed part takes up to 46 ints and each seat 12 more, so four seats fit before the
         * array doubles.
         */
        private int[] a = new int[96];
        private int n;

        Buf add(int v) {
            if (n == a.length) a = Arrays.copyOf(a, n * 2);
            a[n++] = v;
            return this;
        }

        Buf addLong(long v) {
            // High half by unsigned shift, low half by narrowing cast; -1L becomes the pair (-1,
            // -1).
            return add((int) (v >>> 32)).add((int) v);
        }

        Buf hand(int[] c, int[] d, int[] r) {
            add(c.length);
            for (int i = 0; i < c.length; i++) add(c[i]).add(d[i]).add(r[i]);
            return this;
        }

        int[] toArray() {
            return Arrays.copyOf(a, n);
        }
    }

    /**
     * Reads back a payload packed by {@link #encode()}. A payload of another
     * version or a malformed one decodes to {@link #EMPTY}, never a half-filled view.
     */
    public static BaccaratPub decode(int[] d) {
        try {
            // A one-element array holds the read cursor because lambdas may capture only
            // effectively final locals.
            int[] i = {0};
            IntSupplier next = () -> d[i[0]++];
            // Java evaluates the left operand first, so the high word is read before the low one;
            // the mask stops a negative low word from filling the high bits.
            LongSupplier nextLong = () -> ((long) d[i[0]++] << 32) | d[i[0]++] & 0xFFFF_FFFFL;
            if (next.getAsInt() != VERSION) return EMPTY;
            int seq = next.getAsInt();
            int phase = next.getAsInt();
            boolean chemmy = next.getAsInt() != 0;
            long min = nextLong.getAsLong();
            long max = nextLong.getAsLong();
            long deadline = nextLong.getAsLong();
            long revStart = nextLong.getAsLong();
            int[][] p = hand(next);
            int[][] b = hand(next);
            long[] boxes = new long[BOXES];
            for (int k = 0; k < BOXES; k++) boxes[k] = nextLong.getAsLong();
            int winner = next.getAsInt();
            long bank = nextLong.getAsLong();
            int ns = next.getAsInt();
            // A seat count outside 0 to 16 is rejected before allocating the list.
            if (ns < 0 || ns > 16) return EMPTY;
            List<SeatPub> seats = new ArrayList<>(ns);
            for (int s = 0; s < ns; s++) {
                int seat = next.getAsInt();
                int flags = next.getAsInt();
                long[] bets = new long[BOXES];
                for (int k = 0; k < BOXES; k++) bets[k] = nextLong.getAsLong();
                seats.add(new SeatPub(seat, flags, bets));
            }
            // Trailing ints make the payload invalid, so only an exact-length array decodes.
            if (i[0] != d.length) return EMPTY;
            return new BaccaratPub(
                    seq,
                    phase,
                    chemmy,
                    min,
                    max,
                    deadline,
                    revStart,
                    p[0],
                    p[1],
                    p[2],
                    b[0],
                    b[1],
                    b[2],
                    boxes,
                    winner,
                    bank,
                    seats);
        } catch (RuntimeException malformed) {
            // Reading past the end throws ArrayIndexOutOfBoundsException and a bad hand count
            // throws IllegalArgumentException; both end here as EMPTY.
            return EMPTY;
        }
    }

    private static int[][] hand(IntSupplier next) {
        int n = next.getAsInt();
        // A hand holds at most three cards.
        if (n < 0 || n > 3) throw new IllegalArgumentException("hand " + n);
        int[][] out = new int[3][n];
        for (int k = 0; k < n; k++) {
            out[0][k] = next.getAsInt();
            out[1][k] = next.getAsInt();
            out[2][k] = next.getAsInt();
        }
        return out;
    }

    @Override
    public boolean equals(Object o) {
        // Compares packed forms, so array contents count rather than identity, at the cost of
        // encoding both sides on every call.
        return o instanceof BaccaratPub p && Arrays.equals(encode(), p.encode());
    }

    @Override
    public int hashCode() {
        return Arrays.hashCode(encode());
    }

}
