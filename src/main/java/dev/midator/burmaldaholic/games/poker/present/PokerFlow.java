/*
 * Turns a PokerView snapshot into the poker screen's controls. primary picks the single main
 * button, actions builds the secondary buttons, and stepper gives an optional amount control whose
 * buttons come from stepMinus and stepPlus. raisePresets and nextPreset supply quick raise
 * amounts. primary and actions branch on the same seat and turn fields, so each choice appears in
 * only one of them, and bounded amounts go through clamp.
 */
package dev.midator.burmaldaholic.games.poker.present;

import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.TreeSet;

public final class PokerFlow {
    /**
     * The stepper ids and the stake-pick, back and top-up-form ids built below start with LOCAL,
     * which sets them apart from plain action ids such as fold or raise.
     */
    public static final String P = "gui.burmaldaholic.poker.";
    public static final String V2 = P + "v2.";
    public static final String LOCAL = "~";
    public static final String STEP_MINUS = LOCAL + "step_minus";
    public static final String STEP_PLUS = LOCAL + "step_plus";

    private PokerFlow() {
    }

    public record Stepper(String id, long value, long min, long max, long step) {
        public boolean canMinus() {
            return value > min;
        }

        public boolean canPlus() {
            return value < max;
        }

        /**
         * Moves to the next point of a grid anchored at min, with spacing step times multiplier (a
         * multiplier below 1 counts as 1), so an off-grid value snaps onto the grid; any dir not
         * above zero steps down. Example with min 100, step 50: up from 120 gives 150, up from 150
         * gives 200, down from 150 gives 100, down from 210 gives 200. The final clamp lets the
         * top step land on max.
         */
        public long next(int dir, int multiplier) {
            long d = step * Math.max(1, multiplier);
            long v;
            if (dir > 0) v = value >= max ? max : min + ((value - min) / d + 1L) * d;
            else {
                long off = value - min;
                v = off <= 0L ? min : min + ((off - 1L) / d) * d;
            }
            return Math.max(min, Math.min(max, v));
        }
    }

    /**
     * Checks run from most blocking to least, so a disabled table shows the wait label whatever
     * the seat state.
     */
    public static Gate primary(PokerView v) {
        if (!v.enabled()) return Gate.off("", V2 + "primary.wait", "gui.burmaldaholic.error.disabled");
        return switch (v.seat()) {
            case QUEUED -> Gate.off("", P + "sit_down", "msg.burmaldaholic.bots.seat_after_round");
            case NONE -> {
                var l = v.level();
                if (l == null)
                    yield Gate.off("buy_in", V2 + "primary.buy_in", V2 + "reason.pick_stakes");
                if (!l.vipOk()) yield Gate.off("buy_in", V2 + "primary.buy_in", V2 + "reason.vip_stakes");
                // The shown minimum is at least one big blind: buyMin 50 with bb 100 shows 100.
                if (!l.affordable())
                    yield Gate.off("buy_in", V2 + "primary.buy_in", V2 + "reason.buy_in_min",
                            Math.max(l.buyMin(), l.bb()));
                yield Gate.on("buy_in", V2 + "primary.buy_in_amount", clamp(v.buyIn(), l.buyMin(), l.buyMax()));
            }
            case SEATED -> {
                var t = v.turn();
                if (t != null) {
                    // When raising is allowed the raise is the main button and check or call moves
                    // to the list from actions; otherwise check or call becomes the main button.
                    if (t.canRaise()) {
                        if (t.raiseIsAllIn()) yield Gate.on("all_in", P + "all_in", t.maxTo());
                        yield Gate.on("raise", t.isBet() ? V2 + "bet_to" : P + "raise_to",
                                clamp(t.raiseTo(), t.minTo(), t.maxTo()));
                    }
                    if (t.canCheck()) yield Gate.on("check", P + "check");
                    // An all-in call shows the total committed, bet plus remaining stack, because
                    // toCall may be more than the stack holds.
                    if (t.callIsAllIn()) yield Gate.on("call", P + "all_in", t.myBet() + t.myStack());
                    yield Gate.on("call", P + "call", t.toCall());
                }
                if (v.topUpForm()) {
                    if (v.canTopUp() && v.topMax() > 0)
                        yield Gate.on("top_up", V2 + "primary.top_up", clamp(v.topUp(), 1, v.topMax()));
                    yield Gate.off("top_up", P + "top_up", V2 + "reason.no_top_up");
                }
                if (v.sittingOut()) yield Gate.on("sit_in", P + "sit_in");
                yield Gate.off("", V2 + "primary.wait", waitReason(v), waitArgs(v));
            }
        };
    }

    /**
     * The first matching condition wins, so a pending leave outranks every other reason.
     */
    public static String waitReason(PokerView v) {
        if (v.leaving()) return "msg.burmaldaholic.poker.leaving_after_hand";
        if (v.players() < 2) return "gui.burmaldaholic.common.waiting_players";
        if (v.live() && !v.waitingFor().isEmpty()) return V2 + "reason.waiting_for";
        if (v.presenting()) return P + "showdown";
        if (v.nextHandIn() >= 0) return P + "next_hand_in";
        return P + "waiting_hand";
    }

    /**
     * Recomputes the key and matches its suffix to attach the one argument the waiting_for and
     * next_hand_in messages take; other keys get none.
     */
    private static Object[] waitArgs(PokerView v) {
        String key = waitReason(v);
        if (key.endsWith("waiting_for")) return new Object[]{v.waitingFor()};
        if (key.endsWith("next_hand_in")) return new Object[]{(long) v.nextHandIn()};
        return new Object[0];
    }

    public static List<Gate> actions(PokerView v) {
        return actions(v, false);
    }

    public static boolean pickingStakes(PokerView v) {
        return v.enabled() && v.seat() == PokerView.Seat.NONE && v.level() == null;
    }

    /**
     * Buttons keep the order they are added in. With a turn, fold appears only when checking isn't
     * possible, and check or call only when a raise already holds the main button.
     */
    public static List<Gate> actions(PokerView v, boolean shortStakes) {
        var out = new ArrayList<Gate>();
        if (!v.enabled()) return out;
        switch (v.seat()) {
            case QUEUED -> out.add(Gate.on("stand_up", V2 + "leave_queue"));
            case NONE -> {
                if (v.level() == null) {
                    // Every level gets a pick button, even one that can't be chosen; those are
                    // disabled with the same reasons primary gives.
                    for (var l : v.levels()) {
                        String id = "~pick:" + l.id();
                        Object[] args = {l.sb(), l.bb()};
                        String label = shortStakes ? V2 + "stakes_short." + l.id() : P + "stakes." + l.id();
                        if (!l.vipOk())
                            out.add(new Gate(id, label, args, false, V2 + "reason.vip_stakes", null));
                        else if (!l.affordable())
                            out.add(new Gate(id, label, args, false, V2 + "reason.buy_in_min",
                                    new Object[]{Math.max(l.buyMin(), l.bb())}));
                        else
                            out.add(new Gate(id, label, args, true, null, null));
                    }
                } else if (!v.fixedStake()) {
                    out.add(Gate.on("~back", "gui.burmaldaholic.common.back"));
                }
            }
            case SEATED -> {
                var t = v.turn();
                if (t != null) {
                    if (!t.canCheck()) out.add(Gate.on("fold", P + "fold"));
                    if (t.canRaise()) {
                        if (t.canCheck()) out.add(Gate.on("check", P + "check"));
                        else if (t.callIsAllIn()) out.add(Gate.on("call", P + "all_in", t.myBet() + t.myStack()));
                        else out.add(Gate.on("call", P + "call", t.toCall()));
                    }
                } else if (v.topUpForm()) {
                    out.add(Gate.on("~back", "gui.burmaldaholic.common.back"));
                } else {
                    if (!v.sittingOut()) out.add(Gate.on("sit_out", P + "sit_out"));
                    if (v.canTopUp() && v.topMax() > 0)
                        out.add(Gate.on("~top_up_form", P + "top_up"));
                    else
                        out.add(Gate.off("~top_up_form", P + "top_up", V2 + "reason.no_top_up"));
                    if (v.leaving())
                        out.add(Gate.off("stand_up", P + "stand_up", "msg.burmaldaholic.poker.leaving_after_hand"));
                    else out.add(Gate.on("stand_up", P + "stand_up"));
                }
            }
        }
        return out;
    }

    public static Gate stepMinus(Stepper s) {
        return s.canMinus() ? Gate.on(STEP_MINUS, V2 + "step_minus")
                : Gate.off(STEP_MINUS, V2 + "step_minus", V2 + "reason.stepper_min", s.min());
    }

    public static Gate stepPlus(Stepper s) {
        return s.canPlus() ? Gate.on(STEP_PLUS, V2 + "step_plus")
                : Gate.off(STEP_PLUS, V2 + "step_plus", V2 + "reason.stepper_max", s.max());
    }

    /**
     * Offers a buy-in, raise or top-up control under the same conditions primary uses for those
     * buttons, starting from the same clamped value; the step is one big blind, at least 1.
     */
    public static Optional<Stepper> stepper(PokerView v) {
        if (!v.enabled()) return Optional.empty();
        if (v.seat() == PokerView.Seat.NONE && v.level() != null) {
            if (v.level().vipOk() && v.level().affordable()) {
                var l = v.level();
                return Optional.of(new Stepper("buy_in", clamp(v.buyIn(), l.buyMin(), l.buyMax()),
                        l.buyMin(), l.buyMax(), Math.max(1, l.bb())));
            }
            return Optional.empty();
        }
        // This also rules out a queued seat and a seat still picking stakes.
        if (!v.seated()) return Optional.empty();
        var t = v.turn();
        if (t != null) {
            if (!t.canRaise()) return Optional.empty();
            return Optional.of(new Stepper("raise", clamp(t.raiseTo(), t.minTo(), t.maxTo()),
                    t.minTo(), t.maxTo(), Math.max(1, t.bb())));
        }
        if (v.topUpForm() && v.canTopUp() && v.topMax() > 0) {
            long step = v.level() == null ? 1 : Math.max(1, v.level().bb());
            return Optional.of(new Stepper("top_up", clamp(v.topUp(), 1, v.topMax()),
                    1, v.topMax(), step));
        }
        return Optional.empty();
    }

    /**
     * Returns sorted, duplicate-free raise targets: minTo, half, three-quarter and full pot, then
     * maxTo. With no bet, fraction x of the pot is the target; facing a bet it is currentBet plus
     * x times the pot after calling. Example: pot 100, no bet, minTo 20, maxTo 500 gives 20, 50,
     * 75, 100, 500.
     */
    public static long[] raisePresets(PokerView.Turn t) {
        double[] f = {0.5, 0.75, 1.0};
        var set = new TreeSet<Long>();
        set.add(t.minTo());
        for (double x : f) {
            long to = t.currentBet() == 0
                    ? Math.round(t.pot() * x)
                    : Math.round(t.currentBet() + x * (t.pot() + t.toCall()));
            set.add(clamp(to, t.minTo(), t.maxTo()));
        }
        set.add(t.maxTo());
        return set.stream().mapToLong(Long::longValue).toArray();
    }

    /**
     * Cycles through the presets: returns the smallest one above value, and wraps to the first
     * once value reaches the largest.
     */
    public static long nextPreset(PokerView.Turn t, long value) {
        long[] p = raisePresets(t);
        for (long x : p) if (x > value) return x;
        return p[0];
    }

    public static boolean danger(String action) {
        return action.equals("fold") || action.equals("stand_up");
    }

    /**
     * Call and check share C, and raise and all-in share R; any other action maps to an empty
     * string.
     */
    public static String key(String action) {
        return switch (action) {
            case "fold" -> "F";
            case "check", "call" -> "C";
            case "raise", "all_in" -> "R";
            default -> "";
        };
    }

    /**
     * The upper bound is raised to min first, so an inverted range returns min: clamp(5, 10, 3) is
     * 10.
     */
    static long clamp(long v, long min, long max) {
        return Math.max(min, Math.min(Math.max(min, max), v));
    }
}
