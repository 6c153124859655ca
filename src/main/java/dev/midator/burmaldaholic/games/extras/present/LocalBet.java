package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;

import java.util.ArrayDeque;
import java.util.Deque;

/**
 * The staged bet a v2 panel builds locally before it is sent, kept across panel close/reopen
 * through {@link LocalBets}.
 *
 * <p>Every bet-dependent decision (the displayed total, whether REBET / DOUBLE / UNDO / CLEAR are enabled)
 * is derived centrally in {@link #view}, so the panel only folds the returned {@link BetView}. The
 * affordability cap is the balance passed in; pending-result state is passed in via {@code busy}.
 *
 * <p>Chip model: {@code add} pushes a chip and {@code undo} pops the EXACT amount added (so a capped add
 * undoes correctly); {@code clear} empties; {@code rebet} seeds one chip = the last played amount.
 */
public final class LocalBet {

    /**
     * The staged total the panel shows. Every mutator below keeps it non-negative.
     */
    private long amount;
    /**
     * REBET source. It is set directly by played(), or by ack() from a confirmed pending amount.
     */
    private long last;
    /** The amount most recently sent; promoted to {@link #last} once {@link #ack()} confirms it. */
    private long pending;
    /** Chip amounts, most recent on top. {@link #undo} reverses the most recent push. */
    private final Deque<Long> chips = new ArrayDeque<>();

    public LocalBet() {}

    /** Starts with {@code initial} (negative values become 0) and no chips. */
    public LocalBet(long initial) {
        amount = Math.max(0L, initial);
    }

    public long amount() {
        return amount;
    }

    public long last() {
        return last;
    }

    /**
     * The spendable cap: the per-bet limit AND the balance. A non-positive {@code maxBet} means "no limit".
     */
    static long cap(long maxBet, long balance) {
        long limit = maxBet > 0 ? maxBet : Long.MAX_VALUE;
        // A negative balance yields cap 0. Examples: maxBet 0 with balance 500 gives 500; maxBet
        // 100 with balance 500 gives 100.
        return Math.max(0L, Math.min(limit, balance));
    }

    /** Add a chip of {@code denom}, clamped to the cap; pushes the EXACT amount added. */
    public boolean add(long denom, long maxBet, long balance) {
        long cap = cap(maxBet, balance);
        // A full bet, or a non-positive chip, changes nothing and pushes no chip.
        if (denom <= 0 || amount >= cap) return false;
        // The chip is trimmed to the headroom. With amount 90, cap 100 and denom 25, it pushes 10,
        // so undo removes 10, not 25.
        long added = Math.min(denom, cap - amount);
        amount += added;
        chips.push(added);
        return true;
    }

    /**
     * Replace the whole bet with {@code value} as a SINGLE chip, clamped to the cap, so {@link #undo}
     * reverses it.
     * @return {@code true} iff a positive bet was applied.
     */
    public boolean set(long value, long maxBet, long balance) {
        long v = Math.min(Math.max(0L, value), cap(maxBet, balance));
        chips.clear();
        amount = v;
        if (v > 0) {
            chips.push(v);
        }
        return v > 0;
    }

    /** Reverse the most recent add. @return {@code false} if no chips to undo. */
    public boolean undo() {
        if (chips.isEmpty()) return false;
        // The floor at 0 keeps amount non-negative even if the popped chip exceeds it.
        amount = Math.max(0L, amount - chips.pop());
        return true;
    }

    /** Reset the bet to zero. @return {@code false} if it was already zero. */
    public boolean clear() {
        boolean had = amount > 0;
        amount = 0L;
        chips.clear();
        return had;
    }

    /** Seed the bet with the last AMOUNT PLAYED, clamped. @return {@code false} if there's no last bet. */
    public boolean rebet(long maxBet, long balance) {
        if (last <= 0) return false;
        chips.clear();
        // A last bet above the current cap is cut down. With last 500 and balance 200, the bet
        // becomes 200.
        amount = Math.min(last, cap(maxBet, balance));
        if (amount > 0) chips.push(amount);
        return amount > 0;
    }

    /** Double the bet (×2), clamped to the cap. @return {@code false} if there's no base/no headroom. */
    public boolean dbl(long maxBet, long balance) {
        if (amount <= 0) return false;
        long before = amount;
        // Only the increase is pushed as a chip, so undo returns to the pre-double amount. With 40
        // and cap 70, the bet becomes 70 with a chip of 30.
        amount = Math.min(amount * 2, cap(maxBet, balance));
        if (amount > before) chips.push(amount - before);
        return amount > before;
    }

    /** Keep the bet spendable after limits/balance change; collapses the chips into one. */
    public void clamp(long maxBet, long balance) {
        long cap = cap(maxBet, balance);
        // This only ever lowers the bet. After collapsing, one undo clears the whole clamped
        // amount.
        if (amount > cap) {
            amount = cap;
            chips.clear();
            if (amount > 0) chips.push(amount);
        }
    }

    /** Record the current amount directly as the last played (REBET source). */
    public void played() {
        last = amount;
    }

    /**
     * The bet was just SENT. The amount stays PENDING (not REBET-able) until {@link #ack()} confirms it.
     */
    public void sent() {
        pending = amount;
    }

    /** The pending bet was confirmed — promote it to {@link #last} (REBET) and clear it. */
    public void ack() {
        // An ack with nothing pending leaves the previous last bet untouched.
        if (pending > 0) {
            last = pending;
        }
        pending = 0L;
    }

    /** The most recent SENT amount not yet confirmed by {@link #ack} ({@code 0} once settled). */
    public long pending() {
        return pending;
    }

    /**
     * Snapshot a {@link BetView} from this bet + the balance + table limits. While {@code busy} the round is
     * settling and betting is closed.
     */
    public BetView view(long min, long max, long balance, boolean busy) {
        long cap = cap(max, balance);
        return BetView.builder()
                .seated(true)
                .canSit(false)
                .phase(busy ? BetView.Phase.SETTLING : BetView.Phase.BETTING)
                .bettingOpen(!busy)
                .limits(Math.max(1L, min), max)
                .balance(balance)
                .myTotal(amount)
                .canUndo(!chips.isEmpty())
                .canClear(amount > 0)
                .rebet(last > 0 && last != amount, last)
                .canDouble(amount > 0 && amount < cap)
                .build();
    }
}
