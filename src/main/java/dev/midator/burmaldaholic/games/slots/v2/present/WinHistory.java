package dev.midator.burmaldaholic.games.slots.v2.present;

/** The last three wins. A round that paid nothing is not recorded. */
public final class WinHistory {

	/** number of wins kept */
	public static final int SIZE = 3;

	/** one remembered round */
	public record Entry(long amount, long bet) {

		/** the win was smaller than the stake */
		public boolean returned() {
			return amount < bet;
		}
	}

	private final Entry[] entries = new Entry[SIZE];
	private int count;

	/** the last spin passed in, so the same round is only counted once */
	private Object last;

	/**
	 * Remember what the round paid against the round's own stake.
	 *
	 * <p>{@code spin} is the identity of the round: passing the same object again has no effect.
	 */
	public void settle(Object spin, long amount, long bet) {
		// Identity comparison: a different object with the same values counts as a new round. Null
		// is ignored and leaves last unchanged.
		if (spin == null || spin == last)
			return;
		// Set before the amount check, so a round that paid nothing still uses up its identity.
		last = spin;
		if (amount <= 0)
			return;
		// Shifts older wins down one slot, dropping the oldest once three are held.
		System.arraycopy(entries, 0, entries, 1, SIZE - 1);
		// A stake of zero or less is stored as 1.
		entries[0] = new Entry(amount, Math.max(1, bet));
		count = Math.min(SIZE, count + 1);
	}

	public int size() {
		return count;
	}

	/** {@code 0} is the most recent win; only {@code [0, size)} holds a round */
	public Entry get(int i) {
		return entries[i];
	}
}
