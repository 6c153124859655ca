/*
 * Turns an ExtrasView into the enabled or disabled state, with a reason, of each button on an
 * extras screen, plus the hint shown under it. A view is in bet mode when it carries a BetView and
 * in stake mode when it does not. primary checks the busy state first, then that mode's own rule,
 * and lets a block key override an enabled result. actions adds the stake steppers only in stake
 * mode. One shared instance exists per game.
 */
package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.ui.v2.BetGates;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.List;
import java.util.Optional;

/**
 * The shared flow of the extras screens: one primary action per game, stake steppers when there is no bet, and the
 * wager hints. The per-game differences are the action, its label and the busy reason.
 */
public final class ExtrasFlow implements Flow<ExtrasView> {

    /**
     * Action ids of the stake steppers, separate from their translation keys; actions returns them
     * as the minus and plus gates.
     */
    public static final String MINUS = "stake_minus";
    public static final String PLUS = "stake_plus";

    /**
     * Each instance pairs an action id with its primary label and the reason shown while busy.
     * WHEEL and DICE take their busy reasons from the core key set instead of ExtrasKeys.
     */
    public static final ExtrasFlow PLINKO = new ExtrasFlow("drop",
            ExtrasKeys.DROP, ExtrasKeys.REASON_DROPPING);
    public static final ExtrasFlow WHEEL = new ExtrasFlow("spin",
            ExtrasKeys.SPIN, "gui.burmaldaholic.core.v2.reason.spinning");
    public static final ExtrasFlow COIN = new ExtrasFlow("flip",
            ExtrasKeys.FLIP, ExtrasKeys.REASON_FLIPPING);
    public static final ExtrasFlow DICE = new ExtrasFlow("roll",
            ExtrasKeys.ROLL, "gui.burmaldaholic.core.v2.reason.rolling");

    private final String action;
    private final String labelKey;
    private final String busyKey;

    public ExtrasFlow(String action, String labelKey, String busyKey) {
        this.action = action;
        this.labelKey = labelKey;
        this.busyKey = busyKey;
    }

    public String action() {
        return action;
    }

    @Override
    public Gate primary(ExtrasView v) {
        // Busy is checked first, so a running round disables the primary whatever the stake, bet
        // or block key.
        if (v.busy()) return Gate.off(action, labelKey, busyKey);
        BetView b = v.bet();
        Gate g;
        // Stake mode: a stake of 0 disables with the no-item reason, and any positive stake
        // enables.
        if (b == null) {
            g = v.stake() > 0 ? Gate.on(action, labelKey)
                    : Gate.off(action, labelKey, ExtrasKeys.REASON_NO_ITEM);
        } else if (b.myTotal() > b.balance()) {
            // Placed chips above the balance disable the primary before BetGates is asked, e.g.
            // myTotal 50 against balance 30 gives not_enough.
            g = Gate.off(action, labelKey, "gui.burmaldaholic.core.v2.reason.not_enough");
        } else {
            g = BetGates.primary(action, labelKey, b);
        }
        // A block key disables an otherwise enabled primary, with the block key as the reason.
        return g.enabled() && v.blockKey() != null ? Gate.off(action, labelKey, v.blockKey()) : g;
    }

    @Override
    public List<Gate> actions(ExtrasView v) {
        // Steppers appear only in stake mode with a positive maximum. With stake 1 and max 5,
        // minus is off with stake_min and plus is on.
        if (v.bet() != null || v.stakeMax() <= 0) return List.of();
        Gate minus = v.busy() ? Gate.off(MINUS, "gui.burmaldaholic.extras.v2.stake.minus", busyKey)
                : v.stake() <= 1
                        ? Gate.off(MINUS, "gui.burmaldaholic.extras.v2.stake.minus", ExtrasKeys.REASON_STAKE_MIN)
                        : Gate.on(MINUS, "gui.burmaldaholic.extras.v2.stake.minus");
        Gate plus = v.busy() ? Gate.off(PLUS, "gui.burmaldaholic.extras.v2.stake.plus", busyKey)
                : v.stake() >= v.stakeMax()
                        ? Gate.off(PLUS, "gui.burmaldaholic.extras.v2.stake.plus", ExtrasKeys.REASON_STAKE_MAX)
                        : Gate.on(PLUS, "gui.burmaldaholic.extras.v2.stake.plus");
        return List.of(minus, plus);
    }

    @Override
    public BetView bet(ExtrasView v) {
        return v.bet();
    }

    /** Hints only for an idle screen with a bet: place chips first, then the possible win. */
    @Override
    public Optional<String> hintKey(ExtrasView v) {
        if (v.busy()) return Optional.empty();
        if (v.bet() == null) {
            return Optional.empty();
        }
        // A bet with no chips placed asks for chips first; the win hint shows only once chips
        // exist and winUpTo is positive.
        if (v.bet().myTotal() <= 0) return Optional.of(ExtrasKeys.HINT_CHIPS);
        return v.winUpTo() > 0 ? Optional.of(ExtrasKeys.HINT_WIN_UP_TO) : Optional.empty();
    }

    @Override
    public Object[] hintArgs(ExtrasView v) {
        // The arguments are built even when no hint is shown; winUpTo is the single value the
        // win-up-to hint formats.
        return new Object[]{v.winUpTo()};
    }
}
