package dev.midator.burmaldaholic.games.slots.v2.present;

/**
 * Splits a bet into a unit coin and an integer multiplier. The unit coin is the
 * gcd of the bet ladder by default; a configured coin is used instead when it
 * divides every bet on the ladder.
 */
public final class BetSplit {
	private BetSplit() {}

	public static long coin(long[] ladder, long configured) {
		long g = 0;
		// gcd(0, b) = b, so 0 is the identity. Ladder 10, 25, 50 gives 5; an empty ladder gives 0.
		for (long b : ladder) g = gcd(g, Math.abs(b));
		if (configured > 0) {
			// An empty ladder never accepts the configured coin.
			boolean divides = ladder.length > 0;
			for (long b : ladder) divides &= b % configured == 0;
			if (divides) return configured;
		}
		return g;
	}

	public static long coin(int[] ladder, long configured) {
		long[] l = new long[ladder.length];
		for (int i = 0; i < l.length; i++) l[i] = ladder[i];
		return coin(l, configured);
	}

	/** The integer bet multiplier, or 0 if it doesn't divide cleanly. */
	public static long multiplier(long bet, long coin) {
		// Bet 75 with coin 5 gives 15; bet 72 gives 0.
		return coin > 0 && bet > 0 && bet % coin == 0 ? bet / coin : 0;
	}

	private static long gcd(long a, long b) {
		while (b != 0) { long t = a % b; a = b; b = t; }
		return a;
	}
}
