package dev.midator.burmaldaholic.games.slots.v2.logic;

import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.List;
import java.util.Random;
import java.util.Set;

/**
 * A machine's rules: the role of every symbol, its pays for 3, 4 and 5 reels in fifths of the
 * bet, the five reel strips, the bet ladder and the features it runs. Symbol 0 is the wild,
 * 1 the scatter, 2 the bonus (chest, wheel) or coin symbol, 3.. the pays from high to low.
 */
public record MachineDef(SymbolRole[] roles, int[][] paysFifths, int[][] strips, long[] ladder,
		Set<Feature> features, int freeSpins, int buyX, int maxWinX, long[] jackpotSeeds, double[] jackpotRates) {

	/** What a machine runs besides its way pays and free spins. */
	public enum Feature { TUMBLE, HUNT, HOARD, WHEEL, STICKY }

	public static final int WILD = 0, SCATTER = 1, BONUS = 2;
	public static final int REELS = 5, ROWS = 3, CELLS = REELS * ROWS;

	private static final SymbolRole[] ROLES_BONUS = {SymbolRole.WILD, SymbolRole.SCATTER, SymbolRole.BONUS,
			SymbolRole.PAY, SymbolRole.PAY, SymbolRole.PAY, SymbolRole.PAY, SymbolRole.PAY, SymbolRole.PAY, SymbolRole.PAY};
	private static final int[][] PAYS = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0},
			{5, 15, 50}, {4, 10, 30}, {3, 8, 20}, {2, 5, 12}, {1, 3, 8}, {1, 2, 6}, {1, 2, 5}};
	private static final int[][] PAYS_LOW = {{0, 0, 0}, {0, 0, 0}, {0, 0, 0},
			{3, 10, 40}, {2, 6, 20}, {2, 4, 12}, {1, 3, 8}, {1, 2, 5}, {0, 1, 4}, {0, 1, 3}};

	public static final MachineDef OVERWORLD = new MachineDef(ROLES_BONUS, PAYS_LOW,
			strips(11, new int[] {1, 2, 2, 3, 4, 5, 6, 8, 9, 10}, 0b11110),
			new long[] {1, 2, 5, 10, 25, 50}, EnumSet.of(Feature.TUMBLE, Feature.HUNT),
			10, 17, 2000, new long[] {50, 200, 1000, 5000}, new double[] {0.004, 0.003, 0.002, 0.001});

	public static final MachineDef NETHER = new MachineDef(coinRoles(), PAYS,
			strips(23, new int[] {3, 2, 7, 3, 4, 5, 6, 8, 9, 10}, 0b11110),
			new long[] {10, 25, 50, 100, 250}, EnumSet.of(Feature.HOARD),
			8, 0, 2500, new long[] {500, 2000, 10000, 50000}, new double[] {0.004, 0.003, 0.002, 0.001});

	public static final MachineDef END = new MachineDef(ROLES_BONUS, PAYS_LOW,
			strips(37, new int[] {1, 2, 2, 3, 4, 5, 6, 8, 9, 10}, 0b01110),
			new long[] {100, 250, 500, 1000, 2500}, EnumSet.of(Feature.STICKY, Feature.WHEEL),
			4, 9, 5000, new long[] {5000, 20000, 100000, 500000}, new double[] {0.004, 0.003, 0.002, 0.001});

	private static SymbolRole[] coinRoles() {
		SymbolRole[] r = ROLES_BONUS.clone();
		r[BONUS] = SymbolRole.COIN;
		return r;
	}

	/** Five strips with {@code weights[s]} copies of each symbol, shuffled by a fixed seed; wilds only on {@code wildReels}. */
	private static int[][] strips(long seed, int[] weights, int wildReels) {
		Random rnd = new Random(seed);
		int[][] out = new int[REELS][];
		for (int r = 0; r < REELS; r++) {
			List<Integer> s = new ArrayList<>();
			for (int sym = 0; sym < weights.length; sym++)
				for (int k = 0; k < (sym == WILD && (wildReels >> r & 1) == 0 ? 0 : weights[sym]); k++)
					s.add(sym);
			Collections.shuffle(s, rnd);
			out[r] = s.stream().mapToInt(Integer::intValue).toArray();
		}
		return out;
	}

	public boolean has(Feature f) {
		return features.contains(f);
	}

	public int stripLength(int reel) {
		return strips[reel].length;
	}

	/** The symbol {@code offset} cells below the strip position {@code stop} (negative reads above). */
	public int symbolAt(int reel, int stop, int offset) {
		int[] s = strips[reel];
		return s[Math.floorMod(stop + offset, s.length)];
	}

	/** The 15-cell window ({@code reel * 3 + row}) for the reels' top positions. */
	public int[] window(int[] stops) {
		int[] g = new int[CELLS];
		for (int c = 0; c < CELLS; c++)
			g[c] = symbolAt(c / ROWS, stops[c / ROWS], c % ROWS);
		return g;
	}

	public long maxBet() {
		return ladder[ladder.length - 1];
	}
}
