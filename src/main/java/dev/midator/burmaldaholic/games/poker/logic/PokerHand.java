package dev.midator.burmaldaholic.games.poker.logic;

import java.util.Arrays;
import java.util.List;

/**
 * One hand of no-limit hold'em: blinds, the four betting rounds, the showdown and the pots.
 * Seats are table indices; a seat with no stack is not dealt in. Moves come through
 * {@link #act}; the table runs the clock and acts for a seat whose time is up ({@link #timeout}).
 */
public final class PokerHand {

    public enum Street {PREFLOP, FLOP, TURN, RIVER, SHOWDOWN}

    public enum Move {FOLD, CHECK, CALL, RAISE, ALL_IN}

    private final int n;
    private final long bb;
    private final long[] stack, bet, total;
    private final boolean[] in, folded, acted;
    private final int[][] hole;
    private final int[] board;
    private final int button, sbSeat, bbSeat;
    private Street street = Street.PREFLOP;
    private long currentBet, minRaise;
    private int acting = -1;
    private boolean over;
    private long[] won;
    private HandRank[] ranks;
    private List<Pots.Pot> pots = List.of();

    /**
     * Deal a hand: {@code stacks[s] > 0} seats are dealt in, the button's seat must be one of them;
     * {@code deck} is a shuffled deck (hole cards first, two per seat clockwise from the small blind,
     * then the five board cards).
     */
    public PokerHand(long[] stacks, int button, long sb, long bb, int[] deck) {
        n = stacks.length;
        this.bb = bb;
        this.button = button;
        stack = stacks.clone();
        bet = new long[n];
        total = new long[n];
        in = new boolean[n];
        folded = new boolean[n];
        acted = new boolean[n];
        hole = new int[n][];
        int dealt = 0;
        // The assignment inside the condition marks each seat with chips as dealt in and counts
        // it.
        for (int s = 0; s < n; s++) if (in[s] = stack[s] > 0) dealt++;
        // A hand needs two dealt seats, and the button has to be one of them.
        if (dealt < 2 || !in[button]) throw new IllegalArgumentException("dealt " + dealt + " button " + button);
        // heads-up the button posts the small blind
        sbSeat = dealt == 2 ? button : next(button);
        // Heads-up this puts the big blind on the non-button seat.
        bbSeat = next(sbSeat);
        int k = 0;
        // Cards go one at a time, twice round from the small blind, so with three seats deck[0..5]
        // are the hole cards.
        for (int round = 0; round < 2; round++) {
            int s = sbSeat;
            for (int i = 0; i < dealt; i++, s = next(s)) {
                if (hole[s] == null) hole[s] = new int[2];
                hole[s][round] = deck[k++];
            }
        }
        // The board follows the hole cards: with three seats that is deck[6..10].
        board = Arrays.copyOfRange(deck, k, k + 5);
        post(sbSeat, sb);
        post(bbSeat, bb);
        currentBet = bb;
        minRaise = bb;
        // Heads-up this is the button, which posted the small blind.
        acting = next(bbSeat);
        // Settling can end a street or the whole hand at once, for example when the blinds put
        // everyone but one seat all-in.
        settle();
    }

    private void post(int s, long amount) {
        // Capped at the stack, so a short blind or call goes all-in for less.
        long p = Math.min(amount, stack[s]);
        stack[s] -= p;
        bet[s] += p;
        total[s] += p;
    }

    /** The next dealt-in seat clockwise. */
    private int next(int s) {
        for (int i = 1; i <= n; i++) if (in[(s + i) % n]) return (s + i) % n;
        // Returns s itself when no other seat is dealt in.
        return s;
    }

    /** A seat that still has decisions to make: in the hand, not folded, not all-in. */
    private boolean canAct(int s) {
        return in[s] && !folded[s] && stack[s] > 0;
    }

    private int live() {
        int c = 0;
        for (int s = 0; s < n; s++) if (in[s] && !folded[s]) c++;
        return c;
    }

    // ---- what the acting seat may do ----

    public long toCall(int s) {
        return Math.min(currentBet - bet[s], stack[s]);
    }

    public boolean canCheck(int s) {
        return bet[s] >= currentBet;
    }

    /** A raise is open to a seat that hasn't acted since the last full raise and has chips past a call. */
    public boolean canRaise(int s) {
        // acted is cleared only by a full raise, so a short all-in doesn't reopen raising to those
        // who already acted. A raise also needs another seat still able to act.
        if (acted[s] || stack[s] <= currentBet - bet[s]) return false;
        for (int o = 0; o < n; o++) if (o != s && canAct(o)) return true;
        return false;
    }

    /** The smallest total bet a raise may make (all-in for less is always allowed). */
    public long minTo(int s) {
        // With current bet 50 and last raise 50 the minimum is to 100. With no bet yet it is the
        // big blind, capped at the seat's all-in.
        return Math.min(currentBet == 0 ? bb : currentBet + minRaise, maxTo(s));
    }

    public long maxTo(int s) {
        return bet[s] + stack[s];
    }

    /**
     * The acting seat's move; {@code to} is the raise's total for the street ({@link Move#RAISE}).
     * Returns null when done, else the key of the message that says why it was refused.
     */
    public String act(int s, Move move, long to) {
        if (over || s != acting) return "msg.burmaldaholic.poker.not_your_turn";
        switch (move) {
            case FOLD -> folded[s] = true;
            case CHECK -> {
                if (!canCheck(s)) return "msg.burmaldaholic.poker.cannot_check";
            }
            case CALL -> post(s, currentBet - bet[s]);
            case ALL_IN -> {
                // With raising closed, all-in is a call for what the seat has; with nothing to
                // call it is refused.
                if (!canRaise(s)) {
                    if (canCheck(s)) return "msg.burmaldaholic.poker.cannot_raise";
                    post(s, toCall(s));
                } else raiseTo(s, maxTo(s));
            }
            case RAISE -> {
                if (!canRaise(s)) return "msg.burmaldaholic.poker.cannot_raise";
                if (to > maxTo(s)) return "msg.burmaldaholic.poker.raise_max";
                if (to < minTo(s)) return "msg.burmaldaholic.poker.raise_min";
                raiseTo(s, to);
            }
        }
        acted[s] = true;
        acting = next(s);
        settle();
        return null;
    }

    private void raiseTo(int s, long to) {
        // The raise size is measured from the current bet. All-in to 150 over 100 with min raise
        // 100 is 50, short of a full raise, so the current bet rises to 150 but nobody's turn
        // reopens.
        long by = to - currentBet;
        post(s, to - bet[s]);
        if (by >= minRaise) {
            // a full raise reopens the betting for everyone else
            minRaise = by;
            Arrays.fill(acted, false);
        }
        currentBet = Math.max(currentBet, to);
    }

    /** The acting seat's time ran out: it checks when it may, else folds. */
    public void timeout() {
        // acting is -1 once the hand is over, so a late timeout does nothing.
        if (acting >= 0) act(acting, canCheck(acting) ? Move.CHECK : Move.FOLD, 0);
    }

    /** Move the turn on to the next seat that must act, closing streets and the hand as they end. */
    private void settle() {
        while (!over) {
            if (live() <= 1) {
                finish();
                return;
            }
            int open = -1;
            for (int i = 0; i < n && open < 0; i++) {
                int s = (acting + i) % n;
                // A seat owes a move if it hasn't acted this street or is behind the current bet;
                // the scan starts at the acting seat.
                if (canAct(s) && (!acted[s] || bet[s] < currentBet)) open = s;
            }
            int actors = 0;
            for (int s = 0; s < n; s++) if (canAct(s)) actors++;
            // the round goes on while someone owes a move and still has someone to play against
            if (open >= 0 && (actors > 1 || bet[open] < currentBet)) {
                acting = open;
                return;
            }
            if (street == Street.RIVER) {
                finish();
                return;
            }
            // Each new street starts bets, acted flags and the minimum raise afresh; action begins
            // left of the button.
            street = Street.values()[street.ordinal() + 1];
            Arrays.fill(bet, 0);
            Arrays.fill(acted, false);
            currentBet = 0;
            minRaise = bb;
            acting = next(button);
        }
    }

    private void finish() {
        over = true;
        acting = -1;
        boolean[] alive = new boolean[n];
        ranks = new HandRank[n];
        // The showdown happens only with two or more seats unfolded; a lone winner's cards aren't
        // ranked.
        boolean showdown = live() > 1;
        for (int s = 0; s < n; s++) {
            alive[s] = in[s] && !folded[s];
            if (alive[s] && showdown) {
                int[] seven = Arrays.copyOf(board, 7);
                seven[5] = hole[s][0];
                seven[6] = hole[s][1];
                ranks[s] = HandRank.of(seven);
            }
        }
        if (showdown) street = Street.SHOWDOWN;
        // Folded seats' chips stay in the pots they built, but those seats can't win them.
        pots = Pots.build(total, alive);
        won = Pots.award(pots, ranks, button);
        for (int s = 0; s < n; s++) stack[s] += won[s];
        Arrays.fill(bet, 0);
    }

    // ---- reading the hand ----

    public Street street() {
        return street;
    }

    public boolean over() {
        return over;
    }

    /** The seat to act, or -1. */
    public int acting() {
        return acting;
    }

    public int button() {
        return button;
    }

    public int smallBlind() {
        return sbSeat;
    }

    public int bigBlind() {
        return bbSeat;
    }

    public long bigBlindAmount() {
        return bb;
    }

    public long currentBet() {
        return currentBet;
    }

    public boolean dealtIn(int s) {
        return in[s];
    }

    public boolean folded(int s) {
        return folded[s];
    }

    public long stack(int s) {
        return stack[s];
    }

    /** The seat's bet on the current street. */
    public long bet(int s) {
        return bet[s];
    }

    /** All the seat put in this hand. */
    public long total(int s) {
        return total[s];
    }

    /** Every chip in the middle, this street's bets included. */
    public long pot() {
        long p = 0;
        for (long t : total) p += t;
        // Once the hand is over the pot reads 0, since winnings are already in the stacks.
        return over ? 0 : p;
    }

    public int[] hole(int s) {
        // A copy, empty for a seat that wasn't dealt in.
        return hole[s] == null ? new int[0] : hole[s].clone();
    }

    /** The board cards dealt so far (all five once the hand ran to a showdown). */
    public int[] board() {
        int k = switch (street) {
            case PREFLOP -> 0;
            case FLOP -> 3;
            case TURN -> 4;
            case RIVER, SHOWDOWN -> 5;
        };
        return Arrays.copyOf(board, k);
    }

    /** After the hand: what each seat took from the pots. */
    public long won(int s) {
        return won == null ? 0 : won[s];
    }

    /** After a showdown: the seat's hand (null if it folded or there was no showdown). */
    public HandRank rank(int s) {
        return ranks == null ? null : ranks[s];
    }

    public List<Pots.Pot> pots() {
        return pots;
    }
}
