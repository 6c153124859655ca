package dev.midator.burmaldaholic.games.uth.present;

import dev.midator.burmaldaholic.core.ui.v2.BetAmount;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.games.uth.logic.UthLimits;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * The UTH page's gate rules: translation keys, slot ids and gate resolution for the V2 screen.
 * All bet deltas route through {@link #add}/{@link #rebet}/{@link #doubled} over
 * {@link UthBetDraft}, and each returns the refusal ({@link Gate}) that says why the delta was
 * clamped, if it was.
 */
public final class UthFlow {
    public static final String U = "gui.burmaldaholic.uth.";
    public static final String V2 = U + "v2.";

    /** Prefix of client-local actions. */
    public static final String LOCAL = "~";

    /** The draft tool row's slot ids. */
    public static final List<String> TOOLS = List.of("undo", "clear", "rebet", "double");
    /** The raise decisions the primary may take, highest first. */
    private static final List<String> BETS = List.of("bet_4x", "bet_2x", "bet_1x");

    /** Lock line shown while a bet is confirmed. */
    public static final String REASON_PRESS_CHANGE = V2 + "reason.press_change_bet";

    /** The stepper slots — only the bank buy-in form builds one ({@link #stepper}). */
    public static final String STEP_MINUS = "~step_minus";
    public static final String STEP_PLUS = "~step_plus";

    /** Poker's V2 keyspace, shared for the stepper lines. */
    private static final String PV2 = "gui.burmaldaholic.poker.v2.";

    private UthFlow() {
    }

    /** Cost terms for a stake on the armed spot, the other spot held as drafted. */
    public static BetAmount.Cost entryCost(UthBetDraft draft) {
        if (draft.spot() == UthBetDraft.Spot.TRIPS) {
            long a = draft.ante();
            // Trips armed: trips weighs 1 in every term, and the fixed parts come from UthLimits
            // for the drafted ante with trips at zero.
            return new BetAmount.Cost(1L, UthLimits.confirmCost(a, 0L), 1L, UthLimits.worstCaseTotal(a, 0L), 1L,
                    UthLimits.balanceNeeded(a, 0L));
        }
        long t = draft.trips();
        // Ante armed: 2, 6 and 3 are the ante's weight in the confirm cost (2*ante + trips), in
        // the worst case that maxTrips uses (6*ante) and in the balance that maxAnte and maxTrips
        // use (3*ante). Trips is the fixed part of each.
        return new BetAmount.Cost(2L, t, 6L, t, 3L, t);
    }

    /** A stepper spec: {@code value ∈ [min, max]} moved by {@code step}. */
    public record Stepper(String id, long value, long min, long max, long step) {
    }

    /** An edit's result: the new draft, and why it couldn't be more (null = it got everything
     *  you asked for). */
    public record Edit(UthBetDraft draft, @Nullable Gate refusal) {
    }

    /** Why the bet editor is locked, or null: at the bank, unseated, outside betting, or with
     *  a bet already confirmed. */
    public static String betLock(UthView v) {
        // The order sets which line shows when several apply: bank, then seat, then phase, then an
        // already confirmed bet.
        if (v.banker()) {
            return V2 + "reason.you_bank";
        }
        if (!v.seated()) {
            return V2 + "reason.sit_to_bet";
        }
        if (!v.betting()) {
            return "gui.burmaldaholic.error.round_in_progress";
        }
        if (v.confirmed() != null) {
            return REASON_PRESS_CHANGE;
        }
        return null;
    }

    // ─── the caps: a side's cap depends only on the OTHER side's stake ────────

    /** Ceiling on the ante with {@code trips} riding as-is: the worst-case limit
     *  ({@link UthLimits#maxAnte}), capped by balance (ante + blind + a play of the ante's size). */
    public static long maxAnte(UthView v, long trips) {
        long tripsBet = Math.max(0, trips);
        // The balance must cover trips plus three times the ante, and the division floors. Balance
        // 101 with trips 10 gives 91 / 3 = 30. The outer max keeps the cap at zero when trips
        // alone exceeds the balance.
        return Math.max(0, Math.min(UthLimits.maxAnte(v.maxW(), tripsBet),
                (v.balance() - tripsBet) / 3));
    }

    /** Ceiling on trips with the ante fixed: worst case and balance. */
    public static long maxTrips(UthView v, long ante) {
        long anteBet = Math.max(0, ante);
        // Example: maxW 1000, ante 100, balance 500 gives min(1000 - 600, 500 - 300) = 200.
        return Math.max(0, Math.min(v.maxW() - 6 * anteBet,
                v.balance() - 3 * anteBet));
    }

    /** Does a chip/double against {@code which} act on TRIPS? Only when trips is in play. */
    private static boolean toTrips(UthView v, UthBetDraft.Spot which) {
        // With trips off, a TRIPS target falls back to the ante's cap and gates.
        return which == UthBetDraft.Spot.TRIPS && v.tripsOn();
    }

    /** {@code which}'s cap — the one ceiling for chips, doubling and rebet. */
    public static long cap(UthView v, UthBetDraft d, UthBetDraft.Spot which) {
        return toTrips(v, which) ? maxTrips(v, d.ante()) : maxAnte(v, d.trips());
    }

    /** Why {@code which} can't be more: the trips cap, or for the ante whether the balance or
     *  the worst-case limit binds. */
    public static Gate limitGate(String action, String label, UthView v, UthBetDraft d,
                                 UthBetDraft.Spot which, long cap) {
        if (toTrips(v, which)) {
            return Gate.off(action, label, U + "error.max_trips", cap);
        }
        long tripsBet = d.trips();
        // The balance line shows only when the balance bound is strictly below the worst-case
        // limit. A tie reports the worst-case limit with maxW.
        boolean byBalance = Math.max(0, (v.balance() - tripsBet) / 3)
                < UthLimits.maxAnte(v.maxW(), tripsBet);
        return byBalance
                ? Gate.off(action, label, U + "error.max_ante_balance", cap)
                : Gate.off(action, label, U + "error.max_ante", cap, v.maxW());
    }

    /** One chip, labelled with its value. Lock → the lock line; the armed side's cap already
     *  reached → its refusal line; otherwise enabled (the handler clamps a chip too big for
     *  what's left). */
    public static Gate chip(long denom, UthView v) {
        String lock = betLock(v);
        String label = V2 + "chips";
        if (lock != null) {
            return Gate.off(LOCAL + "chip", label, lock);
        }
        UthBetDraft d = v.draft();
        // An armed TRIPS spot with trips off sends chips to the ante.
        var which = toTrips(v, d.spot()) ? UthBetDraft.Spot.TRIPS : UthBetDraft.Spot.ANTE;
        long cur = which == UthBetDraft.Spot.TRIPS ? d.trips() : d.ante();
        long cap = cap(v, d, which);
        // This also catches a draft already above its cap, for instance after the balance dropped,
        // so the chip greys out rather than shrinking the stake.
        if (cap <= cur) {
            return limitGate(LOCAL + "chip", label, v, d, which, cap);
        }
        return new Gate(LOCAL + "chip", label, new Object[]{denom}, true, null, null);
    }

    /** Add a chip to a side: clamps to the cap, arms that side, and returns the refusal when
     *  the cap ate part of {@code chip}. */
    public static Edit add(UthView v, UthBetDraft.Spot which, long chip) {
        UthBetDraft d = v.draft();
        if (chip <= 0) {
            return new Edit(d.arm(which), null);
        }
        long cur = which == UthBetDraft.Spot.TRIPS ? d.trips() : d.ante();
        long cap = cap(v, d, which);
        long want = cur + chip;
        Gate refusal = null;
        // A partial fill still reports the refusal. cur 40, cap 50 and chip 25 add 10 and return
        // the refusal.
        if (want > cap) {
            refusal = limitGate(LOCAL + "chip", V2 + "chips", v, d, which, cap);
            // A draft at or above its cap is never reduced here. Only the armed side changes.
            if (cap <= cur) {
                return new Edit(d.arm(which), refusal); // nothing fits: arm it, change nothing
            }
            want = cap;
        }
        return new Edit(d.add(which, want - cur), refusal);
    }

    /** Re-bet: adopt the last bet (kept one undo away), clamped to the caps. Trips rides only
     *  when it's in play, and only up to its own cap; an ante clamp returns the refusal. */
    public static Edit rebet(UthView v) {
        // Trips is capped as if the ante were zero, then the ante gets what the clamped trips
        // leaves, so trips keeps priority.
        long trips = v.tripsOn() ? Math.min(v.lastTrips(), maxTrips(v, 0)) : 0;
        long cap = maxAnte(v, trips);
        long ante = v.lastAnte();
        Gate refusal = null;
        if (ante > cap) {
            // A throwaway draft, so limitGate judges the ante against the clamped trips rather
            // than the current draft.
            var probe = new UthBetDraft(ante, trips, UthBetDraft.Spot.ANTE, List.of());
            refusal = limitGate(LOCAL + "rebet", "gui.burmaldaholic.core.v2.tool.rebet", v, probe,
                    UthBetDraft.Spot.ANTE, cap);
            ante = cap;
        }
        // load returns the same draft when nothing differs, so repeating a rebet adds no undo
        // entry.
        return new Edit(v.draft().load(ante, Math.max(0, trips)), refusal);
    }

    /** Double: {@code min(2x, cap)} per spot, never below the current stake; the refusal names
     *  the first spot that couldn't double fully. An empty draft stays as is with a no-bet
     *  refusal. */
    public static Edit doubled(UthView v) {
        UthBetDraft d = v.draft();
        if (d.isEmpty()) {
            return new Edit(d, Gate.off(LOCAL + "double", "gui.burmaldaholic.core.v2.tool.double",
                    V2 + "reason.no_bet"));
        }
        long anteCap = maxAnte(v, d.trips());
        // The ante never shrinks. With ante 40 and cap 30, max(40, min(80, 30)) keeps 40.
        long ante = Math.max(d.ante(), Math.min(d.ante() * 2, anteCap));
        long trips = v.tripsOn()
                ? Math.max(d.trips(), Math.min(d.trips() * 2, maxTrips(v, ante)))
                : d.trips();
        Gate refusal = null;
        // Only one refusal is reported, and the ante's wins. The trips refusal shows only when the
        // ante doubled fully.
        if (ante < d.ante() * 2) {
            refusal = limitGate(LOCAL + "double", "gui.burmaldaholic.core.v2.tool.double", v, d,
                    UthBetDraft.Spot.ANTE, anteCap);
        } else if (trips < d.trips() * 2) {
            refusal = limitGate(LOCAL + "double", "gui.burmaldaholic.core.v2.tool.double", v,
                    d.load(ante, d.trips()), UthBetDraft.Spot.TRIPS, maxTrips(v, ante));
        }
        return new Edit(d.load(ante, trips), refusal);
    }

    /** The editor chip row: locks with the bet, never limits (the handlers clamp and refuse). */
    public static Gate chips(UthView v) {
        String lock = betLock(v);
        return lock == null
                ? Gate.on(LOCAL + "chip", V2 + "chips")
                : Gate.off(LOCAL + "chip", V2 + "chips", lock);
    }

    /** A spot to arm for editing. The trips spot needs the trips wager enabled. */
    public static Gate spot(String id, UthView v) {
        String label = V2 + "spot." + id;
        String lock = betLock(v);
        if (lock != null) {
            return Gate.off(LOCAL + "spot." + id, label, lock);
        }
        if (id.equals("trips") && !v.tripsOn()) {
            return Gate.off(LOCAL + "spot.trips", label, U + "error.trips_off");
        }
        return Gate.on(LOCAL + "spot." + id, label);
    }

    /** A draft tool: locked by the bet lock, and greyed when it has nothing to do. */
    public static Gate tool(String id, UthView v) {
        String label = switch (id) {
            case "undo", "clear", "rebet" -> "gui.burmaldaholic.core.v2.tool." + id;
            // Any other id gets the double label. An unknown id therefore throws only when the
            // editor is unlocked.
            default -> "gui.burmaldaholic.core.v2.tool.double";
        };
        String lock = betLock(v);
        if (lock != null) {
            return Gate.off(LOCAL + id, label, lock);
        }
        UthBetDraft d = v.draft();
        return switch (id) {
            case "undo" -> d.canUndo()
                    ? Gate.on(LOCAL + id, label)
                    : Gate.off(LOCAL + id, label, V2 + "reason.nothing_to_undo");
            case "clear" -> !d.isEmpty()
                    ? Gate.on(LOCAL + id, label)
                    : Gate.off(LOCAL + id, label, V2 + "reason.no_bet");
            // The comparison uses the raw last bet, not the clamped one that rebet would load.
            case "rebet" -> v.lastAnte() <= 0
                    ? Gate.off(LOCAL + id, label, V2 + "reason.no_last_bet")
                    : d.equalsBet(v.lastAnte(), v.lastTrips())
                            ? Gate.off(LOCAL + id, label, V2 + "reason.same_as_last")
                            : Gate.on(LOCAL + id, label);
            case "double" -> {
                // draft unchanged WITH a refusal = nothing can be doubled; otherwise enabled
                Edit edit = doubled(v);
                yield edit.draft().equalsBet(d.ante(), d.trips()) && edit.refusal() != null
                        ? edit.refusal()
                        : Gate.on(LOCAL + id, label);
            }
            default -> throw new IllegalArgumentException(id);
        };
    }

    /** The primary button by phase: wait at the bank, sit when unseated, the top decision while
     *  deciding, the bank form / change / deal while betting, otherwise wait with its reason. */
    public static Gate primary(UthView v) {
        if (v.banker()) {
            return Gate.off("", V2 + "primary.wait", V2 + "reason.you_bank");
        }
        if (!v.seated()) {
            return Gate.on("sit", V2 + "primary.sit");
        }
        if (v.deciding()) {
            // the highest legal raise, else check, else fold
            for (String bet : BETS) {
                if (v.legal().contains(bet)) {
                    return decision(bet, v);
                }
            }
            if (v.legal().contains("check")) {
                return Gate.on("check", U + "check");
            }
            // Fold is the fallback even when it is not in legal().
            return Gate.on("fold", U + "fold");
        }
        // The buy-in form takes priority over a confirmed bet and over dealing.
        if (v.betting() && v.bank() != null && v.bank().form()) {
            // the bank buy-in form owns the primary
            long a = v.bank().amount();
            // The minimum is tested first, so when both checks fail the min-bank line shows.
            if (a < v.bank().minBank()) {
                return Gate.off("take_bank", V2 + "primary.bank",
                        U + "error.min_bank", v.bank().minBank());
            }
            if (a > v.balance()) {
                return Gate.off("take_bank", V2 + "primary.bank",
                        "gui.burmaldaholic.error.insufficient_funds", v.balance());
            }
            return new Gate("take_bank", V2 + "primary.bank_amount",
                    new Object[]{a}, true, null, null);
        }
        if (v.betting() && v.confirmed() != null) {
            // the bet is posted: the primary reopens it for changes
            return Gate.on(LOCAL + "change", V2 + "primary.change");
        }
        if (v.betting()) {
            // deal what's drafted — or say what's missing: no ante first, then the betting rules
            UthBetDraft d = v.draft();
            // The ante is checked before the UthLimits rules. Trips without an ante gets its own
            // line.
            if (d.ante() <= 0) {
                return Gate.off("bet", V2 + "primary.deal_plain",
                        d.trips() > 0 ? U + "error.trips_needs_ante" : V2 + "reason.place_ante");
            }
            // The switch has no default, so adding a UthLimits.Problem constant fails to compile
            // until it gets a case here.
            return switch (problem(v, d.ante(), d.trips())) {
                case NONE -> Gate.on("bet", V2 + "primary.deal", d.cost());
                case INVALID ->
                        Gate.off("bet", V2 + "primary.deal_plain", V2 + "reason.place_ante");
                case ANTE_MIN -> Gate.off("bet", V2 + "primary.deal_plain",
                        U + "error.ante_min", v.minAnte());
                case TRIPS_OFF -> Gate.off("bet", V2 + "primary.deal_plain",
                        U + "error.trips_off");
                case TRIPS_MIN -> Gate.off("bet", V2 + "primary.deal_plain",
                        "gui.burmaldaholic.error.bet_too_low", v.tripsMin());
                case WORST_CASE_MAX -> Gate.off("bet", V2 + "primary.deal_plain",
                        U + "error.worst_case_max", v.maxW());
                case INSUFFICIENT_FUNDS ->
                        Gate.off("bet", V2 + "primary.deal_plain",
                                "gui.burmaldaholic.error.insufficient_funds", v.balance());
                case KEEP_FOR_RIVER -> Gate.off("bet", V2 + "primary.deal_plain",
                        U + "error.keep_for_river", d.ante());
            };
        }
        return Gate.off("", V2 + "primary.wait", waitReason(v), waitArgs(v));
    }

    /** Which lock line the wait mode shows (and whether {@link #waitArgs} rides along);
     *  pending players outrank the phase name. */
    public static String waitReason(UthView v) {
        if (!v.inRound()) {
            return U + "waiting_next";
        }
        if (!v.waitingFor().isEmpty()) {
            return V2 + "reason.waiting_for";
        }
        return v.phase() == UthView.Phase.SHOWDOWN
                ? V2 + "reason.showdown"
                : V2 + "reason.dealing";
    }

    /** The waiting-for line's argument: the names being waited on. */
    private static Object[] waitArgs(UthView v) {
        // Arguments ride along only for the waiting-for key. Renaming that key silently drops the
        // names.
        return waitReason(v).endsWith("waiting_for") ? new Object[]{v.waitingFor()} : new Object[0];
    }

    /** The secondary button row. While deciding: every legal decision except the one the
     *  primary already shows. While betting with a bank: leave (banker), back (bank form) or
     *  take the bank seat. Otherwise empty. */
    public static List<Gate> actions(UthView v) {
        List<Gate> out = new ArrayList<>();
        if (v.deciding()) {
            Gate first = primary(v);
            // This list fixes the button order. Excluding first.action() hides the raise or check
            // the primary already shows. When the primary is the fold fallback and fold is not
            // legal, nothing is excluded.
            for (String id : List.of("fold", "check", "bet_3x", "bet_2x", "bet_1x", "bet_4x")) {
                if (v.legal().contains(id) && !id.equals(first.action())) {
                    out.add(decision(id, v));
                }
            }
            return out;
        }
        if (v.betting() && v.bank() != null) {
            // the banker may leave (greyed once already leaving after the round)
            if (v.banker()) {
                out.add(v.bank().leaving()
                        ? Gate.off("leave_bank", "gui.burmaldaholic.uth.pvp.leave_seat",
                        "gui.burmaldaholic.uth.pvp.leaving_after_round")
                        : Gate.on("leave_bank", "gui.burmaldaholic.uth.pvp.leave_seat"));
            } else if (v.bank().form()) {
                out.add(Gate.on("~back", "gui.burmaldaholic.common.back"));
            } else if (v.bank().canTake()) {
                out.add(Gate.on("~bank_form", "gui.burmaldaholic.uth.pvp.take_seat"));
            }
        }
        return out;
    }

    /** The minus stepper: dims at the floor. */
    public static Gate stepMinus(Stepper stepper) {
        return stepper.value() > stepper.min()
                ? Gate.on(STEP_MINUS, PV2 + "step_minus")
                : Gate.off(STEP_MINUS, PV2 + "step_minus", PV2 + "reason.stepper_min",
                stepper.min());
    }

    /** The plus stepper: dims at the ceiling. */
    public static Gate stepPlus(Stepper stepper) {
        return stepper.value() < stepper.max()
                ? Gate.on(STEP_PLUS, PV2 + "step_plus")
                : Gate.off(STEP_PLUS, PV2 + "step_plus", PV2 + "reason.stepper_max",
                stepper.max());
    }

    /** The bank buy-in form's stepper: value held in [minBank, max(minBank, balance)], step
     *  minBank/10 (at least 1); empty unless the form is open for a non-banker while betting. */
    public static Optional<Stepper> stepper(UthView v) {
        if (!v.betting() || v.bank() == null || !v.bank().form() || v.banker()) {
            return Optional.empty();
        }
        long min = v.bank().minBank();
        // The range never inverts: min 1000 with balance 400 gives [1000, 1000].
        long max = Math.max(min, v.balance());
        // min 1000 steps by 100, while min 5 steps by 1, since dividing by 10 would give zero.
        long step = Math.max(1, min / 10);
        // A stored amount outside the range is shown clamped into it.
        return Optional.of(new Stepper("bank", Math.max(min, Math.min(max, v.bank().amount())),
                min, max, step));
    }

    /** A decision button: raises cost their multiple of the player's ante and grey out with
     *  the unaffordable line when the balance can't cover them. */
    private static Gate decision(String id, UthView v) {
        long mult = switch (id) {
            case "bet_1x" -> 1;
            case "bet_2x" -> 2;
            case "bet_3x" -> 3;
            case "bet_4x" -> 4;
            // Non-raise ids such as fold and check carry no cost argument and are always enabled.
            default -> 0;
        };
        if (mult == 0) {
            return Gate.on(id, U + id);
        }
        // Raises are priced off the player's own ante: ante 25 with bet_4x costs 100.
        long cost = mult * v.myAnte();
        if (cost > v.balance()) {
            return new Gate(id, U + id, new Object[]{cost}, false, U + "unaffordable", null);
        }
        return new Gate(id, U + id, new Object[]{cost}, true, null, null);
    }

    /** The betting rules the draft must pass, from {@link UthLimits}. */
    private static UthLimits.Problem problem(UthView v, long ante, long trips) {
        return UthLimits.check(ante, trips, v.minAnte(), v.maxW(), v.tripsOn(),
                v.tripsMin(), v.balance());
    }

    /** Actions shown as dangerous: folding and leaving the bank. */
    public static boolean danger(String action) {
        return action.equals("fold") || action.equals("leave_bank");
    }

    /** Fixed key hints per action; empty when none. */
    public static String key(String action) {
        return switch (action) {
            case "fold" -> "F";
            case "check" -> "C";
            case "bet_3x" -> "3";
            default -> "";
        };
    }
}
