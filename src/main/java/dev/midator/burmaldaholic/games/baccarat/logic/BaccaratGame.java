package dev.midator.burmaldaholic.games.baccarat.logic;

import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow.BAC2;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow.V2;
import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.*;

import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow.Line;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.LongSupplier;

import org.jspecify.annotations.Nullable;

/**
 * The rules of one baccarat table, house-banked or player-banked (chemin de fer), on seat numbers and game ticks.
 * House tables take chips into the five boxes and settle each coup against the house; the player-banked table
 * offers the bank round the seats, takes punts on the player hand up to what the bank covers, and settles them
 * against the bank. Every action answers null when done, or the reason it was refused.
 */
public final class BaccaratGame {
    public static final int BET_TICKS = 300, OFFER_TICKS = 300, NO_MORE_TICKS = 30, SHUFFLE_TICKS = 60, RESULT_TICKS = 100;
    /** Ticks between two cards leaving the shoe, and between two turns of cards. */
    public static final int CARD_TICKS = 8, FLIP_TICKS = 12;
    /** Ties in a row that earn {@code tie_streak}. */
    public static final int TIE_STREAK = 2;
    /** The house edge reported with a house-banked play (the banker bet's). */
    public static final double HOUSE_EDGE = 0.0106;

    /** What the rules need around them: chips by player, and where settled plays and grants go. */
    public interface Table {
        boolean take(UUID player, long amount);

        void give(UUID player, long amount);

        void resolved(UUID player, long bet, long net, boolean houseBanked);

        void grant(UUID player, String advancement);
    }

    /** Table limits: the least stake (and least total to deal), the most per box (0: none), the least bank. */
    public record Limits(long min, long max, long minBank) {
    }

    private static final class Seat {
        final UUID id;
        final long[] bets = new long[BOXES];
        long[] last = new long[BOXES];
        final List<long[]> history = new ArrayList<>();
        boolean ready, played;

        Seat(UUID id) {
            this.id = id;
        }

        long total() {
            return Arrays.stream(bets).sum();
        }
    }

    private final boolean chemmy;
    private final Limits limits;
    private final Shoe shoe;
    private final LongSupplier clock;
    private final Table table;
    private final TreeMap<Integer, Seat> seats = new TreeMap<>();
    private int phase, seq, ties;
    private long until = -1, revStart;
    private @Nullable Coup coup;
    private int[][] schedule = new int[4][0];
    private int banker = -1, offer = -1;
    private @Nullable UUID bankerId;
    private long bank;
    private boolean keepOffer;

    public BaccaratGame(boolean chemmy, Limits limits, Shoe shoe, LongSupplier clock, Table table) {
        this.chemmy = chemmy;
        this.limits = limits;
        this.shoe = shoe;
        this.clock = clock;
        this.table = table;
        phase = chemmy ? WAITING : IDLE;
    }

    public boolean chemmy() {
        return chemmy;
    }

    public Limits limits() {
        return limits;
    }

    public int phase() {
        return phase;
    }

    public boolean seated(int s) {
        return seats.containsKey(s);
    }

    /** Whether the seat can go now: not while its stake or its bank is in a coup. */
    public boolean canLeave(int s) {
        Seat seat = seats.get(s);
        return seat == null || !locked() || seat.total() == 0 && s != banker;
    }

    /** The stake of the seat's last coup, what {@code rebet} places again. */
    public long lastTotal(int s) {
        Seat seat = seats.get(s);
        return seat == null ? 0 : Arrays.stream(seat.last).sum();
    }

    /** What the bank still covers: the bank less the punts on it. */
    public long open() {
        long punts = 0;
        for (var e : seats.entrySet()) if (e.getKey() != banker) punts += e.getValue().bets[P];
        return Math.max(0, bank - punts);
    }

    private long now() {
        return clock.getAsLong();
    }

    private static Line no(String key, Object... args) {
        return new Line(key, args);
    }

    private void changed() {
        seq++;
    }

    // ---- seats ----

    public @Nullable Line sit(int s, UUID id) {
        if (seats.containsKey(s)) return no(V2 + "reason.table_full");
        seats.put(s, new Seat(id));
        changed();
        return null;
    }

    /** Frees the seat (once {@link #canLeave} allows), giving back stakes not yet in play. */
    public void leave(int s) {
        Seat seat = seats.get(s);
        if (seat == null) return;
        refund(seat);
        seats.remove(s);
        if (chemmy) {
            if (s == banker && phase != RESULT) {
                returnBank();
                seats.values().forEach(this::refund);
                offerTo(s);
            } else if (phase == BANK_OFFER && s == offer) offerTo(s);
        }
        changed();
    }

    private boolean locked() {
        return phase == NO_MORE_BETS || phase == SHUFFLE || phase == REVEAL;
    }

    private void refund(Seat seat) {
        long t = seat.total();
        if (t > 0) table.give(seat.id, t);
        Arrays.fill(seat.bets, 0);
        seat.history.clear();
        seat.ready = false;
    }

    // ---- house boxes ----

    /** Puts a chip on a house box; {@code max} is the most one box may hold for this player (0: none). */
    public @Nullable Line bet(int s, int box, long amount, long max) {
        Seat seat = seats.get(s);
        Line closed = houseClosed(seat);
        if (closed != null) return closed;
        if (box < 0 || box >= BOXES || amount <= 0) return no(V2 + "reason.place_bet");
        if (max > 0 && seat.bets[box] + amount > max) return no(V2 + "reason.above_max", max);
        if (!table.take(seat.id, amount)) return no(V2 + "reason.not_enough", amount);
        seat.bets[box] += amount;
        seat.history.add(new long[]{box, amount});
        if (phase == IDLE) {
            phase = BETTING;
            until = now() + BET_TICKS;
        }
        changed();
        return null;
    }

    private @Nullable Line houseClosed(@Nullable Seat seat) {
        if (seat == null) return no(V2 + "reason.sit_to_bet");
        if (chemmy) return no(BAC2 + "reason.chemmy_boxes");
        if (phase != IDLE && phase != BETTING) return no(V2 + "reason.bets_closed");
        if (seat.ready) return no(BAC2 + "reason.ready_waiting");
        return null;
    }

    /** Takes back the last chip placed. */
    public @Nullable Line undo(int s) {
        Seat seat = seats.get(s);
        Line closed = houseClosed(seat);
        if (closed != null) return closed;
        if (seat.history.isEmpty()) return no(V2 + "reason.place_bet");
        long[] h = seat.history.removeLast();
        long back = Math.min(h[1], seat.bets[(int) h[0]]);
        seat.bets[(int) h[0]] -= back;
        table.give(seat.id, back);
        changed();
        return null;
    }

    /** Takes back every stake: the boxes on a house table, the punt on the player-banked one. */
    public @Nullable Line clear(int s) {
        Seat seat = seats.get(s);
        Line closed = chemmy ? puntClosed(seat, s) : houseClosed(seat);
        if (closed != null) return closed;
        if (seat.total() == 0) return no(V2 + "reason.place_bet");
        refund(seat);
        changed();
        return null;
    }

    public @Nullable Line doubleUp(int s, long max) {
        Seat seat = seats.get(s);
        Line closed = houseClosed(seat);
        if (closed != null) return closed;
        long t = seat.total();
        if (t == 0) return no(V2 + "reason.place_bet");
        for (long b : seat.bets)
            if (max > 0 && b * 2 > max) return no(V2 + "reason.above_max", max);
        if (!table.take(seat.id, t)) return no(V2 + "reason.not_enough", t * 2);
        for (int k = 0; k < BOXES; k++) {
            if (seat.bets[k] == 0) continue;
            seat.history.add(new long[]{k, seat.bets[k]});
            seat.bets[k] *= 2;
        }
        changed();
        return null;
    }

    /** Places the seat's last coup again. */
    public @Nullable Line rebet(int s) {
        Seat seat = seats.get(s);
        Line closed = houseClosed(seat);
        if (closed != null) return closed;
        long t = lastTotal(s);
        if (t == 0 || seat.total() > 0) return no(BAC2 + "reason.no_last_bet");
        if (!table.take(seat.id, t)) return no(V2 + "reason.not_enough", t);
        for (int k = 0; k < BOXES; k++) {
            seat.bets[k] = seat.last[k];
            if (seat.last[k] > 0) seat.history.add(new long[]{k, seat.last[k]});
        }
        if (phase == IDLE) {
            phase = BETTING;
            until = now() + BET_TICKS;
        }
        changed();
        return null;
    }

    /** Marks the seat ready; the coup starts once every seat with a stake is. */
    public @Nullable Line deal(int s) {
        Seat seat = seats.get(s);
        Line closed = chemmy ? puntClosed(seat, s) : houseClosed(seat);
        if (closed != null) return closed;
        if (seat.total() == 0) return no(V2 + "reason.place_bet");
        if (!chemmy && seat.total() < limits.min) return no(V2 + "reason.below_min", limits.min);
        seat.ready = true;
        boolean all = true;
        for (var e : seats.entrySet())
            if (e.getKey() != banker && (chemmy || e.getValue().total() > 0)) all &= e.getValue().ready;
        if (all) closeBets();
        changed();
        return null;
    }

    // ---- the player-banked table ----

    /** Takes the bank offered to the seat, at least {@code minBank}. */
    public @Nullable Line takeBank(int s, long amount) {
        Seat seat = seats.get(s);
        if (seat == null || phase != BANK_OFFER || s != offer) return no(V2 + "reason.round_in_progress");
        if (keepOffer) return no(BAC2 + "reason.you_bank");
        long a = Math.max(amount, limits.minBank);
        if (!table.take(seat.id, a)) return no(V2 + "reason.not_enough", a);
        bank = a;
        banker = s;
        bankerId = seat.id;
        table.grant(seat.id, "bank_holder");
        openBetting();
        return null;
    }

    /** The banker keeps the bank, winnings and all, for another coup. */
    public @Nullable Line keepBank(int s) {
        if (phase != BANK_OFFER || s != offer || !keepOffer) return no(V2 + "reason.round_in_progress");
        openBetting();
        return null;
    }

    /** Passes the bank offered to the seat on; a banker passing takes the bank back. */
    public @Nullable Line pass(int s) {
        if (phase != BANK_OFFER || s != offer) return no(V2 + "reason.round_in_progress");
        if (keepOffer) returnBank();
        offerTo(s);
        changed();
        return null;
    }

    /** Stakes {@code amount} on the player hand against the bank. */
    public @Nullable Line punt(int s, long amount) {
        Seat seat = seats.get(s);
        Line closed = puntClosed(seat, s);
        if (closed != null) return closed;
        if (amount < limits.min) return no(V2 + "reason.below_min", limits.min);
        long open = open();
        if (amount > open) return no(BAC2 + "reason.bank_covers", open);
        if (!table.take(seat.id, amount)) return no(V2 + "reason.not_enough", amount);
        seat.bets[P] += amount;
        if (open() == 0) closeBets();
        changed();
        return null;
    }

    /** Banco: stakes everything the bank still covers, and the coup starts. */
    public @Nullable Line banco(int s) {
        Seat seat = seats.get(s);
        Line closed = puntClosed(seat, s);
        if (closed != null) return closed;
        long open = open();
        if (!table.take(seat.id, open)) return no(V2 + "reason.not_enough", open);
        seat.bets[P] += open;
        table.grant(seat.id, "banco");
        closeBets();
        changed();
        return null;
    }

    private @Nullable Line puntClosed(@Nullable Seat seat, int s) {
        if (seat == null) return no(V2 + "reason.sit_to_bet");
        if (!chemmy) return no(V2 + "reason.round_in_progress");
        if (s == banker) return no(BAC2 + "reason.you_bank");
        if (phase != BETTING || bank == 0) return no(V2 + "reason.round_in_progress");
        if (open() == 0) return no(BAC2 + "reason.banco_called");
        if (seat.ready) return no(BAC2 + "reason.ready_waiting");
        return null;
    }

    private void openBetting() {
        phase = BETTING;
        offer = -1;
        keepOffer = false;
        until = now() + BET_TICKS;
        changed();
    }

    /** Offers the bank to the seat after {@code s}, or waits for players when fewer than two sit. */
    private void offerTo(int s) {
        if (seats.size() < 2) {
            waiting();
            return;
        }
        Integer k = seats.higherKey(s);
        offer = k != null ? k : seats.firstKey();
        keepOffer = false;
        phase = BANK_OFFER;
        until = now() + OFFER_TICKS;
        changed();
    }

    private void waiting() {
        seats.values().forEach(this::refund);
        returnBank();
        phase = WAITING;
        offer = -1;
        until = -1;
        changed();
    }

    private void returnBank() {
        if (bank > 0 && bankerId != null) table.give(bankerId, bank);
        bank = 0;
        banker = -1;
        bankerId = null;
    }

    // ---- the coup ----

    public void tick() {
        long now = now();
        if (chemmy && phase == WAITING && seats.size() >= 2) offerTo(seats.lastKey());
        if (chemmy && (phase == BANK_OFFER || phase == BETTING) && seats.size() < 2) waiting();
        if (until < 0 || now < until) return;
        switch (phase) {
            case BETTING -> closeBets();
            case BANK_OFFER -> pass(offer);
            case NO_MORE_BETS -> {
                if (shoe.low()) {
                    shoe.shuffle();
                    phase = SHUFFLE;
                    until = now + SHUFFLE_TICKS;
                    changed();
                } else reveal();
            }
            case SHUFFLE -> reveal();
            case REVEAL -> result();
            case RESULT -> next();
            default -> until = -1;
        }
    }

    private void closeBets() {
        if (!chemmy)
            for (Seat seat : seats.values()) if (seat.total() < limits.min) refund(seat);
        boolean staked = seats.values().stream().anyMatch(seat -> seat.total() > 0);
        if (!staked) {
            if (chemmy) until = now() + BET_TICKS;
            else {
                phase = IDLE;
                until = -1;
            }
        } else {
            phase = NO_MORE_BETS;
            until = now() + NO_MORE_TICKS;
        }
        changed();
    }

    /** Deals the coup and plans when each card leaves the shoe and turns, in ticks from the reveal's start. */
    private void reveal() {
        Coup c = Coup.deal(shoe::draw);
        int np = c.player().length, nb = c.banker().length;
        int[] pd = new int[np], pr = new int[np], bd = new int[nb], br = new int[nb];
        pd[1] = 2 * CARD_TICKS;
        bd[0] = CARD_TICKS;
        bd[1] = 3 * CARD_TICKS;
        int t = 4 * CARD_TICKS;
        pr[0] = pr[1] = t;
        br[0] = br[1] = t += FLIP_TICKS;
        t += FLIP_TICKS;
        if (np == 3) {
            pd[2] = t;
            pr[2] = t += FLIP_TICKS;
            t += FLIP_TICKS;
        }
        if (nb == 3) {
            bd[2] = t;
            br[2] = t += FLIP_TICKS;
            t += FLIP_TICKS;
        }
        coup = c;
        schedule = new int[][]{pd, pr, bd, br};
        revStart = now();
        phase = REVEAL;
        until = revStart + t;
        changed();
    }

    private void result() {
        int w = coup.winner();
        ties = w == T ? ties + 1 : 0;
        if (chemmy) settleChemmy(w);
        else settleHouse(w);
        for (Seat seat : seats.values())
            if (ties >= TIE_STREAK) table.grant(seat.id, "tie_streak");
        phase = RESULT;
        until = now() + RESULT_TICKS;
        changed();
    }

    private void settleHouse(int w) {
        int tiePays = CasinoConfig.baccarat().tiePays;
        for (Seat seat : seats.values()) {
            long total = seat.total();
            if (total == 0) continue;
            long back = 0;
            for (int k = 0; k < BOXES; k++) back += coup.returns(k, seat.bets[k], tiePays);
            table.give(seat.id, back);
            table.resolved(seat.id, total, back - total, true);
            if (w != T && seat.bets[w] > 0 && coup.natural(w)) table.grant(seat.id, "baccarat_natural");
            played(seat);
        }
    }

    /** Punts play the player hand against the bank: won, they're paid from the bank; lost, the bank takes them. */
    private void settleChemmy(int w) {
        long covered = 0;
        for (var e : seats.entrySet()) {
            Seat seat = e.getValue();
            long punt = seat.bets[P];
            if (e.getKey() == banker || punt == 0) continue;
            covered += punt;
            long back = w == P ? punt * 2 : w == T ? punt : 0;
            table.give(seat.id, back);
            table.resolved(seat.id, punt, back - punt, false);
            if (w == P && coup.natural(P)) table.grant(seat.id, "baccarat_natural");
            played(seat);
        }
        bank += w == B ? covered : w == P ? -covered : 0;
        table.resolved(bankerId, covered, w == B ? covered : w == P ? -covered : 0, false);
        if (w == B && coup.natural(B)) table.grant(bankerId, "baccarat_natural");
    }

    private void played(Seat seat) {
        seat.last = seat.bets.clone();
        Arrays.fill(seat.bets, 0);
        seat.history.clear();
        seat.ready = false;
        seat.played = true;
    }

    /** After the result: a house table opens again; a bank that won is offered to its banker to keep, a tie plays
     *  on, and a bank that lost goes back to its banker and round to the next seat. */
    private void next() {
        int w = coup.winner(), old = banker;
        if (chemmy && old >= 0 && !seats.containsKey(old)) returnBank();
        seats.values().forEach(seat -> seat.played = false);
        coup = null;
        schedule = new int[4][0];
        until = -1;
        if (!chemmy) phase = IDLE;
        else if (seats.size() < 2) waiting();
        else if (banker < 0) offerTo(old);
        else if (w == B) {
            phase = BANK_OFFER;
            offer = banker;
            keepOffer = true;
            until = now() + OFFER_TICKS;
        } else if (w == T) openBetting();
        else {
            returnBank();
            offerTo(old);
        }
        changed();
    }

    // ---- what the table shows ----

    /** The public state at this tick: cards appear as they leave the shoe and show their face once turned. */
    public BaccaratPub pub() {
        long now = now();
        int[][] p = shown(coup == null ? null : coup.player(), schedule[0], schedule[1], now);
        int[][] b = shown(coup == null ? null : coup.banker(), schedule[2], schedule[3], now);
        long[] boxes = new long[BOXES];
        List<SeatPub> out = new ArrayList<>();
        for (var e : seats.entrySet()) {
            Seat seat = e.getValue();
            int s = e.getKey();
            int flags = (seat.ready ? READY : 0) | ((phase == BANK_OFFER ? s == offer : s == banker) ? BANKER : 0);
            long[] bets = phase == RESULT && seat.played ? seat.last : seat.bets;
            for (int k = 0; k < BOXES; k++) boxes[k] += bets[k];
            out.add(new SeatPub(s, flags, bets));
        }
        if (chemmy) boxes[B] = bank;
        boolean timed = phase == BETTING || phase == BANK_OFFER || phase == RESULT;
        return new BaccaratPub(seq, phase, chemmy, limits.min, limits.max, timed ? until : -1, revStart,
                p[0], p[1], p[2], b[0], b[1], b[2], boxes,
                phase == RESULT ? coup.winner() + 1 : 0, bank, out);
    }

    private int[][] shown(int @Nullable [] cards, int[] deal, int[] rev, long now) {
        if (cards == null) return new int[3][0];
        int k = 0;
        while (k < cards.length && revStart + deal[k] <= now) k++;
        int[] c = new int[k];
        for (int i = 0; i < k; i++) c[i] = revStart + rev[i] <= now ? cards[i] : -1;
        return new int[][]{c, Arrays.copyOf(deal, k), Arrays.copyOf(rev, k)};
    }
}
