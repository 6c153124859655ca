package dev.midator.burmaldaholic.core.ui.v2;

import java.util.List;

/**
 * Consistency checks over one flow view: every disabled gate carries a reason, the flow
 * is never stuck (some enabled control or a waiting-state reason on the primary), and a
 * seated player with betting open and enough balance has at least one enabled chip.
 */
public final class FlowCheck {
    private FlowCheck() {
    }

    /** Waiting-state reason keys that justify "everything off". */
    public static final List<String> WAITING_REASONS = List.of("gui.burmaldaholic.core.v2.reason.waiting_for",
            "gui.burmaldaholic.core.v2.reason.bets_open_in", "gui.burmaldaholic.core.v2.reason.round_in_progress",
            "gui.burmaldaholic.core.v2.reason.bets_closed", "gui.burmaldaholic.core.v2.reason.spinning",
            "gui.burmaldaholic.core.v2.reason.rolling", "gui.burmaldaholic.core.v2.reason.dealing",
            "gui.burmaldaholic.core.v2.reason.table_full", "gui.burmaldaholic.core.v2.reason.not_enough_min");

    public static <V> List<String> problems(Flow<V> flow, V view) {
        var out = new java.util.ArrayList<String>();
        List<Gate> all = new java.util.ArrayList<>();
        Gate primary = flow.primary(view);
        // Stops early because the stuck check below reads the primary's reason.
        if (primary == null) {
            out.add("primary is null");
            return out;
        }
        all.add(primary);
        all.addAll(flow.actions(view));
        BetView bet = flow.bet(view);
        boolean chipOn = false;
        if (bet != null) {
            for (long d : bet.chips()) {
                Gate g = flow.chip(d, view);
                all.add(g);
                // Remembers whether any chip is enabled for the balance check below.
                chipOn |= g.enabled();
            }
            for (String t : BetGates.TOOLS) all.add(flow.tool(t, view));
        }
        for (Gate g : all)
            if (!g.enabled() && (g.reasonKey() == null || g.reasonKey().isEmpty()))
                out.add("disabled without reason: " + g.labelKey());
        boolean anyOn = all.stream().anyMatch(Gate::enabled);
        // With every gate off, the primary's reason must say the flow is waiting, or the player
        // cannot proceed.
        if (!anyOn) {
            String r = primary.reasonKey();
            // Game-specific waiting keys are recognised by name.
            if (r == null || (!WAITING_REASONS.contains(r) && !isGameWaitingReason(r)))
                out.add("stuck: nothing enabled and the primary's reason '" + r + "' is not a waiting reason");
        }
        long[] offered = bet == null ? new long[0] : bet.chips();
        // Reported only when no chip is offered or the first offered denomination fits under
        // roomUnderMax.
        if (bet != null && bet.seated() && bet.bettingOpen() && bet.balance() >= bet.min() && !chipOn &&
                (offered.length == 0 || offered[0] <= bet.roomUnderMax()))
            out.add("seated, betting open, balance " + bet.balance() + " ≥ min " + bet.min() + " but no chip is enabled");
        return out;
    }

    // A game-state waiting reason is any key whose part after ".reason." starts with "wait".
    private static boolean isGameWaitingReason(String key) {
        // Uses the last ".reason." so a namespaced key works: "x.reason.waiting_dealer" yields
        // "waiting_dealer", which qualifies.
        int i = key.lastIndexOf(".reason.");
        return i >= 0 && key.substring(i + ".reason.".length()).startsWith("wait");
    }
}
