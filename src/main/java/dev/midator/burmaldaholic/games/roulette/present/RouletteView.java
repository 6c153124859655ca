/*
 * Combines a roulette flow snapshot with the player's own stakes per spot into a generic bet-panel
 * model, and keeps all three in one immutable value. `of` builds the panel from the same stakes
 * map it stores.
 */
package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public record RouletteView(RouletteFlow.View flow, BetView bet, Map<Spot, Long> mine) {
    /**
     * Copying into a LinkedHashMap keeps the caller's iteration order, and later changes to the
     * caller's map cannot reach this record.
     */
    public RouletteView { mine = Collections.unmodifiableMap(new LinkedHashMap<>(mine)); }

    public static BetView betView(RouletteFlow.View v, Map<Spot, Long> mine) {
        var b = BetView.builder().seated(v.seated()).canSit(!v.tableFull())
                .phase(switch (v.phase()) {
                    case BETTING -> BetView.Phase.BETTING;
                    case NO_MORE_BETS -> BetView.Phase.LOCKED;
                    case SPIN -> BetView.Phase.ACTING;
                    case RESULT -> BetView.Phase.SETTLING;
                })
                .bettingOpen(v.bettingOpen()).limits(v.min(), v.max()).balance(v.balance())
                .myTotal(v.total())
                .canUndo(v.bettingOpen() && v.total() > 0).canClear(v.bettingOpen() && v.total() > 0)
                .rebet(v.canRebet(), v.rebetAmount())
                .canDouble(v.bettingOpen() && v.total() > 0)
                .secondsLeft(v.secondsLeft());
        mine.forEach((s, a) -> b.spot(s.key(), a));
        return b.build();
    }

    public static RouletteView of(RouletteFlow.View v, Map<Spot, Long> mine) {
        return new RouletteView(v, betView(v, mine), mine);
    }

    public List<Spot> spots() { return List.copyOf(mine.keySet()); }
}
