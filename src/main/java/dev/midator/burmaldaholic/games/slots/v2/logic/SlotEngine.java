package dev.midator.burmaldaholic.games.slots.v2.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.random.RandomGenerator;

import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef.Feature;

/**
 * Resolves a paid spin of a machine into a {@link Round}: stops drawn from the random source,
 * way pays, tumbles with a rising multiplier, free spins (three scatters; a wild grows and sticks
 * on the end's reels), and the base spin's feature: chest picks or the wheel for three bonus
 * symbols, the coin hoard for six coins.
 */
public final class SlotEngine {
	/** free spins at most in one round */
	public static final int MAX_FREE = 50;
	/** coins that start the hoard, and the respins it grants */
	public static final int HOARD_COINS = 6, RESPINS = 3;
	/** chance, in percent, that an empty hoard cell lands a coin on a respin */
	public static final int COIN_CHANCE = 10;
	/** a tumble chain stops after this many windows */
	static final int MAX_CASCADES = 30;

	/** The wheel's rings, outside in: prizes in bets, 0 goes up a ring, negative is a jackpot tier. */
	public static final int[][] WHEEL_RINGS = {
			{2, 5, 3, 0, 8, 2, 4, 0, 10, 3, 5, 0},
			{10, 0, 15, 20, 0, 25, 12, 50},
			{-1, -2, -1, -3, -1, -2, -1, -4}};
	private static final int[] CHEST_PRIZES = {1, 2, 2, 3, 3, 5, 5, 8, 10};
	private static final int[] COIN_PRIZES = {1, 1, 2, 2, 2, 3, 3, 5, 5, 8, 10, 15};

	private SlotEngine() {}

	public static Round play(Machine machine, long bet, RandomGenerator rng, boolean buy) {
		MachineDef d = machine.def();
		Spin base;
		int tries = 0;
		// a bought round spins until three scatters land
		do base = spin(d, rng, 0, 1, false);
		while (buy && base.spin.scatters() < 3 && ++tries < 100_000);
		List<Round.Spin> spins = new ArrayList<>(List.of(base.spin));
		int left = freeSpins(d, base.spin.scatters());
		int sticky = 0, mult = base.mult;
		while (left > 0 && spins.size() <= MAX_FREE) {
			left--;
			Spin s = spin(d, rng, sticky, d.has(Feature.TUMBLE) ? mult : 1, true);
			spins.add(s.spin);
			mult = s.mult;
			sticky |= s.spin.sticky() | s.spin.expand();
			left += freeSpins(d, s.spin.scatters());
		}
		long fifths = 0;
		for (Round.Spin s : spins)
			for (Round.Cascade c : s.cascade()) fifths += c.fifths() * c.mult();
		List<Integer> jackpots = new ArrayList<>();
		long prize = 0;
		int[] grid = base.spin.cascade().get(0).grid();
		int[] hunt = new int[0], wheel = new int[0];
		List<int[]> hoard = new ArrayList<>();
		int bonus = Ways.countOf(grid, MachineDef.BONUS);
		if (d.has(Feature.HUNT) && bonus >= 3) {
			hunt = new int[bonus];
			for (int i = 0; i < bonus; i++) {
				int r = rng.nextInt(100);
				hunt[i] = r < 2 ? -2 : r < 8 ? -1 : CHEST_PRIZES[rng.nextInt(CHEST_PRIZES.length)];
			}
			prize += collect(hunt, jackpots);
		}
		if (d.has(Feature.WHEEL) && bonus >= 3) {
			List<Integer> stops = new ArrayList<>();
			int value = 0;
			for (int ring = 0; ring < WHEEL_RINGS.length && value == 0; ring++) {
				int stop = rng.nextInt(WHEEL_RINGS[ring].length);
				stops.add(stop);
				value = WHEEL_RINGS[ring][stop];
			}
			wheel = stops.stream().mapToInt(Integer::intValue).toArray();
			prize += collect(new int[] {value}, jackpots);
		}
		if (d.has(Feature.HOARD) && bonus >= HOARD_COINS) {
			int[] board = new int[MachineDef.CELLS];
			for (int c = 0; c < board.length; c++) if (grid[c] == MachineDef.BONUS) board[c] = coin(rng);
			hoard.add(board.clone());
			int respins = RESPINS, filled = bonus;
			while (respins > 0 && filled < MachineDef.CELLS) {
				respins--;
				for (int c = 0; c < board.length; c++) {
					if (board[c] == 0 && rng.nextInt(100) < COIN_CHANCE) {
						board[c] = coin(rng);
						filled++;
						respins = RESPINS;
					}
				}
				hoard.add(board.clone());
			}
			prize += collect(board, jackpots);
			if (filled == MachineDef.CELLS) jackpots.add(4);
		}
		long win = fifths * bet / 5 + prize * bet;
		long cap = d.maxWinX() * bet;
		boolean maxWin = win >= cap;
		return new Round(machine, bet, buy, spins, hunt, hoard, wheel, Math.min(win, cap), fifths,
				jackpots.stream().mapToInt(Integer::intValue).toArray(), maxWin);
	}

	/** Free spins that {@code scatters} scatters award: the machine's count for three, two more for each extra. */
	public static int freeSpins(MachineDef d, int scatters) {
		return scatters < 3 ? 0 : d.freeSpins() + 2 * (scatters - 3);
	}

	/** Positive prizes summed in bets; jackpot tiers go to the list. */
	private static long collect(int[] prizes, List<Integer> jackpots) {
		long sum = 0;
		for (int p : prizes) {
			if (p > 0) sum += p;
			else if (p < 0) jackpots.add(-p);
		}
		return sum;
	}

	private static int coin(RandomGenerator rng) {
		int r = rng.nextInt(100);
		return r < 1 ? -3 : r < 3 ? -2 : r < 8 ? -1 : COIN_PRIZES[rng.nextInt(COIN_PRIZES.length)];
	}

	private record Spin(Round.Spin spin, int mult) {}

	private static Spin spin(MachineDef d, RandomGenerator rng, int sticky, int mult, boolean free) {
		int[] stops = new int[MachineDef.REELS];
		for (int r = 0; r < stops.length; r++) stops[r] = rng.nextInt(d.stripLength(r));
		int[] landed = d.window(stops);
		for (int c = 0; c < landed.length; c++) if ((sticky >> c / MachineDef.ROWS & 1) != 0) landed[c] = MachineDef.WILD;
		int expand = 0;
		int[] grid = landed.clone();
		if (d.has(Feature.STICKY)) {
			for (int c = 0; c < grid.length; c++)
				if (grid[c] == MachineDef.WILD && (sticky >> c / MachineDef.ROWS & 1) == 0) expand |= 1 << c / MachineDef.ROWS;
			for (int c = 0; c < grid.length; c++) if ((expand >> c / MachineDef.ROWS & 1) != 0) grid[c] = MachineDef.WILD;
		}
		List<Round.Cascade> cascade = new ArrayList<>();
		int[] top = stops.clone();
		while (true) {
			Ways w = Ways.count(d, grid);
			cascade.add(new Round.Cascade(grid, w.mask(), w.fifths(), mult));
			if (!d.has(Feature.TUMBLE) || w.fifths() == 0 || cascade.size() >= MAX_CASCADES) break;
			grid = tumble(d, grid, w.mask(), top);
			mult++;
		}
		int next = d.has(Feature.TUMBLE) && free ? mult : 1;
		return new Spin(new Round.Spin(stops, landed, sticky, expand, cascade, Ways.countOf(landed, MachineDef.SCATTER)),
				next);
	}

	/**
	 * The winning cells burst; each reel's survivors fall to the bottom and the strip above the
	 * reel's top fills the cells left open. {@code top} moves up the strip by what fell in.
	 */
	static int[] tumble(MachineDef d, int[] grid, int mask, int[] top) {
		int[] out = new int[grid.length];
		for (int r = 0; r < MachineDef.REELS; r++) {
			int[] keep = new int[MachineDef.ROWS];
			int k = 0;
			for (int row = 0; row < MachineDef.ROWS; row++) {
				int c = r * MachineDef.ROWS + row;
				if ((mask >> c & 1) == 0) keep[k++] = grid[c];
			}
			int gone = MachineDef.ROWS - k;
			top[r] -= gone;
			for (int row = 0; row < MachineDef.ROWS; row++)
				out[r * MachineDef.ROWS + row] = row < gone ? d.symbolAt(r, top[r], row) : keep[row - gone];
		}
		return out;
	}

	/** The cells the reel's survivors fell from: for each cell of the new window, its row before, -1 for a new symbol. */
	public static int[] fallFrom(int mask, int reel) {
		int[] from = new int[MachineDef.ROWS];
		Arrays.fill(from, -1);
		int k = MachineDef.ROWS - 1;
		for (int row = MachineDef.ROWS - 1; row >= 0; row--)
			if ((mask >> reel * MachineDef.ROWS + row & 1) == 0) from[k--] = row;
		return from;
	}
}
