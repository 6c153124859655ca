package dev.midator.burmaldaholic.core.ui.v2;

import dev.midator.burmaldaholic.core.wager.BetCap;

/**
 * Answers "why can't I bet?" for every bet control from a single
 * {@link BetView}, so a control greys out with its reason.
 */
public final class BetGates {

    private BetGates() {
    }

    /** {@link #tool} identifier: remove the last placed chip. */
    public static final String UNDO = "undo";
    /** {@link #tool} identifier: clear every spot. */
    public static final String CLEAR = "clear";
    /** {@link #tool} identifier: repeat the last round's bets. */
    public static final String REBET = "rebet";
    /** {@link #tool} identifier: double the live bet. */
    public static final String DOUBLE = "double";
    /** The sit-down button, whose identifier travels with {@link #sit}. */
    public static final String SIT = "sit";
    /** The armed-denomination rail, identified by {@link #chip}. */
    public static final String CHIP = "chip";

    /** The complete tool vocabulary {@link #tool} knows. */
    public static final String[] TOOLS = {UNDO, CLEAR, REBET, DOUBLE};

    /**
     * Why the table refuses any bet at all as of {@code v}: not seated, betting
     * closed, or no balance. Null while a bet could still land.
     */
    public static Gate closedReason(String action, String labelKey, BetView v) {
        // The checks run in this order and the first failure is the reason shown: seat, then
        // phase, then balance.
        if (!v.seated()) {
            return Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.sit_to_bet");
        }
        if (!v.bettingOpen()) {
            return waiting(action, labelKey, v);
        }
        if (v.balance() <= 0) {
            return Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.not_enough");
        }
        return null;
    }

    /** Why no bet can land right now: what the table waits for, or the round phase. */
    public static Gate waiting(String action, String labelKey, BetView v) {
        if (!v.waitingFor().isEmpty()) {
            return Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.waiting_for", v.waitingFor());
        }
        // Exhaustive, so a new phase is a compile error here.
        return switch (v.phase()) {
            // A known countdown (secondsLeft of 0 or more) is shown as "opens in"; -1 falls back
            // to plain "closed".
            case BETTING, IDLE -> v.secondsLeft() >= 0
                    ? Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.bets_open_in", v.secondsLeft())
                    : Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.bets_closed");
            case LOCKED -> Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.bets_closed");
            case ACTING, SETTLING -> Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.round_in_progress");
        };
    }

    /** Per-chip enablement: closed table, balance, then room under max. */
    public static Gate chip(long denom, BetView v) {
        Gate closed = closedReason(CHIP, "gui.burmaldaholic.core.v2.chip", v);
        if (closed != null) {
            return closed;
        }
        // Balance is checked before room under max, so an unaffordable chip reports the balance
        // even if it is also above the max.
        if (denom > v.balance()) {
            return Gate.off(CHIP, "gui.burmaldaholic.core.v2.chip", "gui.burmaldaholic.core.v2.reason.not_enough");
        }
        if (denom > v.roomUnderMax()) {
            return aboveMax(CHIP, "gui.burmaldaholic.core.v2.chip", v);
        }
        // An enabled chip gate carries its denomination as the label argument.
        return new Gate(CHIP, "gui.burmaldaholic.core.v2.chip", new Object[]{denom}, true, null, null);
    }

    /**
     * Undo/clear/re-bet/2x. Undo and clear depend on what the view offers;
     * rebet and double also check affordability, and double the max.
     * All are off while the round is closed ({@link #closedReason}).
     */
    public static Gate tool(String id, BetView v) {
        // Resolve the label first so a closed round's gate carries it.
        String label = switch (id) {
            case BetGates.UNDO -> "gui.burmaldaholic.core.v2.tool.undo";
            case BetGates.CLEAR -> "gui.burmaldaholic.core.v2.tool.clear";
            case BetGates.REBET -> "gui.burmaldaholic.core.v2.tool.rebet";
            case BetGates.DOUBLE -> "gui.burmaldaholic.core.v2.tool.double";
            default -> throw new IllegalArgumentException("unknown tool " + id);
        };
        Gate closed = closedReason(id, label, v);
        // undo/clear stay usable without balance (nothing to pay for):
        // only a closed round greys them.
        if (closed != null && (!closed.reasonKey().equals("gui.burmaldaholic.core.v2.reason.not_enough")
                || !id.equals(BetGates.UNDO) && !id.equals(BetGates.CLEAR))) {
            return closed;
        }
        return switch (id) {
            case BetGates.UNDO -> v.canUndo() ? Gate.on(id, label)
                    : Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.nothing_to_undo");
            case BetGates.CLEAR -> v.canClear() ? Gate.on(id, label)
                    : Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.nothing_to_clear");
            case BetGates.REBET -> {
                // Re-bet needs a positive preview amount as well as the flag.
                if (!v.canRebet() || v.rebetAmount() <= 0) {
                    yield Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.no_rebet");
                }
                // Only the balance is checked here, not the table max.
                yield v.rebetAmount() > v.balance()
                        ? Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.not_enough")
                        : Gate.on(id, label, v.rebetAmount());
            }
            default -> { // 2x applies to the live bet
                if (!v.canDouble() || v.myTotal() <= 0) {
                    yield Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.cannot_double");
                }
                long total = v.myTotal();
                // Doubling adds another myTotal, so that amount is what the balance must cover.
                if (total > v.balance()) {
                    yield Gate.off(id, label, "gui.burmaldaholic.core.v2.reason.not_enough");
                }
                // A max of zero or less means no cap.
                if (total * 2 > (v.max() <= 0 ? Long.MAX_VALUE : v.max())) {
                    yield aboveMax(id, label, v);
                }
                yield Gate.on(id, label);
            }
        };
    }

    /**
     * The gate for an amount above the max, naming the cap's source when the
     * view carries one and the table max otherwise.
     */
    public static Gate aboveMax(String action, String labelKey, BetView v) {
        BetCap c = v.cap();
        if (c.source() == BetCap.Source.NONE) {
            return Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.above_max", v.max());
        }
        // Restate the cap at the table's max when the two differ.
        BetCap at = (c.max() != v.max() && v.max() > 0) ? c.withMax(v.max()) : c;
        return Gate.off(action, labelKey, at.reasonKey(), at.reasonArgs());
    }

    /** The gate for an amount below the minimum, naming an owner-set minimum when there is one. */
    public static Gate belowMin(String action, String labelKey, BetView v) {
        return Gate.off(action, labelKey,
                v.cap().ownerMin()
                        ? "gui.burmaldaholic.core.v2.reason.cap.owner_min"
                        : "gui.burmaldaholic.core.v2.reason.below_min", v.min());
    }

    /** The gate for an amount the balance cannot cover. */
    public static Gate overBalance(String action, String labelKey, BetView v) {
        return Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.cap.balance",
                Math.max(0, v.balance()));
    }

    /** The unseated primary action: sit down, unless the table is full or the minimum unaffordable. */
    public static Gate sit(BetView v) {
        if (!v.canSit()) {
            return Gate.off(SIT, "gui.burmaldaholic.core.v2.primary.sit", "gui.burmaldaholic.core.v2.reason.table_full");
        }
        if (!v.affordsMin()) {
            return Gate.off(SIT, "gui.burmaldaholic.core.v2.primary.sit",
                    "gui.burmaldaholic.core.v2.reason.not_enough_min", v.min());
        }
        return Gate.on(SIT, "gui.burmaldaholic.core.v2.primary.sit");
    }

    /**
     * The primary action. The phase gate precedes the amount checks, so a
     * closed round is reported before the bet's size.
     */
    public static Gate primary(String action, String labelKey, BetView v) {
        if (!v.seated()) {
            return sit(v);
        }
        if (!v.bettingOpen()) {
            return waiting(action, labelKey, v);
        }
        if (v.myTotal() <= 0) {
            // With nothing placed, the prompt to place a bet appears only when the minimum is
            // affordable.
            return v.affordsMin()
                    ? Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.place_bet")
                    : Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.not_enough_min", v.min());
        }
        // The minimum is checked before the maximum, so a total that breaks both reports the
        // minimum.
        if (v.myTotal() < v.min()) {
            return belowMin(action, labelKey, v);
        }
        if (v.max() > 0 && v.myTotal() > v.max()) {
            return aboveMax(action, labelKey, v);
        }
        return Gate.on(action, labelKey);
    }

    /**
     * The primary action, offered as re-bet when betting is open, nothing is
     * placed yet and re-bet is available.
     */
    public static Gate betOrRebet(String action, String labelKey, BetView v) {
        if (v.seated() && v.bettingOpen() && v.myTotal() <= 0) {
            // Re-bet replaces the primary action only when its tool gate is enabled. That includes
            // the balance covering rebetAmount.
            Gate r = tool(REBET, v);
            if (r.enabled()) {
                return new Gate(REBET, "gui.burmaldaholic.core.v2.primary.rebet",
                        new Object[]{v.rebetAmount()}, true, null, null);
            }
        }
        return primary(action, labelKey, v);
    }

    /**
     * Default armed chip. Reuse the last-used stake when it is still offered,
     * at least the minimum, and within the balance. Otherwise take the first
     * affordable chip at or above the minimum; failing that, the last-used stake
     * if offered and affordable, else the first affordable chip, or -1.
     */
    public static long armDefault(long[] chips, long min, long balance, long lastUsed) {
        // lastUsed counts as offered only if it appears in chips.
        boolean offered = false;
        for (long c : chips) {
            offered |= c == lastUsed;
        }
        if (offered && lastUsed > 0 && lastUsed >= min && lastUsed <= balance) {
            return lastUsed;
        }
        long fallback = -1;
        for (long c : chips) {
            // Chips are taken in the order given, so with an ascending array this picks the
            // smallest affordable chip at or above the minimum. Zero and negative chips are
            // skipped.
            if (c <= balance && c > 0) {
                if (c >= min) {
                    return c;
                }
                if (fallback < 0) {
                    fallback = c;
                }
            }
        }
        // Below the minimum, an offered and affordable lastUsed still wins over the first
        // affordable chip.
        return offered && lastUsed > 0 && lastUsed <= balance ? lastUsed : fallback;
    }

    /** Variant without a balance limit. */
    public static long armDefault(long[] chips, long min, long lastUsed) {
        // Long.MAX_VALUE as the balance makes every positive chip affordable.
        return armDefault(chips, min, Long.MAX_VALUE, lastUsed);
    }
}
