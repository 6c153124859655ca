package dev.midator.burmaldaholic.core.ui.v2;

import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.wager.BetCap;

import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The immutable betting state the bet controls render from, so every control
 * reads one consistent snapshot.
 */
public record BetView(
                boolean seated,
                boolean canSit,

                /** Round phase the table is in. */
                BetView.Phase phase,
                /** Whether a bet may land right now. */
                boolean bettingOpen,

                /** Table minimum; at least 1. */
                long min,
                /** Table maximum; zero or less means no cap. */
                long max,
                /** Player's standing balance. */
                long balance,
                /** Sum of active spot totals. */
                long myTotal,
                /** Active bet spots by id to amount. */
                Map<String, Long> spots,

                /** A chip is on the felt to take back. */
                boolean canUndo,
                /** Something is on the felt to clear. */
                boolean canClear,
                /** Re-bet is offered. */
                boolean canRebet,
                /** Total of the last round's bets (re-bet preview amount). */
                long rebetAmount,
                /** Doubling the live bet is offered. */
                boolean canDouble,
                /** What the table is waiting for, or empty. */
                String waitingFor,
                /** Seconds until the next phase boundary, or -1 when unknown. */
                int secondsLeft,

                /**
                 * The binding cap and its source. {@link BetCap#NONE} when unknown,
                 * in which case gates fall back to the advertised max.
                 */
                BetCap cap
) {

    /** Round phase. */
    public enum Phase {
        /** Betting window; bets may land. */
        BETTING,
        /** Betting closed. */
        LOCKED,
        /** Hand dealt, players acting. */
        ACTING,
        /** Resolution in flight. */
        SETTLING,
        /** No active round. */
        IDLE
    }

    /** Canonical validation so every construction path shares one definition. */
    public BetView {
        // A null phase becomes IDLE, which waiting() reports through the countdown or "closed"
        // branch.
        phase = phase == null ? Phase.IDLE : phase;
        // An unmodifiable copy that keeps insertion order.
        spots = spots == null ? Map.of() : Collections.unmodifiableMap(new LinkedHashMap<>(spots));
        waitingFor = waitingFor == null ? "" : waitingFor;
        // A minimum of at least 1 means affordsMin() is false for a zero balance, and clamping
        // never targets 0 in BET mode.
        min = Math.max(1, min);
        cap = cap == null ? BetCap.NONE : cap;
    }

    /* ---- derived predicates ----------------------------------------------
     * Sitting and affording the minimum are separate checks. Bet headroom is max minus the
     * current total, never max alone. The chip tray fits balance AND cap. */

    /** Can afford the table floor (separate from sit-down). */
    public boolean affordsMin() {
        return balance >= min;
    }

    /** Seated, betting open, and something to bet with. */
    public boolean canBet() {
        return seated && bettingOpen && balance > 0;
    }

    /** Room left under the cap: a max of zero or less means no cap. */
    public long roomUnderMax() {
        // For example, max 100 with myTotal 30 leaves 70. A total already over the max leaves 0,
        // not a negative number.
        return max <= 0 ? Long.MAX_VALUE : Math.max(0, max - myTotal);
    }

    /**
     * Chips the rail offers, at most {@value #MAX_CHIPS}: those within both the
     * max and the balance, ascending, with the window starting at the largest
     * chip not above the minimum. When none fit, the smallest positive
     * denomination is offered if the balance covers it.
     */
    public long[] chips(long[] denoms) {
        // A chip must fit both the table max and the balance. Without a max, only the balance
        // limits it.
        long cap = Math.min(max <= 0 ? Long.MAX_VALUE : max, balance);
        long[] fit = Arrays.stream(denoms).filter(d -> d > 0 && d <= cap).sorted().toArray();
        if (fit.length == 0) {
            if (balance <= 0) {
                return new long[0];
            }
            // With no chip fitting, the smallest positive denomination is still offered whenever
            // the balance covers it, even if it is above a small max. orElse(1) applies only when
            // no denomination is positive.
            long smallest = Arrays.stream(denoms).filter(d -> d > 0).min().orElse(1);
            return smallest <= balance ? new long[] { smallest } : new long[0];
        }
        if (fit.length <= MAX_CHIPS) {
            return fit;
        }
        // start ends at the last chip at or below the minimum, and stays 0 when every chip is
        // above it.
        int start = 0;
        for (int i = 0; i < fit.length; i++) {
            if (fit[i] <= min) {
                start = i;
            }
        }
        // Sliding the window back keeps it at exactly MAX_CHIPS chips. For example, 8 fitting
        // chips with start 6 give start 3, which offers indices 3 to 7.
        start = Math.min(start, fit.length - MAX_CHIPS);
        return Arrays.copyOfRange(fit, start, start + MAX_CHIPS);
    }

    /** Chips from the default denomination ladder. */
    public long[] chips() {
        return chips(DENOMS);
    }

    public static final int MAX_CHIPS = 5;

    /** The default chip denominations. */
    public static final long[] DENOMS = ChipMath.ascending();

    /* ---- construction ------------------------------------------------------------------------ */

    public static Builder builder() {
        return new Builder();
    }

    public Builder toBuilder() {
        Builder b = new Builder();
        b.seated = seated;
        b.canSit = canSit;
        b.phase = phase;
        b.bettingOpen = bettingOpen;
        b.min = min;
        b.max = max;
        b.balance = balance;
        b.myTotal = myTotal;
        // The view's map is unmodifiable, so the builder takes a mutable copy for spot().
        b.spots = new LinkedHashMap<>(spots);
        b.canUndo = canUndo;
        b.canClear = canClear;
        b.canRebet = canRebet;
        b.rebetAmount = rebetAmount;
        b.canDouble = canDouble;
        b.waitingFor = waitingFor;
        b.secondsLeft = secondsLeft;
        b.cap = cap;
        return b;
    }

    /** Fluent builder for {@link BetView}. */
    public static final class Builder {
        /**
         * These defaults match what the canonical constructor would normalise to: IDLE, min 1,
         * empty strings and maps, no cap, and an unknown countdown of -1.
         */
        private boolean seated;
        private boolean canSit;
        private BetView.Phase phase = Phase.IDLE;
        private boolean bettingOpen;
        private long min = 1;
        private long max;
        private long balance;
        private long myTotal;
        private Map<String, Long> spots = new LinkedHashMap<>();
        private boolean canUndo;
        private boolean canClear;
        private boolean canRebet;
        private long rebetAmount;
        private boolean canDouble;
        private String waitingFor = "";
        private int secondsLeft = -1;
        private BetCap cap = BetCap.NONE;

        public Builder seated(boolean v) {
            this.seated = v;
            return this;
        }

        public Builder canSit(boolean v) {
            this.canSit = v;
            return this;
        }

        public Builder phase(BetView.Phase v) {
            this.phase = v;
            return this;
        }

        public Builder bettingOpen(boolean v) {
            this.bettingOpen = v;
            return this;
        }

        public Builder limits(long min, long max) {
            this.min = min;
            this.max = max;
            return this;
        }

        public Builder balance(long v) {
            this.balance = v;
            return this;
        }

        public Builder myTotal(long v) {
            this.myTotal = v;
            return this;
        }

        public Builder spot(String id, long amount) {
            this.spots.put(id, amount);
            return this;
        }

        public Builder spots(Map<String, Long> v) {
            // This replaces every entry added earlier with spot().
            this.spots = new LinkedHashMap<>(v);
            return this;
        }

        public Builder canUndo(boolean v) {
            this.canUndo = v;
            return this;
        }

        public Builder canClear(boolean v) {
            this.canClear = v;
            return this;
        }

        public Builder rebet(boolean can, long amount) {
            this.canRebet = can;
            this.rebetAmount = amount;
            return this;
        }

        public Builder canDouble(boolean v) {
            this.canDouble = v;
            return this;
        }

        public Builder waitingFor(String v) {
            this.waitingFor = v;
            return this;
        }

        public Builder secondsLeft(int v) {
            this.secondsLeft = v;
            return this;
        }

        public Builder cap(BetCap v) {
            this.cap = v;
            return this;
        }

        public BetView build() {
            return new BetView(seated, canSit, phase, bettingOpen, min, max, balance, myTotal,
                    spots, canUndo, canClear, canRebet, rebetAmount, canDouble, waitingFor, secondsLeft,
                    cap);
        }
    }
}
