/*
 * Turns a CrapsView snapshot into what the craps screen shows and sends: gates for the primary
 * button, the chips and the undo/clear tools, a two-line status, hover text, and the action a
 * layout click produces. The class holds no state, so each method can be recomputed on every
 * refresh from the view alone plus CrapsLayout lookups. FLOW adapts these methods to the shared
 * Flow interface, and its bet summary opens betting exactly when chips(v) is enabled. A click
 * resolves through CrapsLayout to a spot kind and then becomes a flat bet, odds on an existing
 * bet, or an error key with arguments.
 */
package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.LinkedHashMap;
import java.util.Map;

import org.jspecify.annotations.Nullable;

public final class CrapsFlow {

    /**
     * Prefix for this game's message keys; K.replace("craps", "core") swaps that segment to reach
     * shared core keys such as sit, chip and not-enough-min.
     */
    public static final String K = "gui.burmaldaholic.craps.v2.";

    private CrapsFlow() {}

    public record Line(String key, Object... args) {}

    public record Status(Line line1, Line line2) {}

    /**
     * Result of a layout click. Action "bet" carries kind and amount, and "odds" carries the
     * target betId and amount. An empty action means nothing is sent, and errorKey with errorArgs
     * explains why. betId is -1 where no existing bet is targeted.
     */
    public record Click(String action, String kind, int betId, long amount, String errorKey, Object[] errorArgs) {
        public static Click bet(String kind, long amount) { return new Click("bet", kind, -1, amount, null, new Object[0]); }
        public static Click odds(int betId, long amount) { return new Click("odds", "", betId, amount, null, new Object[0]); }
        public static Click error(String key, Object... args) { return new Click("", "", -1, 0, key, args); }

        public boolean sends() { return !action.isEmpty(); }
    }

    /**
     * Checks run in priority order and the first match wins: disabled, then the sit button while
     * unseated, then rolling, then a come-out player with no pass or don't-pass bet who cannot
     * roll or cover the minimum, then the shooter's own states, then waiting on another or absent
     * shooter.
     */
    public static Gate primary(CrapsView v) {
        if (!v.enabled()) {
            return Gate.off("roll", K + "primary.roll", K + "reason.disabled");
        }
        if (!v.seated()) {
            if (!v.seatFree()) return Gate.off("sit", K.replace("craps", "core") + "primary.sit", K.replace("craps", "core") + "reason.table_full");
            if (v.balance() < v.min()) {
                return Gate.off("sit", K.replace("craps", "core") + "primary.sit", K.replace("craps", "core") + "reason.not_enough_min", v.min());
            }
            return Gate.on("sit", K.replace("craps", "core") + "primary.sit");
        }
        if (v.rolling()) {
            return Gate.off("roll", K + "primary.roll", K.replace("craps", "core") + "reason.rolling");
        }
        boolean hasLine = v.mine().stream().anyMatch(b -> b.kind().equals("pass") || b.kind().equals("dont_pass"));
        if (v.comeOut() && !hasLine && !v.canRoll() && v.balance() < v.min()) {
            return Gate.off("roll", K + "primary.roll", K.replace("craps", "core") + "reason.not_enough_min", v.min());
        }
        if (v.youShoot()) {
            if (v.canRoll()) {
                return v.settling()
                        ? Gate.off("roll", K + "primary.roll", K + "reason.wait_settling")
                        : Gate.on("roll", K + "primary.roll");
            }
            if (v.needLine()) return Gate.off("roll", K + "primary.roll", K + "reason.need_line");
            // A non-negative windowSeconds means the betting window is still counting down, and
            // those seconds become the message argument.
            if (v.windowSeconds() >= 0) return Gate.off("roll", K + "primary.roll", K + "reason.wait_roll", v.windowSeconds());
            return Gate.off("roll", K + "primary.roll", K + "reason.wait_settling");
        }
        if (v.shooter().isEmpty()) {
            if (v.balance() < v.min()) {
                return Gate.off("roll", K + "primary.roll", K.replace("craps", "core") + "reason.not_enough_min", v.min());
            }
            return Gate.off("roll", K + "primary.roll", K + "reason.no_shooter");
        }
        return Gate.off("roll", K + "primary.roll", K + "reason.waiting_for", v.shooter());
    }

    /**
     * Chips are enabled if either kind of bet is possible. A flat bet needs the minimum and at
     * least one allowed kind, while an odds bet needs only a positive balance and a target. For
     * example, balance 5 with minimum 10 still enables chips when an odds target exists.
     */
    public static Gate chips(CrapsView v) {
        if (!v.enabled()) {
            return Gate.off("chip", K.replace("craps", "core") + "chip", K + "reason.disabled");
        }
        if (!v.seated() && !v.seatFree()) {
            return Gate.off("chip", K.replace("craps", "core") + "chip", K.replace("craps", "core") + "reason.table_full");
        }
        boolean flat = v.balance() >= v.min() && !v.allowed().isEmpty();
        boolean odds = v.balance() > 0
                && !v.oddsTargets().isEmpty();
        if (flat || odds) return Gate.on("chip", K.replace("craps", "core") + "chip");
        if (v.balance() < v.min()) {
            return Gate.off("chip", K.replace("craps", "core") + "chip", K.replace("craps", "core") + "reason.not_enough_min", v.min());
        }
        return Gate.off("chip", K.replace("craps", "core") + "chip", K + "reason.all_down");
    }

    /**
     * Only "undo" and "clear" are known ids. Rolling blocks both first, and after that both share
     * the single canUndo flag.
     */
    public static Gate tool(String id, CrapsView v) {
        String label = "clear".equals(id) ? K.replace("craps", "core") + "tool.clear" : K.replace("craps", "core") + "tool.undo";
        if (!"undo".equals(id) && !"clear".equals(id)) return Gate.off(id, label, K + "reason.no_tool");
        if (v.rolling()) return Gate.off(id, label, K.replace("craps", "core") + "reason.rolling");
        if (v.canUndo()) return Gate.on(id, label);
        return Gate.off(id, label, "gui.burmaldaholic.craps.nothing_to_undo");
    }

    public static final Flow<CrapsView> FLOW = new Flow<CrapsView>() {
        @Override public Gate primary(CrapsView v) { return CrapsFlow.primary(v); }
        @Override public BetView bet(CrapsView v) {
            Map<String, Long> spots = new LinkedHashMap<>();
            for (CrapsView.BetPub b : v.mine()) {
                // Bets are grouped by kind plus "@point" when they carry a point, and stakes are
                // summed. Come bets of 10 and 20 on 6 both land on "come@6" as 30, while a come
                // bet without a point stays "come".
                spots.merge(b.kind() + (b.point() != 0 ? "@" + b.point() : ""), b.staked(), Long::sum);
            }
            // Prefers the betting-window countdown and falls back to the shooter's roll countdown;
            // the value is clamped to int range below.
            long secs = v.windowSeconds() >= 0 ? v.windowSeconds() : v.rollSeconds();

            return BetView.builder().seated(v.seated()).canSit(v.seatFree())
                    .phase(BetView.Phase.BETTING).bettingOpen(chips(v).enabled()).limits(v.min(), v.max())
                    .balance(v.balance()).myTotal(v.myTotal())
                    .spots(spots).canUndo(v.canUndo()).canClear(v.canUndo())
                    .waitingFor(v.youShoot() ? "" : v.shooter())
                    .secondsLeft((int) Math.min(Integer.MAX_VALUE, secs))
                    .build();
        }
        // Starts from the general chip gate so disabled or full tables keep their reason, then
        // rejects a denomination above the balance. An enabled gate carries the denomination as
        // its argument.
        @Override public Gate chip(long denom, CrapsView v) {
            Gate g = chips(v);
            if (!g.enabled()) return g;
            if (denom > v.balance())
                return Gate.off("chip", K.replace("craps", "core") + "chip", K.replace("craps", "core") + "reason.not_enough");
            return new Gate("chip", K.replace("craps", "core") + "chip", new Object[]{denom}, true, null, null);
        }
        @Override public Gate tool(String id, CrapsView v) { return CrapsFlow.tool(id, v); }
    };

    /**
     * The first line shows the come-out or the point. The second line takes the first matching
     * case, so rolling outranks an open betting window, which in turn outranks the shooter's roll
     * prompts.
     */
    public static Status status(CrapsView v) {
        Line one = v.point() == 0
                ? new Line(K + "status.come_out")
                : new Line(K + "status.point", v.point());
        Line two;
        if (!v.seated()) two = new Line(K + "status.sit_or_bet");
        else if (v.rolling()) two = new Line(K + "status.rolling", v.shooter());
        else if (v.youShoot() && v.needLine()) two = new Line(K + "reason.need_line");
        else if (v.windowSeconds() >= 0) two = new Line(K + "status.bets_close_in", v.windowSeconds());
        else if (v.youShoot() && v.canRoll() && v.rollSeconds() >= 0) two = new Line(K + "status.roll_in", v.rollSeconds());
        else if (v.youShoot() && v.canRoll()) two = new Line(K + "status.your_roll");
        else if (!v.shooter().isEmpty() && !v.youShoot()) two = new Line(K + "reason.waiting_for", v.shooter());
        else if (v.comeOut() && v.mine().isEmpty()) two = new Line(K + "status.bet_pass");
        else two = new Line(K + "status.click_layout");
        return new Status(one, two);
    }


    public static Click click(CrapsView v, String spotId, long chip) {
        if (!v.enabled()) return Click.error(K + "reason.disabled");
        if (v.rolling()) return Click.error(K.replace("craps", "core") + "reason.rolling");
        String kind = CrapsLayout.kindOf(spotId);
        if ("point".equals(kind)) {
            int p = CrapsLayout.pointOf(spotId);
            CrapsView.BetPub target = null;
            // Picks an odds target on the clicked point among come and don't-come bets. Once a
            // come bet is chosen, a later don't-come bet cannot replace it, so come wins when both
            // exist.
            for (CrapsView.BetPub b : v.oddsTargets())
                if (b.point() == p && ("come".equals(b.kind()) || "dont_come".equals(b.kind())))
                    if (target == null || "come".equals(b.kind())) target = b;
            if (target != null) return odds(target, chip, v);
            return Click.error(v.comeOut() ? K + "reason.point_box_come_out" : K + "reason.point_box");
        }
        // Pass odds need a pass bet with room left. A pass bet without room while a point is on
        // reads as full; otherwise the message says whether a point or a pass bet is missing.
        if ("pass_odds".equals(kind)) {
            CrapsView.BetPub target = lineBet(v, "pass");
            if (target != null && target.room() > 0) return odds(target, chip, v);
            if (target != null && v.point() != 0) return Click.error(K + "reason.odds_full");
            return Click.error(v.comeOut() ? K + "reason.odds_need_point"
                    : K + "reason.odds_need_pass");
        }
        // Kinds not open for a flat bet fall back to adding odds to an existing pointless bet of
        // that kind, and then to a kind-specific explanation.
        if (v.allowed(kind)) return flat(v, kind, chip);
        CrapsView.BetPub target = null;
        for (CrapsView.BetPub b : v.oddsTargets()) if (b.kind().equals(kind) && b.point() == 0) target = b;
        if (target != null) return odds(target, chip, v);
        return switch (kind) {
            case "pass", "dont_pass" -> v.point() != 0
                    ? Click.error("gui.burmaldaholic.craps.line_only_come_out")
                    : Click.error(K + "reason.already_placed");
            case "come", "dont_come" -> v.point() == 0
                    ? Click.error(K + "reason.come_needs_point")
                    : Click.error(K + "reason.already_placed");
            case "field" -> Click.error(K + "reason.already_placed");
            default -> Click.error("gui.burmaldaholic.error.invalid_bet_position");
        };
    }

    /**
     * The balance must cover both the minimum and the chip. The amount is raised to the minimum
     * and capped by any positive maximum: minimum 5, maximum 100, chip 250 and balance 300 give
     * 100.
     */
    private static Click flat(CrapsView v, String kind, long chip) {
        if (v.balance() < v.min() || v.balance() < chip)
            return Click.error(K + "reason.not_enough", Math.max(v.min(), chip));
        long amount = Math.max(v.min(), chip);
        if (v.max() > 0 && amount > v.max()) amount = v.max();
        return Click.bet(kind, amount);
    }

    /**
     * Rounds the chip down to the bet's unit (a unit below 1 counts as 1), but to no less than one
     * unit, then caps it at the room rounded down to the unit. Unit 5, chip 12 and room 7 turn 12
     * into 10, then cap it at 5. With room 4 the cap is 0, so the odds are reported full before
     * the balance is checked.
     */
    private static Click odds(CrapsView.BetPub b, long chip, CrapsView v) {
        long unit = Math.max(1, b.unit());
        long amount = Math.max(unit, chip / unit * unit);
        amount = Math.min(amount, (b.room() / unit) * unit);
        if (amount <= 0) return Click.error(K + "reason.odds_full");
        if (amount > v.balance()) return Click.error(K + "reason.not_enough", amount);
        return Click.odds(b.id(), amount);
    }

    /**
     * Returns the first of the player's bets of this kind that has no point, or null if none
     * exists.
     */
    private static CrapsView.BetPub lineBet(CrapsView v, String kind) {
        for (CrapsView.BetPub b : v.mine()) if (b.kind().equals(kind) && b.point() == 0) return b;
        return null;
    }

    /**
     * Gives a notice when a sent flat bet used a chip below the minimum, since flat() raised it to
     * the minimum; returns null otherwise.
     */
    public static @Nullable Line minRaised(CrapsView v, Click c, long chip) {
        if (c.sends() && "bet".equals(c.action()) && chip < v.min())
            return new Line(K + "reason.min_raised", v.min());
        return null;
    }

    /**
     * Hover keys are "hover." plus the spot kind, and point spots pass their point number as the
     * argument.
     */
    public static Line hover(String spotId, CrapsView v) {
        String kind = CrapsLayout.kindOf(spotId);
        return switch (kind) {
            case "point" -> new Line(K + "hover.point", CrapsLayout.pointOf(spotId));
            case "pass_odds" -> new Line(K + "hover.pass_odds");
            default -> new Line(K + "hover." + kind);
        };
    }

}
