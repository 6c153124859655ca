/*
 * Decides which dock buttons the slot screen shows, and whether each is enabled, from a SlotView
 * snapshot alone. primary picks the single main button, while secondary builds the buy, autoplay,
 * turbo and showdown gates in that fixed order. actions passes those through, or the compact
 * instance folds them into one MORE toggle. betDown and betUp are separate static helpers that
 * always return a gate, and the hint methods describe the bet as coin times a BetSplit multiplier.
 */
package dev.midator.burmaldaholic.games.slots.v2.present;

import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/** Which dock buttons the slot screen shows and whether each is enabled. */
public final class SlotFlow implements Flow<SlotView> {

	/**
	 * Both instances hold no state except the compact flag, so they can be shared; INSTANCE lays
	 * every secondary action on the dock.
	 */
	public static final SlotFlow INSTANCE = new SlotFlow(false);
	public static final SlotFlow COMPACT = new SlotFlow(true);

	public static final String SPIN = "spin";
	public static final String SKIP = "skip";
	public static final String STOP_AUTO = "stop_auto";
	public static final String BUY = "buy";
	public static final String AUTO = "auto";
	public static final String TURBO = "turbo";
	public static final String SHOWDOWN = "showdown";

	public static final String BET_DOWN = "bet_down";
	public static final String BET_UP = "bet_up";

	/** the narrow width's one toggle that opens the overflow menu */
	public static final String MORE = "more";

	private static final String KEY_PREFIX = "gui.burmaldaholic.slots.";

	private final boolean compact;

	private SlotFlow(boolean compact) {
		this.compact = compact;
	}

	/** whether the overflow actions are behind the {@link #MORE} toggle instead of on the dock */
	public boolean compact() {
		return compact;
	}

	@Override
	public Gate primary(SlotView view) {
		// The order of checks is the priority: a running autoplay outranks a busy round, which
		// outranks the lock, playability and balance, so only the first state that matches decides
		// the button.
		if (view.autoRunning())
			return Gate.on(STOP_AUTO, KEY_PREFIX + "stop_autoplay");
		if (view.busy())
			return Gate.on(SKIP, KEY_PREFIX + "stop");
		if (view.locked())
			return new Gate(SPIN, KEY_PREFIX + "locked", null, false, KEY_PREFIX + "vip_lock", view.lockArgs());
		if (!view.playable())
			return new Gate(SPIN, KEY_PREFIX + "spin", new Object[] {view.bet()}, false, "gui.burmaldaholic.error.disabled", null);
		// Example: a balance of 40 with a bet of 50 gives a disabled spin with not_enough and the
		// bet as argument; a balance of exactly 50 passes because the comparison is strict.
		if (view.balance() < view.bet())
			return new Gate(SPIN, KEY_PREFIX + "spin", new Object[] {view.bet()}, false, "gui.burmaldaholic.core.v2.reason.not_enough", new Object[] {view.bet()});
		return Gate.on(SPIN, KEY_PREFIX + "spin", view.bet());
	}

	/** Always returned; disabled during a round or at the lowest bet. */
	public static Gate betDown(SlotView view) {
		if (view.busy() || view.autoRunning())
			return Gate.off(BET_DOWN, KEY_PREFIX + "bet_down", "gui.burmaldaholic.core.v2.reason.round_in_progress");
		// betIndex counts from 0 at the lowest bet, so index 0 disables bet_down and betCount - 1
		// disables bet_up.
		if (view.betIndex() <= 0)
			return Gate.off(BET_DOWN, KEY_PREFIX + "bet_down", "gui.burmaldaholic.core.v2.reason.below_min", view.bet());
		return Gate.on(BET_DOWN, KEY_PREFIX + "bet_down");
	}

	/** Always returned; disabled during a round or at the highest bet. */
	public static Gate betUp(SlotView view) {
		if (view.busy() || view.autoRunning())
			return Gate.off(BET_UP, KEY_PREFIX + "bet_up", "gui.burmaldaholic.core.v2.reason.round_in_progress");
		if (view.betIndex() >= view.betCount() - 1)
			return Gate.off(BET_UP, KEY_PREFIX + "bet_up", "gui.burmaldaholic.core.v2.reason.above_max", view.bet());
		return Gate.on(BET_UP, KEY_PREFIX + "bet_up");
	}

	@Override
	public List<Gate> actions(SlotView view) {
		// secondary is always built first so its size can be checked: buy plus turbo gives two
		// gates and compact returns only MORE, while a lone turbo stays on the dock.
		List<Gate> all = secondary(view);
		// the overflow moves behind MORE only when there is more than one action
		if (compact && all.size() > 1) {
			List<Gate> out = new ArrayList<>(1);
			out.add(Gate.on(MORE, KEY_PREFIX + "more"));
			return out;
		}
		return all;
	}

	public static List<Gate> secondary(SlotView view) {
		List<Gate> out = new ArrayList<>();
		// free means neither a round nor autoplay is running; buy and showdown are enabled only in
		// that state.
		boolean free = !view.busy() && !view.autoRunning();
		if (view.buyAllowed()) {
			if (!free)
				out.add(new Gate(BUY, KEY_PREFIX + "buy.button", new Object[] {view.buyPrice()}, false, "gui.burmaldaholic.core.v2.reason.round_in_progress", null));
			else if (!view.playable())
				out.add(new Gate(BUY, KEY_PREFIX + "buy.button", new Object[] {view.buyPrice()}, false, "gui.burmaldaholic.error.disabled", null));
			else if (view.balance() < view.buyPrice())
				out.add(new Gate(BUY, KEY_PREFIX + "buy.button", new Object[] {view.buyPrice()}, false, "gui.burmaldaholic.core.v2.reason.not_enough", new Object[] {view.buyPrice()}));
			else
				out.add(Gate.on(BUY, KEY_PREFIX + "buy.button", view.buyPrice()));
		}
		if (view.autoplayAllowed()) {
			// While autoplay runs, this slot becomes STOP_AUTO, the same id primary uses in that
			// state.
			if (view.autoRunning())
				out.add(Gate.on(STOP_AUTO, KEY_PREFIX + "stop_autoplay"));
			else if (view.busy())
				out.add(Gate.off(AUTO, KEY_PREFIX + "auto", "gui.burmaldaholic.core.v2.reason.round_in_progress"));
			else if (!view.playable())
				out.add(Gate.off(AUTO, KEY_PREFIX + "auto", "gui.burmaldaholic.error.disabled"));
			else
				out.add(Gate.on(AUTO, KEY_PREFIX + "auto"));
		}
		// turbo shows its own label while it is on
		if (view.turboAllowed())
			out.add(Gate.on(TURBO, KEY_PREFIX + (view.turbo() ? "turbo_on" : "turbo")));
		// showdown is only enabled between rounds
		Gate sd = view.showdown();
		// The view's showdown gate supplies only the label and its args; enabled and the reason
		// are replaced from free, whatever the incoming gate said.
		if (sd != null)
			out.add(free ? new Gate(SHOWDOWN, sd.labelKey(), sd.labelArgs(), true, null, null)
					: new Gate(SHOWDOWN, sd.labelKey(), sd.labelArgs(), false, "gui.burmaldaholic.core.v2.reason.round_in_progress", null));
		return out;
	}

	@Override
	public Optional<String> hintKey(SlotView view) {
		// The hint appears only for a positive multiplier, and hintArgs computes the same
		// multiplier again.
		return BetSplit.multiplier(view.bet(), view.coin()) > 0 ? Optional.of(KEY_PREFIX + "bet_coin") : Optional.empty();
	}

	@Override
	public Object[] hintArgs(SlotView view) {
		return new Object[] {view.coin(), BetSplit.multiplier(view.bet(), view.coin())};
	}
}
