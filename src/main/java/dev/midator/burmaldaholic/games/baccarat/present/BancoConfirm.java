package dev.midator.burmaldaholic.games.baccarat.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.List;
import java.util.Optional;
import java.util.function.LongSupplier;

/**
 * Double-press confirmation for big banco stakes.
 *
 * <p>A banco stake over {@value #BIG_STAKE}, or over {@value #BALANCE_PERCENT}% of the
 * balance, arms on the first press and goes through only on a second press of the same
 * amount within {@value #WINDOW_MS} ms. While armed, the primary gate shows the confirm
 * label. Every other gate of the wrapped flow passes through unchanged.
 */
public final class BancoConfirm implements Flow<BaccaratView> {

    /** How long an arm stays valid. */
    public static final long WINDOW_MS = 3_000L;

    /** A stake above this always needs confirming. */
    public static final long BIG_STAKE = 1_000L;

    /** A stake above this share of the balance needs confirming. */
    public static final int BALANCE_PERCENT = 10;

    /** Label key of the primary gate while armed. */
    public static final String CONFIRM_KEY = "gui.burmaldaholic.baccarat.v2.banco_confirm";

    public static final String BANCO = "banco";

    private final Flow<BaccaratView> base;
    /**
     * Read in milliseconds, to compare against WINDOW_MS.
     */
    private final LongSupplier clock;

    /** The armed amount, or negative when unarmed. */
    private long armedAmount = -1L;

    private long armedAt;

    public BancoConfirm(Flow<BaccaratView> base, LongSupplier clock) {
        this.base = base;
        this.clock = clock;
    }

    /** Whether a stake of {@code stake} takes arming against a {@code balance}. */
    public static boolean needsConfirm(long stake, long balance) {
        // The second test means stake over 10% of balance; with balance 5000, stake 600 gives
        // 60000 > 50000. With zero balance any positive stake needs confirming.
        return stake > BIG_STAKE || stake * 100 > balance * BALANCE_PERCENT;
    }

    /** The stake an enabled banco gate carries as its first label arg, or -1. */
    static long stake(Gate g) {
        // A disabled or non-banco gate yields -1, so press() sends it straight away.
        if (g.enabled()
                && BANCO.equals(g.action())
                && g.labelArgs().length != 0
                && g.labelArgs()[0] instanceof Number n) return n.longValue();
        return -1;
    }

    /** Whether {@code amount} is armed and its window still open. */
    public boolean armed(long amount) {
        // The window is strict: a press exactly WINDOW_MS after arming re-arms instead of sending.
        return armedAmount >= 0 && armedAmount == amount && clock.getAsLong() - armedAt < WINDOW_MS;
    }

    /** Whether anything is armed and its window still open. */
    public boolean armed() {
        return armed(armedAmount);
    }

    /**
     * Handles one press: true means send it (and disarm), false means it only armed
     * the stake. A press that needs no confirming disarms any earlier arm.
     */
    public boolean press(Gate g, long balance) {
        long stake = stake(g);
        // A small or non-banco press drops any arm, so a later big press starts over.
        if (stake < 0 || !needsConfirm(stake, balance)) {
            disarm();
            return true;
        }
        if (armed(stake)) {
            disarm();
            return true;
        }
        // A different amount, or the same one after its window ran out, replaces the arm and
        // restarts the timer.
        armedAmount = stake;
        armedAt = clock.getAsLong();
        return false;
    }

    /** Clears any arm. */
    public void disarm() {
        armedAmount = -1;
    }

    /** Clears an arm whose window ran out; true only when that happened. */
    public boolean expired() {
        // Returns true once per arm, since it disarms.
        if (armedAmount >= 0 && !armed()) {
            disarm();
            return true;
        }
        return false;
    }

    @Override
    public Gate primary(BaccaratView v) {
        Gate g = base.primary(v);
        long stake = stake(g);
        if (stake < 0) {
            // The banco gate is gone, so a stale arm must not confirm a later one.
            disarm();
            return g;
        }
        if (!armed(stake)) {
            // The offered stake changed, so the old arm no longer applies. An expired arm of the
            // same amount stays until the next press or expired() clears it.
            if (armedAmount >= 0 && armedAmount != stake) disarm();
            return g;
        }
        // Keeps the banco action and puts the stake first in the label args, so stake() and
        // press() read the same amount from this gate.
        return Gate.on(BANCO, CONFIRM_KEY, stake);
    }

    @Override
    public List<Gate> actions(BaccaratView v) {
        return base.actions(v);
    }

    @Override
    public BetView bet(BaccaratView v) {
        return base.bet(v);
    }

    @Override
    public Gate tool(String id, BaccaratView v) {
        return base.tool(id, v);
    }

    @Override
    public Gate chip(long denom, BaccaratView v) {
        return base.chip(denom, v);
    }

    @Override
    public Optional<String> hintKey(BaccaratView v) {
        return base.hintKey(v);
    }

    @Override
    public Object[] hintArgs(BaccaratView v) {
        return base.hintArgs(v);
    }
}
