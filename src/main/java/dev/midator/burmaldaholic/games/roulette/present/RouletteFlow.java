package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.core.ui.v2.BetGates;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * The pure roulette scripting layer: maps a {@link View} to the named gate per presentation slot
 * (chip, primary button, the bet tools) and to the idle hint key. Shared reasons come from the
 * core {@code gui.burmaldaholic.core.v2.} key pool, roulette-specific ones from the roulette pool.
 * A {@code public} type so both the screen and the text adapter script the same decision.
 */
public final class RouletteFlow implements Flow<RouletteView> {

	/** Domain-local (this domain's own keys) vs the cross-domain core pool. */
	public static final String K = "gui.burmaldaholic.roulette.v2.";
	/**
	 * Shared reason and label keys come from this pool; roulette-only ones use K.
	 */
	public static final String CORE = "gui.burmaldaholic.core.v2.";
	public static final String SPIN = "spin";

	/**
	 * The only instance; the class holds no state, so the screen and the text adapter can share
	 * it.
	 */
	public static final RouletteFlow FLOW = new RouletteFlow();

	private RouletteFlow() {
	}

	// Roulette's {@link Flow} contract: each method extracts the flat {@link View} from the
	// {@link RouletteView} and hands it to the static decision logic below.

	@Override
	public Gate primary(RouletteView view) {
		return primary(view.flow());
	}

	@Override
	public BetView bet(RouletteView view) {
		return view.bet();
	}

	@Override
	public Gate tool(String id, RouletteView view) {
		return tool(id, view.flow());
	}

	@Override
	public Gate chip(long denom, RouletteView view) {
		return chip(view.flow(), denom);
	}

	@Override
	public Optional<String> hintKey(RouletteView view) {
		return hintKey(view.flow());
	}

	/**
	 * Args are given only when hintKey can pick spin_in: betting phase, bets on the table,
	 * countdown running.
	 */
	@Override
	public Object[] hintArgs(RouletteView view) {
		// The seconds-to-spin countdown fills {0} of the spin_in hint; the other hints take no args.
		return view.flow().secondsLeft() >= 0 && view.flow().phase() == Phase.BETTING && view.flow().total() > 0L
				? new Object[] {view.flow().secondsLeft()} : new Object[0];
	}

	/**
	 * The flat presentation state roulette's decisions script against; {@link RouletteView#flow()}
	 * supplies it.
	 */
	public record View(
			boolean seated,
			boolean tableFull,
			boolean enabled,
			Phase phase,
			long min,
			long max,
			long minTotal,
			long balance,
			long total,
			boolean canRebet,
			long rebetAmount,
			boolean ready,
			boolean multiplayer,
			int readyCount,
			int bettors,
			/** Seconds until the next spin or round opening; negative when no countdown is running. */
			int secondsLeft,
			/**
			 * A rebet is queued for the next round: during the result phase the primary rebet
			 * button shows as off with the queued reason, regardless of balance.
			 */
			boolean rebetQueued
	) {
		/** Constructor defaulting {@code rebetQueued} to false. */
		public View(boolean seated, boolean tableFull, boolean enabled, Phase phase, long min, long max,
				long minTotal, long balance, long total, boolean canRebet, long rebetAmount, boolean ready,
				boolean multiplayer, int readyCount, int bettors, int secondsLeft) {
			this(seated, tableFull, enabled, phase, min, max, minTotal, balance, total, canRebet,
					rebetAmount, ready, multiplayer, readyCount, bettors, secondsLeft, false);
		}

		/** Bets may be placed (the game is enabled and in the betting phase). */
		public boolean bettingOpen() {
			return enabled && phase == Phase.BETTING;
		}
	}

	/** The live round phase, parsed from its string id. */
	public enum Phase {
		BETTING,
		NO_MORE_BETS,
		SPIN,
		RESULT;

		/**
		 * Any id other than the three listed, including "betting", maps to BETTING; a null id
		 * throws, as a string switch does.
		 */
		public static Phase of(String id) {
			return switch (id) {
				case "no_more_bets" -> NO_MORE_BETS;
				case "spin" -> SPIN;
				case "result" -> RESULT;
				default -> BETTING;
			};
		}
	}

	/**
	 * The first applying block wins, in this order: disabled, wrong phase, table full for a
	 * newcomer, balance below the minimum. Empty means chips and tools fall through to their own
	 * checks.
	 */
	public static Optional<Gate> betBlock(View view) {
		if (!view.enabled()) {
			return Optional.of(Gate.off("chip", CORE + "chip", "gui.burmaldaholic.error.disabled"));
		}
		if (view.phase() != Phase.BETTING) {
			// While a result is shown with a countdown, tell when the next round opens.
			return Optional.of(view.phase() == Phase.RESULT && view.secondsLeft() >= 0
					? Gate.off("chip", CORE + "chip", CORE + "reason.bets_open_in", view.secondsLeft())
					: Gate.off("chip", CORE + "chip", CORE + "reason.bets_closed"));
		}
		if (!view.seated() && view.tableFull()) {
			return Optional.of(Gate.off("chip", CORE + "chip", CORE + "reason.table_full"));
		}
		// The floor of 1 means a zero or negative min still needs some balance: with min 0 and
		// balance 0 betting is blocked.
		if (view.balance() < Math.max(1L, view.min())) {
			return Optional.of(Gate.off("chip", CORE + "chip", CORE + "reason.not_enough_min", view.min()));
		}
		return Optional.empty();
	}

	public static Gate chip(View view, long denom) {
		Optional<Gate> base = betBlock(view);
		if (base.isPresent()) {
			return base.get();
		}
		// The per-chip checks run in this order (below min, then max, then balance), so a chip
		// that fails several checks shows the first reason.
		if (denom < view.min()) {
			return Gate.off("chip", CORE + "chip", CORE + "reason.below_min", view.min());
		}
		// A max of 0 or less means no cap. With max 500 and total 450, a 100 chip gives 550 and is
		// off.
		if (view.max() > 0L && view.total() + denom > view.max()) {
			return Gate.off("chip", CORE + "chip", CORE + "reason.above_max", view.max());
		}
		if (denom > view.balance()) {
			return Gate.off("chip", CORE + "chip", CORE + "reason.not_enough");
		}
		return new Gate("chip", CORE + "chip", new Object[] {denom}, true, null, null);
	}

	public static Gate primary(View view) {
		final String spinLabel = view.multiplayer() ? "gui.burmaldaholic.common.ready" : "gui.burmaldaholic.common.spin";
		if (!view.enabled()) {
			return Gate.off(SPIN, spinLabel, "gui.burmaldaholic.error.disabled");
		}
		return switch (view.phase()) {
			case NO_MORE_BETS, SPIN -> Gate.off(SPIN, K + "primary.spinning", CORE + "reason.spinning");
			case RESULT -> {
				// During the result the button is off with the countdown (or round-in-progress)
				// reason; a last bet turns it into a rebet button.
				String reason =
						view.secondsLeft() >= 0 ? CORE + "reason.bets_open_in" : CORE + "reason.round_in_progress";
				Object[] reasonArgs = view.secondsLeft() >= 0 ? new Object[] {view.secondsLeft()} : null;
				// The queued state is checked before affordability, so a queued rebet shows as
				// queued even when the balance cannot cover it.
				if (view.rebetAmount() > 0L) {
					// A queued rebet shows as an off rebet button with the queued reason.
					if (view.rebetQueued()) {
						yield new Gate(
								"rebet",
								CORE + "primary.rebet",
								new Object[] {view.rebetAmount()},
								false,
								K + "reason.rebet_queued",
								null);
					}
					// Unaffordable rebet: off with the phase reason.
					if (view.rebetAmount() > view.balance()) {
						yield new Gate(
								"rebet",
								CORE + "primary.rebet",
								new Object[] {view.rebetAmount()},
								false,
								reason,
								reasonArgs);
					}
					yield Gate.on("rebet", CORE + "primary.rebet", view.rebetAmount());
				}
				yield new Gate(SPIN, spinLabel, null, false, reason, reasonArgs);
			}
			default -> {
				if (!view.seated() && view.tableFull()) {
					yield Gate.off("sit", CORE + "primary.sit", CORE + "reason.table_full");
				}
				// No bets yet: one-click rebet when possible, else "not enough" when the balance
				// is below the minimum, else prompt to bet (seated) or to sit.
				if (view.total() <= 0L) {
					// A one-click rebet is offered only before any chip is placed, and only if the
					// whole last amount fits the balance.
					if (view.canRebet() && view.rebetAmount() > 0L && view.rebetAmount() <= view.balance()) {
						yield Gate.on("rebet", CORE + "primary.rebet", view.rebetAmount());
					}
					if (view.balance() < Math.max(1L, view.min())) {
						yield Gate.off(view.seated() ? SPIN : "sit",
								view.seated() ? spinLabel : CORE + "primary.sit",
								CORE + "reason.not_enough_min",
								view.min());
					}
					yield view.seated()
							? Gate.off(SPIN, spinLabel, CORE + "reason.place_bet")
							: Gate.on("sit", CORE + "primary.sit");
				}
				// The table's required minimum total must be staked before spinning.
				if (view.minTotal() > 0L && view.total() < view.minTotal()) {
					yield Gate.off(SPIN, spinLabel, "gui.burmaldaholic.roulette.error.min_total", view.minTotal());
				}
				// Already ready: wait for the other bettors.
				if (view.ready()) {
					yield Gate.off(SPIN, spinLabel, K + "reason.waiting_ready", view.readyCount(), view.bettors());
				}
				yield Gate.on(SPIN, spinLabel);
			}
		};
	}

	/** The tool gate for {@code id} (undo, clear, rebet, double). */
	public static Gate tool(String id, View view) {
		String label = switch (id) {
			case "undo" -> CORE + "tool.undo";
			case "clear" -> CORE + "tool.clear";
			case "rebet" -> CORE + "tool.rebet";
			case "double" -> CORE + "tool.double";
			// Only the four listed ids are accepted. This also means the default branch below is
			// reached only for "double".
			default -> throw new IllegalArgumentException(id);
		};
		Optional<Gate> base = betBlock(view);
		// Undo and clear stay usable while betting is open and bets are on the table, even if a
		// bet block (such as a balance below the minimum) applies.
		boolean bettingTakeBack = id.equals("undo") || id.equals("clear");
		// Undo and clear skip the block only while betting is open with chips down, so they never
		// get around a closed phase or a disabled game.
		if (base.isPresent() && !(bettingTakeBack && view.bettingOpen() && view.total() > 0L)) {
			Gate b = base.get();
			// A blocked tool carries the block's reason.
			return new Gate(id, label, null, false, b.reasonKey(), b.reasonArgs());
		}
		return switch (id) {
			case "clear" -> view.total() > 0L ? Gate.on(id, label) : Gate.off(id, label, CORE + "reason.nothing_to_clear");
			case "undo" -> view.total() > 0L ? Gate.on(id, label) : Gate.off(id, label, CORE + "reason.nothing_to_undo");
			case "rebet" -> !view.canRebet()
					? Gate.off(id, label, K + "reason.no_last_bets")
					: view.rebetAmount() > view.balance() ? Gate.off(id, label, CORE + "reason.not_enough") : Gate.on(id, label);
			// Doubling adds the current total again, so it needs total ≤ balance. With max 500 and
			// total 300 the result would be 600, so it is off.
			default -> view.total() <= 0L
					? Gate.off(id, label, CORE + "reason.cannot_double")
					: view.max() > 0L && 2L * view.total() > view.max()
							? Gate.off(id, label, CORE + "reason.above_max", view.max())
							: view.total() > view.balance()
									? Gate.off(id, label, CORE + "reason.not_enough")
									: Gate.on(id, label);
		};
	}

	/** The gates of all tools in {@link BetGates#TOOLS} for one view. */
	public static List<Gate> tools(View view) {
		List<Gate> out = new ArrayList<>(4);
		for (String id : BetGates.TOOLS) {
			out.add(tool(id, view));
		}
		return out;
	}

	/**
	 * The idle status line as a localization key, so every adapter shows the same hint for the
	 * same state. Empty when the game is disabled or no bets are placed during betting.
	 */
	public static Optional<String> hintKey(View view) {
		if (!view.enabled()) {
			return Optional.empty();
		}
		// Every phase is covered, so the switch needs no default. No bets during betting gives no
		// hint.
		return switch (view.phase()) {
			case BETTING -> view.total() > 0L
					// spin_in takes the countdown seconds from hintArgs as {0}.
					? Optional.of(view.secondsLeft() >= 0 ? K + "status.spin_in" : K + "status.add_or_spin")
					: Optional.empty();
			case NO_MORE_BETS, SPIN -> Optional.of(K + "status.ball_spinning");
			case RESULT -> Optional.of(K + "status.result_shown");
		};
	}
}
