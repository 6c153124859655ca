package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.List;
import java.util.Optional;

/**
 * The scratch-card mapping for the shared v2 framework ({@link Flow}). Declares:
 *
 * <ul>
 *   <li>{@link #primary}: <b>scratch all</b> when a card is playable, <b>next card</b> when a fresh one is
 *       available, else <b>buy</b>; disabled while revealing or when the purchase isn't possible</li>
 *   <li>{@link #actions}: the kind toggle (basic/gold)</li>
 *   <li>{@link #hintKey}: "scratch to reveal" while a card is playable and not revealing</li>
 * </ul>
 */
public final class ScratchFlow implements Flow<ScratchFlow.View> {

    public static final ScratchFlow INSTANCE = new ScratchFlow();

    /**
     * The model summary. {@code fresh} is how many cards can be drawn right now.
     */
    public record View(boolean playable, boolean revealing, int fresh, long price, boolean canBuy, long balance, boolean gold) {}

    public static final String ALL = "all";
    public static final String NEW = "new";
    public static final String BUY = "buy";
    public static final String BASIC = "kind.basic";
    public static final String GOLD = "kind.gold";

    @Override
    public Gate primary(View v) {
        // Revealing is checked first, so even a playable card shows scratch-all disabled until the
        // reveal ends.
        if (v.revealing()) return Gate.off(ALL, "gui.burmaldaholic.extras.v2.primary.scratch_all",
                "gui.burmaldaholic.extras.v2.reason.wait_scratch");
        if (v.playable()) return Gate.on(ALL, "gui.burmaldaholic.extras.v2.primary.scratch_all");
        // An already available card takes precedence over buying a new one.
        if (v.fresh() > 0) return Gate.on(NEW, "gui.burmaldaholic.extras.v2.primary.next_card");
        // Buying needs both canBuy and a balance covering the price.
        if (v.canBuy() && v.balance() >= v.price())
            return Gate.on(BUY, "gui.burmaldaholic.extras.v2.primary.buy", v.price());
        // can't buy: show the button disabled with a reason
        return new Gate(BUY, "gui.burmaldaholic.extras.v2.primary.buy", new Object[]{v.price()},
                false, "gui.burmaldaholic.core.v2.reason.not_enough", new Object[]{v.price()});
    }

    @Override
    public List<Gate> actions(View v) {
        // The two current flags are complementary, so exactly one toggle is disabled as the
        // current kind unless a reveal locks both.
        return List.of(kind(BASIC, "gui.burmaldaholic.extras.scratch.kind.basic", !v.gold(), v),
                kind(GOLD, "gui.burmaldaholic.extras.scratch.kind.gold", v.gold(), v));
    }

    /** A kind toggle: locked while revealing, disabled when it is already the current kind. */
    private static Gate kind(String action, String label, boolean current, View v) {
        // Checked before current, so during a reveal both toggles report the wait reason.
        if (v.revealing()) return Gate.off(action, label, "gui.burmaldaholic.extras.v2.reason.wait_scratch");
        if (current) return Gate.off(action, label, "gui.burmaldaholic.extras.v2.reason.ticket_current");
        return Gate.on(action, label);
    }

    @Override
    public Optional<String> hintKey(View v) {
        return v.playable() && !v.revealing()
                ? Optional.of("gui.burmaldaholic.extras.v2.hint.scratch")
                : Optional.empty();
    }
}
