package dev.midator.burmaldaholic.games.uth.logic;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.random.RandomGenerator;

/**
 * An Ultimate Texas Hold'em table: seats bet an ante (with its blind) and trips, every hand plays
 * the same dealer, and each street's decisions are made together against one clock. The house banks
 * the bets, or on a player-banked table the player holding the bank. Times are in server ticks.
 */
public final class UthTable {
    /** The betting window after the first bet, the decision clock and the showdown's display time. */
    public static final int BET_WINDOW = 300, DECIDE = 400, SHOW = 120;

    public enum Phase {BETTING, PLAYING, SHOWDOWN}

    public record Limits(long minAnte, long maxW, boolean tripsOn, long tripsMin, long minBank) {
    }

    public static final class Seat {
        public final UUID id;
        public final String name;
        public long ante, trips, play, lastAnte, lastTrips;
        public boolean confirmed, folded, leaving;
        /** The street this seat last decided on, -1 none this round. */
        public int decided = -1;
        public int[] hole = new int[0];
        public HandRank rank;
        public UthPays.Result result;

        Seat(UUID id, String name) {
            this.id = id;
            this.name = name;
        }

        /** Dealt into the running round. */
        public boolean inRound() {
            return hole.length > 0;
        }

        /** Owes a decision on {@code street}. */
        boolean owes(int street) {
            return inRound() && !folded && play == 0 && decided < street;
        }
    }

    private final Seat[] seats;
    private final Limits limits;
    private final boolean playerBanked;
    private final PokerTable.Bank bank;
    private RandomGenerator rng;
    private Phase phase = Phase.BETTING;
    private int street, seq;
    private int[] dealer = new int[0], board = new int[0];
    private HandRank dealerRank;
    private long now, dealAt = -1, deadline, showUntil, eventTick;
    private UUID banker;
    private String bankerName = "";
    private long bankroll;
    private boolean bankLeaving;
    private Consumer<Seat> settled = s -> { };

    public UthTable(int seatCount, Limits limits, boolean playerBanked, PokerTable.Bank bank, RandomGenerator rng) {
        seats = new Seat[seatCount];
        this.limits = limits;
        this.playerBanked = playerBanked;
        this.bank = bank;
        this.rng = rng;
    }

    /** Replaces the random source of the shuffles. */
    public void random(RandomGenerator rng) {
        this.rng = rng;
    }

    /** Called for each hand as it's paid, the round's results set. */
    public void onSettled(Consumer<Seat> l) {
        settled = l;
    }

    // ---- seats and the bank ----

    /** Take seat {@code seat}; the banker plays no hand. */
    public String sit(int seat, UUID id, String name) {
        if (id.equals(banker)) return "gui.burmaldaholic.uth.v2.reason.you_bank";
        if (seatOf(id) < 0 && seats[seat] == null) seats[seat] = new Seat(id, name);
        return null;
    }

    /** Leave the seat: a bet not yet dealt comes back; a hand in play is finished first. */
    public void leave(UUID id) {
        int s = seatOf(id);
        if (s < 0) return;
        if (seats[s].inRound()) {
            seats[s].leaving = true;
            return;
        }
        unbet(id);
        seats[s] = null;
    }

    public String takeBank(UUID id, String name, long amount) {
        if (!playerBanked || banker != null) return "gui.burmaldaholic.uth.pvp.bank_taken";
        if (phase != Phase.BETTING || anyConfirmed()) return "gui.burmaldaholic.error.round_in_progress";
        if (amount < limits.minBank()) return "gui.burmaldaholic.uth.error.min_bank";
        if (!bank.take(id, amount)) return "gui.burmaldaholic.error.insufficient_funds";
        int s = seatOf(id);
        if (s >= 0) seats[s] = null;
        banker = id;
        bankerName = name;
        bankroll = amount;
        bankLeaving = false;
        return null;
    }

    /** The banker leaves the bank: at once between rounds, else after the round. */
    public String leaveBank(UUID id) {
        if (!id.equals(banker)) return "gui.burmaldaholic.uth.pvp.not_banker";
        if (phase == Phase.BETTING && !anyConfirmed()) closeBank();
        else bankLeaving = true;
        return null;
    }

    private void closeBank() {
        if (bankroll > 0) bank.give(banker, bankroll);
        banker = null;
        bankerName = "";
        bankroll = 0;
        bankLeaving = false;
    }

    // ---- betting ----

    /** The most a hand may put at risk here: the table's limit, and the bank's size when a player banks. */
    public long maxW() {
        return banker == null ? limits.maxW() : Math.min(limits.maxW(), bankroll);
    }

    /** Confirm a bet; it's dealt when every seat has bet or the betting window closes. */
    public String bet(UUID id, long ante, long trips) {
        if (id.equals(banker)) return "gui.burmaldaholic.uth.v2.reason.you_bank";
        int s = seatOf(id);
        if (s < 0) return "gui.burmaldaholic.uth.v2.reason.sit_to_bet";
        Seat st = seats[s];
        if (phase != Phase.BETTING) return "gui.burmaldaholic.error.round_in_progress";
        if (st.confirmed) return "gui.burmaldaholic.uth.v2.reason.press_change_bet";
        String err = problemKey(UthLimits.check(ante, trips, limits.minAnte(), maxW(), limits.tripsOn(),
                limits.tripsMin(), bank.balance(id)));
        if (err != null) return err;
        if (!bank.take(id, UthLimits.confirmCost(ante, trips))) return "gui.burmaldaholic.error.insufficient_funds";
        st.ante = ante;
        st.trips = trips;
        st.confirmed = true;
        if (dealAt < 0) dealAt = now + BET_WINDOW;
        if (allConfirmed()) dealAt = now;
        return null;
    }

    /** The message key of a refused bet; null for none. */
    private static String problemKey(UthLimits.Problem p) {
        return switch (p) {
            case NONE -> null;
            case INVALID -> "gui.burmaldaholic.uth.v2.reason.place_ante";
            case ANTE_MIN -> "gui.burmaldaholic.uth.error.ante_min";
            case TRIPS_OFF -> "gui.burmaldaholic.uth.error.trips_off";
            case TRIPS_MIN -> "gui.burmaldaholic.error.bet_too_low";
            case WORST_CASE_MAX -> "gui.burmaldaholic.uth.error.worst_case_max";
            case INSUFFICIENT_FUNDS -> "gui.burmaldaholic.error.insufficient_funds";
            case KEEP_FOR_RIVER -> "gui.burmaldaholic.uth.error.keep_for_river";
        };
    }

    /** Take a confirmed bet back before the deal. */
    public String unbet(UUID id) {
        int s = seatOf(id);
        if (s < 0 || !seats[s].confirmed || phase != Phase.BETTING) return null;
        Seat st = seats[s];
        bank.give(id, UthLimits.confirmCost(st.ante, st.trips));
        st.ante = st.trips = 0;
        st.confirmed = false;
        if (!anyConfirmed()) dealAt = -1;
        return null;
    }

    // ---- the round ----

    /** Decisions open to a seat now: empty unless it owes one on this street. */
    public List<String> legal(UUID id) {
        int s = seatOf(id);
        if (s < 0 || phase != Phase.PLAYING || !seats[s].owes(street)) return List.of();
        return UthPays.legal(street);
    }

    public String decide(UUID id, String action) {
        int s = seatOf(id);
        if (!legal(id).contains(action)) return "gui.burmaldaholic.error.round_in_progress";
        Seat st = seats[s];
        long play = UthPays.multiple(action) * st.ante;
        if (play > 0 && !bank.take(id, play)) return "gui.burmaldaholic.uth.unaffordable";
        apply(st, action, play);
        advance();
        return null;
    }

    private void apply(Seat st, String action, long play) {
        st.play = play;
        st.folded = action.equals("fold");
        st.decided = street;
    }

    public void tick(long tick) {
        now = tick;
        switch (phase) {
            case BETTING -> {
                if (dealAt >= 0 && now >= dealAt) deal();
            }
            case PLAYING -> {
                if (now >= deadline) {
                    // the clock checks, and folds on the river
                    for (Seat st : seats) if (st != null && st.owes(street)) apply(st, street == 2 ? "fold" : "check", 0);
                }
                for (Seat st : seats) if (st != null && st.leaving && st.owes(street)) apply(st, street == 2 ? "fold" : "check", 0);
                advance();
            }
            case SHOWDOWN -> {
                if (now >= showUntil) reset();
            }
        }
    }

    private void deal() {
        dealAt = -1;
        if (!anyConfirmed()) return;
        int[] deck = Cards.shuffled(rng::nextInt);
        int k = 0;
        for (Seat st : seats)
            if (st != null && st.confirmed) {
                st.hole = new int[]{deck[k++], deck[k++]};
                st.lastAnte = st.ante;
                st.lastTrips = st.trips;
            }
        dealer = new int[]{deck[k++], deck[k++]};
        board = Arrays.copyOfRange(deck, k, k + 5);
        phase = Phase.PLAYING;
        street = 0;
        deadline = now + DECIDE;
        event();
    }

    /** Next street once nobody owes a decision; the showdown after the river or when every hand has played. */
    private void advance() {
        if (phase != Phase.PLAYING) return;
        for (Seat st : seats) if (st != null && st.owes(street)) return;
        boolean open = false;
        for (Seat st : seats) if (st != null && st.inRound() && !st.folded && st.play == 0) open = true;
        if (street < 2 && open) {
            street++;
            deadline = now + DECIDE;
            event();
            return;
        }
        showdown();
    }

    private void showdown() {
        phase = Phase.SHOWDOWN;
        street = 3;
        dealerRank = HandRank.of(seven(dealer));
        long house = 0;
        List<Seat> paid = new ArrayList<>();
        for (Seat st : seats) {
            if (st == null || !st.inRound()) continue;
            st.rank = HandRank.of(seven(st.hole));
            st.result = UthPays.settle(st.rank, dealerRank, st.ante, st.play, st.trips, st.folded);
            house -= Math.min(0, st.result.net());
            paid.add(st);
        }
        // the bank pays from what it holds and took this round; a player bank can't pay more
        if (banker != null) bankroll += house;
        for (Seat st : paid) {
            long net = st.result.net();
            if (banker != null && net > bankroll) {
                net = Math.max(0, bankroll);
                st.result = capped(st.result, net);
            }
            if (banker != null && net > 0) bankroll -= net;
            long back = 2 * st.ante + st.play + st.trips + net;
            if (back > 0) bank.give(st.id, back);
            settled.accept(st);
        }
        showUntil = now + SHOW;
        event();
    }

    /** A result cut to what the bank could pay: the shortfall comes off the play's win, then the others. */
    private static UthPays.Result capped(UthPays.Result r, long net) {
        long cut = r.net() - net;
        long[] v = {r.play(), r.blind(), r.ante(), r.trips()};
        for (int i = 0; i < v.length && cut > 0; i++) {
            long c = Math.min(cut, Math.max(0, v[i]));
            v[i] -= c;
            cut -= c;
        }
        return new UthPays.Result(v[2], v[1], v[0], v[3]);
    }

    private int[] seven(int[] hole) {
        int[] c = Arrays.copyOf(board, 7);
        c[5] = hole[0];
        c[6] = hole[1];
        return c;
    }

    private void reset() {
        phase = Phase.BETTING;
        street = 0;
        dealer = new int[0];
        board = new int[0];
        dealerRank = null;
        for (int s = 0; s < seats.length; s++) {
            Seat st = seats[s];
            if (st == null) continue;
            if (st.leaving) {
                seats[s] = null;
                continue;
            }
            st.ante = st.trips = st.play = 0;
            st.confirmed = st.folded = false;
            st.decided = -1;
            st.hole = new int[0];
            st.rank = null;
            st.result = null;
        }
        if (banker != null && (bankLeaving || bankroll < limits.minBank())) closeBank();
        event();
    }

    private void event() {
        seq++;
        eventTick = now;
    }

    // ---- reading ----

    private boolean anyConfirmed() {
        for (Seat st : seats) if (st != null && st.confirmed) return true;
        return false;
    }

    private boolean allConfirmed() {
        for (Seat st : seats) if (st != null && !st.confirmed) return false;
        return true;
    }

    public int seatOf(UUID id) {
        for (int s = 0; s < seats.length; s++) if (seats[s] != null && seats[s].id.equals(id)) return s;
        return -1;
    }

    public Seat seat(int s) {
        return seats[s];
    }

    public int seatCount() {
        return seats.length;
    }

    public Limits limits() {
        return limits;
    }

    public boolean playerBanked() {
        return playerBanked;
    }

    public Phase phase() {
        return phase;
    }

    /** 0 before the flop, 1 on the flop, 2 on the river, 3 at the showdown. */
    public int street() {
        return street;
    }

    /** The board cards turned so far. */
    public int[] board() {
        int k = phase == Phase.BETTING ? 0 : street == 0 ? 0 : street == 1 ? 3 : 5;
        return Arrays.copyOf(board, k);
    }

    /** The dealer's cards, face down until the showdown. */
    public int[] dealer() {
        if (phase == Phase.SHOWDOWN) return dealer.clone();
        int[] d = new int[dealer.length];
        Arrays.fill(d, Cards.HIDDEN);
        return d;
    }

    public HandRank dealerRank() {
        return dealerRank;
    }

    public UUID banker() {
        return banker;
    }

    public String bankerName() {
        return bankerName;
    }

    public long bankroll() {
        return bankroll;
    }

    public boolean bankLeaving() {
        return bankLeaving;
    }

    /** The bank may be taken: a player-banked table with nobody at the bank, before any bet. */
    public boolean bankOpen() {
        return playerBanked && banker == null && phase == Phase.BETTING && !anyConfirmed();
    }

    /** The names of the seats the round waits on: a decision, or a bet while the window is open. */
    public String waitingFor() {
        List<String> names = new ArrayList<>();
        for (Seat st : seats) {
            if (st == null) continue;
            if (phase == Phase.PLAYING ? st.owes(street) : phase == Phase.BETTING && dealAt >= 0 && !st.confirmed)
                names.add(st.name);
        }
        return String.join(", ", names);
    }

    /** Seconds on the running clock: the betting window or the decision. */
    public int secondsLeft() {
        long end = phase == Phase.PLAYING ? deadline : phase == Phase.BETTING && dealAt >= 0 ? dealAt : now;
        return (int) Math.max(0, (end - now + 19) / 20);
    }

    public int seq() {
        return seq;
    }

    public long eventTick() {
        return eventTick;
    }
}
