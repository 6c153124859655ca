package dev.midator.burmaldaholic.games.poker.logic;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;
import java.util.random.RandomGenerator;

/**
 * A poker cash table: seats with stacks, the stakes, the queue, and the hands with their clocks.
 * Chips move between a player's balance and the stack through {@link Bank} (buy-in, top-up, cash-out);
 * bots bring their own stacks. Times are in server ticks.
 */
public final class PokerTable {
    /** Between hands: ticks to the next deal, the showdown's display time. */
    public static final int NEXT_HAND = 60, PRESENT = 100, BOT_THINK = 30;

    public record Stakes(String id, long sb, long bb, long buyMin, long buyMax, int minTier) {
    }

    /** The players' chips outside the table. */
    public interface Bank {
        long balance(UUID player);

        boolean take(UUID player, long amount);

        void give(UUID player, long amount);
    }

    public static final class Seat {
        public final UUID id;
        public final String name;
        public final boolean bot;
        public long stack;
        public boolean out, leaving;

        Seat(UUID id, String name, boolean bot, long stack) {
            this.id = id;
            this.name = name;
            this.bot = bot;
            this.stack = stack;
        }
    }

    public record Queued(UUID id, String name, long buyIn) {
    }

    /** Where players sit: by default the first free seat; the owner of the table may keep its own seat list. */
    public interface Seating {
        /** A seat for the player, or -1 when none is free. */
        int seat(UUID id, String name);

        void vacated(int seat, UUID id);
    }

    private final Seat[] seats;
    /** Who sat where when the current or last hand was dealt. */
    private Seat[] dealt;
    private final List<Queued> queue = new ArrayList<>();
    private final Bank bank;
    private RandomGenerator rng;
    private final int actionTicks;
    private Stakes stakes;
    private PokerHand hand;
    /**
     * The button starts at -1 so the first deal moves it to the first seat with chips.
     */
    private int button = -1, seq, kind, turns;
    /**
     * nextAt and presentUntil use -1 for "none due".
     */
    private long now, eventTick, deadline, nextAt = -1, presentUntil = -1;
    private int street = -1;
    private Consumer<PokerHand> handEnded = h -> { };
    private Seating seating = new Seating() {
        @Override
        public int seat(UUID id, String name) {
            for (int s = 0; s < seats.length; s++) if (seats[s] == null) return s;
            return -1;
        }

        @Override
        public void vacated(int seat, UUID id) {
        }
    };

    public PokerTable(int seatCount, int actionTicks, Bank bank, RandomGenerator rng) {
        seats = new Seat[seatCount];
        this.actionTicks = actionTicks;
        this.bank = bank;
        this.rng = rng;
        dealt = new Seat[seatCount];
    }

    // ---- joining and leaving ----

    /**
     * Buy in at {@code level} (ignored once the table's stakes are set) for {@code amount}. Seats the
     * player now between hands; during a hand or at a full table the player waits in the queue.
     */
    public String buyIn(UUID id, String name, Stakes level, long amount, int vipTier) {
        // A player holds at most one seat or queue entry.
        if (seatOf(id) >= 0 || queued(id)) return "msg.burmaldaholic.poker.already_seated";
        // Once set, the table's stakes override the level asked for, until the table empties.
        Stakes st = stakes != null ? stakes : level;
        if (st == null) return "gui.burmaldaholic.poker.v2.reason.pick_stakes";
        if (vipTier < st.minTier()) return "gui.burmaldaholic.poker.v2.reason.vip_stakes";
        long bal = bank.balance(id);
        // Refused when even the smallest buy-in is more than the player's balance allows.
        if (Math.min(st.buyMax(), bal) < st.buyMin()) return "gui.burmaldaholic.poker.v2.reason.buy_in_min";
        if (amount < st.buyMin() || amount > st.buyMax()) return "msg.burmaldaholic.poker.buy_in_range";
        if (amount > bal) return "gui.burmaldaholic.error.insufficient_funds";
        stakes = st;
        // During a hand every buy-in queues; between hands it queues only when no seat is free.
        if (live() || !seatFromQueue(new Queued(id, name, amount))) queue.add(new Queued(id, name, amount));
        schedule();
        return null;
    }

    /** Seat a waiting player with their buy-in; false when no seat is free. */
    private boolean seatFromQueue(Queued q) {
        int s = seating.seat(q.id(), q.name());
        if (s < 0) return false;
        if (bank.take(q.id(), q.buyIn())) seats[s] = new Seat(q.id(), q.name(), false, q.buyIn());
        else seating.vacated(s, q.id());
        return true;
    }

    /** Replaces the random source of the shuffles and the bots' moves. */
    public void random(RandomGenerator rng) {
        this.rng = rng;
    }

    public void seating(Seating seating) {
        this.seating = seating;
    }

    /** A bot sits at {@code seat} with half-way between the smallest and the largest buy-in. */
    public void seatBot(int seat, UUID id, String name) {
        // Bots sit only once stakes exist, and never on a taken seat.
        if (seats[seat] == null && stakes != null) seats[seat] = new Seat(id, name, true, botBuyIn());
        schedule();
    }

    /** The bot at {@code seat} leaves, unless it's in the running hand. */
    public void removeBot(int seat) {
        if (seats[seat] != null && seats[seat].bot && !inHand(seat)) {
            seats[seat] = null;
            release();
        }
    }

    private long botBuyIn() {
        // Stakes 200 to 1000 give a bot 600.
        return (stakes.buyMin() + stakes.buyMax()) / 2;
    }

    /** Leave the queue, or the seat: at once between hands, after the hand when dealt in. */
    public String standUp(UUID id) {
        if (queue.removeIf(q -> q.id().equals(id))) return null;
        int s = seatOf(id);
        if (s < 0) return "msg.burmaldaholic.poker.not_seated";
        // A dealt-in player stays seated until the hand ends: folded now if it's their turn, and
        // otherwise timed out the moment their turn comes. tidy() cashes them out after the hand.
        if (live() && hand.dealtIn(s)) {
            seats[s].leaving = true;
            if (hand.acting() == s) act(s, PokerHand.Move.FOLD, 0);
            return null;
        }
        cashOut(s);
        // The queue is seated only with no hand running and no showdown on display.
        if (!live() && presentUntil < 0) while (!queue.isEmpty() && seatFromQueue(queue.getFirst())) queue.removeFirst();
        schedule();
        return null;
    }

    public String sitOut(UUID id, boolean out) {
        int s = seatOf(id);
        if (s < 0) return "msg.burmaldaholic.poker.not_seated";
        seats[s].out = out;
        schedule();
        return null;
    }

    public String topUp(UUID id, long amount) {
        int s = seatOf(id);
        if (s < 0) return "msg.burmaldaholic.poker.not_seated";
        long max = topMax(id);
        if (amount <= 0 || max <= 0) return "gui.burmaldaholic.poker.v2.reason.no_top_up";
        if (amount > max) return "msg.burmaldaholic.poker.top_up_max";
        if (!bank.take(id, amount)) return "gui.burmaldaholic.error.insufficient_funds";
        seats[s].stack += amount;
        schedule();
        return null;
    }

    /** The most a seated player may add now: up to the maximum buy-in, between their hands only. */
    public long topMax(UUID id) {
        int s = seatOf(id);
        // Nothing may be added while dealt into the running hand or before the stakes are set.
        if (s < 0 || live() && hand.dealtIn(s) || stakes == null) return 0;
        // With max buy-in 1000, stack 700 and balance 200, the most is 200.
        return Math.max(0, Math.min(stakes.buyMax() - seats[s].stack, bank.balance(id)));
    }

    private void cashOut(int s) {
        Seat st = seats[s];
        seats[s] = null;
        // A bot's chips are never paid into the bank.
        if (!st.bot && st.stack > 0) bank.give(st.id, st.stack);
        if (!st.bot) seating.vacated(s, st.id);
        release();
    }

    /** The last one gone: the stakes open again. */
    private void release() {
        // Bots count as players, so the stakes stay fixed while any bot sits.
        if (players() == 0 && queue.isEmpty()) {
            stakes = null;
            button = -1;
        }
    }

    // ---- the hand ----

    /** A seated player's move while it's their turn. */
    public String act(UUID id, PokerHand.Move move, long to) {
        int s = seatOf(id);
        if (s < 0 || !live()) return "msg.burmaldaholic.poker.not_your_turn";
        return act(s, move, to);
    }

    private String act(int s, PokerHand.Move move, long to) {
        String err = hand.act(s, move, to);
        if (err != null) return err;
        turns++;
        afterMove();
        return null;
    }

    private void afterMove() {
        // A new street is event 2, or 3 when the hand ended on that move; ending on the same
        // street is also 3.
        if (hand.street().ordinal() != street) {
            street = hand.street().ordinal();
            event(hand.over() ? 3 : 2);
        } else if (hand.over()) event(3);
        if (hand.over()) {
            // Only dealt-in seats take their stacks back from the hand; sitting-out seats kept
            // their own.
            for (int s = 0; s < seats.length; s++) if (seats[s] != null && hand.dealtIn(s)) seats[s].stack = hand.stack(s);
            presentUntil = now + PRESENT;
            nextAt = -1;
            handEnded.accept(hand);
        } else deadline = now + (seats[hand.acting()].bot ? BOT_THINK : actionTicks);
    }

    /** Called once per hand at its end, stacks already paid. */
    public void onHandEnd(Consumer<PokerHand> l) {
        handEnded = l;
    }

    /** Advance the clocks to {@code tick}: deals, bots' moves, timeouts and the end of a hand's display. */
    public void tick(long tick) {
        now = tick;
        if (live()) {
            // While the hand runs, the acting seat's holder stays seated, since standing up and
            // bot removal wait for the hand's end.
            int a = hand.acting();
            Seat seat = seats[a];
            if (seat.bot && now >= deadline) {
                PokerBrain.Choice c = PokerBrain.decide(hand, a, rng);
                act(a, c.move(), c.to());
            } else if (now >= deadline || seat.leaving) {
                hand.timeout();
                turns++;
                afterMove();
            }
            // Nothing else runs while a hand is live.
            return;
        }
        // The showdown display ends first; only after tidying and seating the queue can the next
        // deal be scheduled.
        if (presentUntil >= 0 && now >= presentUntil) {
            presentUntil = -1;
            tidy();
            schedule();
        }
        if (nextAt >= 0 && now >= nextAt) deal();
    }

    private void tidy() {
        for (int s = 0; s < seats.length; s++) {
            Seat st = seats[s];
            if (st == null) continue;
            if (st.bot && st.stack <= 0) st.stack = botBuyIn(); // a busted bot buys in again
            else if (st.leaving || st.stack <= 0) cashOut(s);
        }
        // the queue fills free seats in order
        while (!queue.isEmpty() && seatFromQueue(queue.getFirst())) queue.removeFirst();
    }

    /** Start the countdown to the next hand when two can play and none is running. */
    private void schedule() {
        if (live() || presentUntil >= 0) return;
        // Two ready seats and at least one human are needed. An existing nextAt is kept so the
        // countdown isn't restarted on every change.
        nextAt = ready() >= 2 && humans() > 0 ? (nextAt >= 0 ? nextAt : now + NEXT_HAND) : -1;
    }

    private int ready() {
        int c = 0;
        for (Seat st : seats) if (st != null && !st.out && st.stack > 0) c++;
        return c;
    }

    private void deal() {
        nextAt = -1;
        // Checked again, since players may have sat out or left during the countdown.
        if (ready() < 2) return;
        long[] stacks = new long[seats.length];
        // Sitting-out and empty seats get stack 0, so the hand doesn't deal them in.
        for (int s = 0; s < seats.length; s++) if (seats[s] != null && !seats[s].out) stacks[s] = seats[s].stack;
        // The button moves to the next seat with chips; two ready seats guarantee the loop ends.
        do button = (button + 1) % seats.length; while (stacks[button] <= 0);
        hand = new PokerHand(stacks, button, stakes.sb(), stakes.bb(), Cards.shuffled(rng::nextInt));
        // A snapshot of the holders, so played() can tell a seat's dealt player from whoever took
        // it later.
        dealt = seats.clone();
        street = hand.street().ordinal();
        event(1);
        // Sets the first actor's clock, or handles the end if settling already finished the hand.
        afterMove();
    }

    private void event(int k) {
        kind = k;
        seq++;
        eventTick = now;
    }

    // ---- reading ----

    public boolean live() {
        return hand != null && !hand.over();
    }

    /** The seat was dealt into the running hand and hasn't folded. */
    public boolean inHand(int s) {
        return live() && hand.dealtIn(s) && !hand.folded(s);
    }

    /** The seat was dealt into the current or last hand and is still held by who played it. */
    public boolean played(int s) {
        return hand != null && hand.dealtIn(s) && seats[s] == dealt[s];
    }

    public int seatOf(UUID id) {
        for (int s = 0; s < seats.length; s++) if (seats[s] != null && seats[s].id.equals(id)) return s;
        return -1;
    }

    public boolean queued(UUID id) {
        return queue.stream().anyMatch(q -> q.id().equals(id));
    }

    public int humans() {
        int c = 0;
        for (Seat st : seats) if (st != null && !st.bot) c++;
        return c;
    }

    public int players() {
        int c = 0;
        for (Seat st : seats) if (st != null) c++;
        return c;
    }

    public Seat seat(int s) {
        return seats[s];
    }

    public int seatCount() {
        return seats.length;
    }

    public Stakes stakes() {
        return stakes;
    }

    /** The current or last hand; null before the first. */
    public PokerHand hand() {
        return hand;
    }

    public boolean presenting() {
        return presentUntil >= 0;
    }

    /** Seconds to the next deal, or -1 when none is due. */
    public int nextHandIn() {
        // Ticks round up to whole seconds at 20 per second: 21 ticks show 2.
        return nextAt < 0 ? -1 : (int) Math.max(0, (nextAt - now + 19) / 20);
    }

    /** Seconds left to the acting seat. */
    public int secondsLeft() {
        return live() ? (int) Math.max(0, (deadline - now + 19) / 20) : 0;
    }

    /** Counts every move, so a client can tell one turn from the next. */
    public int turns() {
        return turns;
    }

    public int seq() {
        return seq;
    }

    /** The last event: 1 the deal, 2 a street's cards, 3 the pot pushed; 0 none yet. */
    public int kind() {
        return kind;
    }

    public long eventTick() {
        return eventTick;
    }
}
