package dev.midator.burmaldaholic.games.slots.v2.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * One paid spin resolved on the server, features included: the base spin and its free spins, the
 * chest picks, the coin hoard's boards and the wheel's ring stops. Prizes are multiples of the
 * bet; a negative prize is a jackpot tier (1 mini .. 4 grand).
 *
 * @param win      chips won, jackpots left out, capped at the machine's max win
 * @param fifths   the way pays of every cascade times its multiplier, in fifths of the bet
 * @param jackpots the jackpot tiers hit, in order
 */
public record Round(Machine machine, long bet, boolean bought, List<Spin> spins, int[] hunt,
		List<int[]> hoard, int[] wheel, long win, long fifths, int[] jackpots, boolean maxWin) {

	/** Feature codes as {@link Showdown.Spin} carries them. */
	public static final int NO_FEATURE = 0, FREE_SPINS = 1, HUNT = 2, HOARD = 3, WHEEL = 4;

	/**
	 * One spin of the reels.
	 *
	 * @param stops   strip position of each reel's top cell
	 * @param landed  the window as it landed (sticky reels already wild)
	 * @param sticky  reels held wild from earlier free spins
	 * @param expand  reels whose wild grew over the column on this spin
	 * @param cascade the window after each tumble, the first one after the wilds grew
	 */
	public record Spin(int[] stops, int[] landed, int sticky, int expand, List<Cascade> cascade, int scatters) {
		public Cascade last() {
			return cascade.get(cascade.size() - 1);
		}

		/** Tumbles that followed a win. */
		public int tumbles() {
			return cascade.size() - 1;
		}
	}

	/** A window, its winning cells, its pay in fifths and the multiplier it is paid at. */
	public record Cascade(int[] grid, int mask, long fifths, int mult) {}

	public Spin base() {
		return spins.get(0);
	}

	public int freeSpins() {
		return spins.size() - 1;
	}

	public int feature() {
		if (freeSpins() > 0) return FREE_SPINS;
		if (hunt.length > 0) return HUNT;
		if (!hoard.isEmpty()) return HOARD;
		if (wheel.length > 0) return WHEEL;
		return NO_FEATURE;
	}

	public int jackpotTier() {
		return Arrays.stream(jackpots).max().orElse(0);
	}

	public int maxTumbles() {
		return spins.stream().mapToInt(Spin::tumbles).max().orElse(0);
	}

	/** What the {@code showdown} entry scores for this round. */
	public Showdown.Spin showdown() {
		long arg = switch (feature()) {
			case FREE_SPINS -> freeSpins();
			case HUNT -> hunt.length;
			case HOARD -> hoard.size();
			case WHEEL -> wheel.length;
			default -> 0;
		};
		return new Showdown.Spin(base().stops().clone(), Showdown.Hazard.NONE, Showdown.points(fifths), feature(), arg);
	}

	// -- ints: the form a round crosses to the clients in --------------------

	public int[] encode() {
		Ints o = new Ints();
		o.add(machine.ordinal());
		o.addLong(bet);
		o.add(bought ? 1 : 0);
		o.addLong(win);
		o.addLong(fifths);
		o.add(maxWin ? 1 : 0);
		o.addAll(jackpots);
		o.add(spins.size());
		for (Spin s : spins) {
			o.addAll(s.stops);
			o.addAll(s.landed);
			o.add(s.sticky);
			o.add(s.expand);
			o.add(s.scatters);
			o.add(s.cascade.size());
			for (Cascade c : s.cascade) {
				o.addAll(c.grid);
				o.add(c.mask);
				o.addLong(c.fifths);
				o.add(c.mult);
			}
		}
		o.addAll(hunt);
		o.add(hoard.size());
		for (int[] b : hoard) o.addAll(b);
		o.addAll(wheel);
		return o.toArray();
	}

	/** The round back from {@link #encode()}; null when the ints are not one. */
	public static Round decode(int[] a) {
		try {
			Reader in = new Reader(a);
			Machine m = Machine.byOrdinal(in.next());
			long bet = in.nextLong();
			boolean bought = in.next() != 0;
			long win = in.nextLong(), fifths = in.nextLong();
			boolean maxWin = in.next() != 0;
			int[] jackpots = in.array();
			List<Spin> spins = new ArrayList<>();
			for (int i = in.count(); i > 0; i--) {
				int[] stops = in.array(), landed = in.array();
				int sticky = in.next(), expand = in.next(), scatters = in.next();
				List<Cascade> cs = new ArrayList<>();
				for (int k = in.count(); k > 0; k--) cs.add(new Cascade(in.array(), in.next(), in.nextLong(), in.next()));
				spins.add(new Spin(stops, landed, sticky, expand, cs, scatters));
			}
			int[] hunt = in.array();
			List<int[]> hoard = new ArrayList<>();
			for (int i = in.count(); i > 0; i--) hoard.add(in.array());
			int[] wheel = in.array();
			return spins.isEmpty() ? null : new Round(m, bet, bought, spins, hunt, hoard, wheel, win, fifths, jackpots, maxWin);
		} catch (RuntimeException e) {
			return null;
		}
	}

	/** A growing int list; arrays go in after their length. */
	static final class Ints {
		private int[] a = new int[64];
		private int n;

		void add(int v) {
			if (n == a.length) a = Arrays.copyOf(a, n * 2);
			a[n++] = v;
		}

		void addLong(long v) {
			add((int) (v >>> 32));
			add((int) v);
		}

		void addAll(int[] v) {
			add(v.length);
			for (int x : v) add(x);
		}

		int[] toArray() {
			return Arrays.copyOf(a, n);
		}
	}

	private static final class Reader {
		private final int[] a;
		private int i;

		Reader(int[] a) {
			this.a = a;
		}

		int next() {
			return a[i++];
		}

		long nextLong() {
			return ((long) next() << 32) | (next() & 0xFFFFFFFFL);
		}

		int count() {
			int n = next();
			if (n < 0 || n > a.length - i) throw new IllegalArgumentException("count " + n);
			return n;
		}

		int[] array() {
			int n = count();
			int[] out = Arrays.copyOfRange(a, i, i + n);
			i += n;
			return out;
		}
	}
}
