package dev.midator.burmaldaholic.games.slots.v2.logic;

/**
 * The bets a machine takes, low to high, as the limits of the player and the cabinet's owner
 * leave them. {@code bet_down} and {@code bet_up} step along it and stop at its ends.
 */
public record BetLadder(long[] bets) {

	/** The machine's rungs within {@code [min, max]} (0 for no max); the lowest rung when none fits. */
	public static BetLadder of(MachineDef def, long min, long max) {
		long[] fit = java.util.Arrays.stream(def.ladder()).filter(b -> b >= min && (max <= 0 || b <= max)).toArray();
		return new BetLadder(fit.length > 0 ? fit : new long[] {def.ladder()[0]});
	}

	public int size() {
		return bets.length;
	}

	public long at(int index) {
		return bets[clamp(index)];
	}

	public int clamp(int index) {
		return Math.max(0, Math.min(bets.length - 1, index));
	}

	/** One rung up or down ({@code delta}), held at the ends. */
	public int step(int index, int delta) {
		return clamp(clamp(index) + delta);
	}

	/** The highest rung not above {@code bet}, the lowest when all are. */
	public int indexOf(long bet) {
		int i = 0;
		while (i + 1 < bets.length && bets[i + 1] <= bet) i++;
		return i;
	}
}
