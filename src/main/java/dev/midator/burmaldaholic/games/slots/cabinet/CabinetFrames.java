/*
 * Rebuilds a frame from scratch on every call: clears it, finds the spin on show from the latest
 * started SPIN beat, then scans the beats up to time t for the current cascade window, win blink,
 * explosion, wild growth, features and tier text. Reels still inside their LAND beat scroll by
 * their motion; the rest show the current window's grid, falling into place while a drop runs. The
 * marquee pattern is chosen last from what the frame ended up showing.
 */
package dev.midator.burmaldaholic.games.slots.cabinet;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotEngine;
import dev.midator.burmaldaholic.games.slots.v2.present.ReelMotion;

/** Samples a {@link CabinetSync} at a time into a {@link CabinetFrame}. Pure: the same inputs give the same frame. */
public final class CabinetFrames {

	/** How much moves: everything, no scrolling or blinking, or only the end state. */
	public enum Motion { FULL, REDUCED, SETTLED }

	/** strip cells a reel starts its first spin above its stop */
	static final int LEAD = 20;

	private CabinetFrames() {}

	public static void sample(CabinetSync sync, double t, Motion motion, CabinetFrame f) {
		f.clear();
		Round round = sync.round();
		MachineDef def = round.machine().def();
		// In SETTLED mode or past the gate, time is pinned to at least the gate, e.g. SETTLED at t
		// 0 samples the frame at gateMs.
		if (motion == Motion.SETTLED || t >= sync.gateMs()) {
			t = Math.max(t, sync.gateMs());
			f.settled = true;
		}
		boolean full = motion == Motion.FULL;
		Beat spinBeat = null;
		for (Beat b : sync.timeline().beats())
			if (b.kind().equals(CabinetBeats.SPIN) && b.at() <= t) spinBeat = b;
		int i = spinBeat == null ? 0 : spinBeat.lane();
		f.spin = i;
		Round.Spin s = round.spins().get(i);
		int cur = 0, winC = -1, burstC = -1;
		// drop 1 means no fall under way, and cur stays 0, the landed grid, until a DROP beat of
		// this spin starts.
		double drop = 1, burst = 0, winAt = 0, multU = 1;
		for (Beat b : sync.timeline().beats()) {
			if (b.at() > t) continue;
			boolean on = t < b.end();
			// u is the beat's progress, held at 1 once past its end; the max(1, …) avoids dividing
			// by a zero length.
			double u = Math.min(1, (t - b.at()) / Math.max(1, b.end() - b.at()));
			String k = b.kind();
			// DROP beats stay read after they end, so cur keeps the latest window reached.
			if (k.equals(CabinetBeats.DROP) && b.arg(0) == i) {
				cur = b.arg(1);
				drop = u;
			} else if (k.equals(CabinetBeats.WIN) && b.arg(0) == i && on) {
				winC = b.arg(1);
				winAt = b.at();
			} else if (k.equals(CabinetBeats.EXPLODE) && b.arg(0) == i && on) {
				burstC = b.arg(1);
				burst = u;
			} else if (k.equals(CabinetBeats.MULT)) {
				multU = u;
			} else if (k.equals(CabinetBeats.ANTICIPATE) && b.arg(0) == i && on) {
				// Full motion pulses between 0.2 and 1; reduced motion keeps it at 1.
				f.anticipate[b.lane()] = full ? 0.6f + 0.4f * (float) Math.sin((t - b.at()) / 90.0) : 1f;
			} else if (k.equals(CabinetBeats.EXPAND) && b.arg(0) == i) {
				f.eggGrow[b.lane()] = (float) u;
				f.eggRow[b.lane()] = b.arg(1);
			} else if (k.equals(CabinetBeats.STICK) && b.arg(0) == i) {
				f.chain[b.lane()] = (float) u;
				f.chainScale[b.lane()] = (float) (1.3 - 0.3 * u);
			} else if (k.equals(CabinetBeats.HOARD) && on) {
				hoard(sync, b, t, full, f);
			} else if (k.equals(CabinetBeats.HUNT) && on) {
				hunt(sync, t, f);
			} else if (k.equals(CabinetBeats.WHEEL) && on) {
				wheel(sync, b, t, f);
			} else if (k.equals(CabinetBeats.TIER) && on) {
				double left = b.end() - t;
				// The tier text fades in over 200 ms and out over its last 400 ms, while its rise
				// eases out to 0.15.
				f.tierAlpha = (float) Math.min(1, Math.min((t - b.at()) / 200, left / 400));
				f.tierRise = (float) (0.15 * (1 - (1 - u) * (1 - u)));
			}
		}
		for (int r = 0; r < 5; r++) {
			// Sticky reels show a full-grown, chained wild even where no EXPAND beat ran this
			// spin.
			if ((s.sticky() >> r & 1) != 0) {
				f.eggGrow[r] = 1f;
				f.chain[r] = 1f;
			}
		}
		Round.Cascade shown = s.cascade().get(cur);
		// Window 0 shows the landed grid, later windows their cascade grid; prevMask is the window
		// before, whose winning cells fell away.
		int[] grid = cur == 0 ? s.landed() : shown.grid();
		int prevMask = cur > 0 ? s.cascade().get(cur - 1).mask() : 0;
		Round.Cascade win = winC >= 0 ? s.cascade().get(winC) : null;
		int burstMask = burstC >= 0 ? s.cascade().get(burstC).mask() : 0;
		if (win != null) {
			f.winMask = win.mask();
			// Full motion blinks the win every 150 ms; otherwise it stays lit.
			f.winOn = !full || (long) ((t - winAt) / 150) % 2 == 0;
		}
		for (Beat b : sync.timeline().beats()) {
			if (!b.kind().equals(CabinetBeats.LAND) || b.arg(0) != i) continue;
			int r = b.lane();
			// A reel still spinning fills its own cells, and its nonzero count skips it in the
			// grid loop below.
			if (t < b.end()) {
				spinning(def, round, i, r, b, t, full, f);
				continue;
			}
			// After landing, full motion squashes the reel from 0.85 back to 1 over 120 ms.
			if (full && t - b.end() < 120) f.squash[r] = (float) (0.85 + 0.15 * (t - b.end()) / 120);
		}
		for (int r = 0; r < 5; r++) {
			if (f.count[r] > 0) continue;
			int[] from = cur > 0 && drop < 1 ? SlotEngine.fallFrom(prevMask, r) : null;
			int gone = 0;
			if (from != null) for (int v : from) if (v < 0) gone++;
			// e eases the fall out, e.g. drop 0.5 gives e 0.75.
			double e = 1 - (1 - drop) * (1 - drop);
			f.count[r] = 3;
			for (int row = 0; row < 3; row++) {
				int c = r * 3 + row;
				f.sym[r][row] = grid[c];
				float y = row;
				// A surviving cell slides down from its old row; a new cell, marked negative,
				// starts gone rows higher, e.g. with 2 gone a new top cell starts at row -2 and
				// reaches 0.
				if (from != null) y = (float) (from[row] >= 0 ? from[row] + (row - from[row]) * e : row - gone + gone * e);
				f.y[r][row] = y;
				// Cells of the exploding window burn and fade together as the burst runs.
				if ((burstMask >> c & 1) != 0) {
					f.burn[r][row] = (float) (1 - burst);
					f.alpha[r][row] = (float) (1 - burst);
				}
				if (win != null) {
					boolean in = (win.mask() >> c & 1) != 0;
					f.bright[r][row] = in ? 1f : 0.55f;
					if (in && full) f.scale[r][row] = 1f + 0.08f * (float) Math.sin((t - winAt) / 80.0);
				}
			}
		}
		// The multiplier shows only on tumbling machines, only above 1, and not once the round has
		// settled.
		if (def.has(MachineDef.Feature.TUMBLE) && !f.settled) {
			f.multValue = shown.mult();
			if (f.multValue > 1) {
				f.multAlpha = 1f;
				f.multRise = (float) (full ? multU : 1);
			}
		}
		f.marquee = marquee(sync, f, i);
	}

	private static void spinning(MachineDef def, Round round, int i, int r, Beat b, double t, boolean full, CabinetFrame f) {
		Round.Spin s = round.spins().get(i);
		// Reduced motion shows the landed symbols blurred in place instead of scrolling the strip.
		if (!full) {
			f.count[r] = 3;
			for (int row = 0; row < 3; row++) {
				f.y[r][row] = row;
				f.sym[r][row] = s.landed()[r * 3 + row];
				f.blur[r][row] = true;
			}
			return;
		}
		ReelMotion m = motion(def, round, i, r, b);
		double top = m.top(t - b.at());
		boolean blur = m.speed(t - b.at()) > 0.01;
		// Four cells cover the three-row window while it scrolls, since a part cell can show at
		// both top and bottom; y is each cell's offset from the window top, fractional while
		// moving.
		int first = (int) Math.floor(top);
		f.count[r] = CabinetFrame.SLOTS;
		for (int k = 0; k < CabinetFrame.SLOTS; k++) {
			f.y[r][k] = (float) (first + k - top);
			f.sym[r][k] = def.symbolAt(r, 0, first + k);
			f.blur[r][k] = blur;
		}
	}

	/** Reel {@code r}'s run on spin {@code i}: from the last spin's stop, or from above its stop on the first. */
	public static ReelMotion motion(MachineDef def, Round round, int i, int r, Beat land) {
		int stop = round.spins().get(i).stops()[r];
		// A free spin starts from the stop of the spin before, so the strip carries on from where
		// it showed; the run lasts the LAND beat's length.
		double from = i == 0 ? stop + LEAD : round.spins().get(i - 1).stops()[r];
		return ReelMotion.of(from, stop, def.stripLength(r), land.end() - land.at());
	}

	private static void hoard(CabinetSync sync, Beat b, double t, boolean full, CabinetFrame f) {
		Round round = sync.round();
		f.hoard = true;
		// Fades in over the intro and out over the beat's last 300 ms.
		f.hoardFade = (float) Math.min(1, Math.min((t - b.at()) / CabinetBeats.HOARD_IN, (b.end() - t) / 300));
		int done = 0, respins = SlotEngine.RESPINS;
		double lastEnd = b.at();
		Beat active = null;
		double collectAt = Double.NaN;
		for (Beat x : sync.timeline().beats()) {
			if (x.kind().equals(CabinetBeats.RESPIN) && x.at() <= t) {
				if (t < x.end()) active = x;
				else {
					// Each finished respin moves the shown board to its index; pips reset to
					// RESPINS when that board gained a coin and count down otherwise, e.g.
					// RESPINS, then RESPINS-1, then RESPINS again.
					done = x.lane();
					lastEnd = x.end();
					respins = changed(round, done) ? SlotEngine.RESPINS : respins - 1;
				}
			} else if (x.kind().equals(CabinetBeats.COLLECT) && x.at() <= t) collectAt = x.at();
		}
		int[] board = round.hoard().get(done);
		// Before the first respin every coin counts as new, so all of them pop.
		int[] before = done > 0 ? round.hoard().get(done - 1) : new int[15];
		f.pips = respins;
		int lit = 0;
		for (int c = 0; c < 15; c++) {
			if (board[c] == 0) {
				// Empty cells spin during an active respin, one full turn every 300 ms.
				if (active != null) f.cellSpin[c] = full ? (float) (((t - active.at()) / 300) % 1) : 0f;
				continue;
			}
			f.coinMask |= 1 << c;
			f.coinValue[c] = board[c];
			f.coinPop[c] = before[c] == 0 && full ? (float) Math.min(1, (t - lastEnd) / 250) : 1f;
			// Once collecting starts, coins light one by one in cell order, COIN_MS apart and
			// halved in turbo, matching the timeline.
			if (!Double.isNaN(collectAt) && t >= collectAt + lit++ * CabinetBeats.COIN_MS * (sync.turbo() ? 0.5 : 1)) f.coinLit[c] = 1f;
		}
	}

	private static boolean changed(Round round, int j) {
		int[] a = round.hoard().get(j - 1), b = round.hoard().get(j);
		for (int c = 0; c < 15; c++) if (a[c] != b[c]) return true;
		return false;
	}

	private static void hunt(CabinetSync sync, double t, CabinetFrame f) {
		f.hunt = true;
		int[] hunt = sync.round().hunt();
		// A chest opens 30% into its beat and shows its prize at the cell chestCell gives.
		for (Beat x : sync.timeline().beats())
			if (x.kind().equals(CabinetBeats.CHEST) && t >= x.at() + 0.3 * (x.end() - x.at()))
				f.chest[chestCell(sync, x.lane())] = hunt[x.lane()];
	}

	/**
	 * The cell of the {@code k}-th chest opened: the player's pick where there is one, else the
	 * next of the cells where the bonus symbols landed, then the rest in order.
	 */
	public static int chestCell(CabinetSync sync, int k) {
		int[] picks = sync.picks();
		// Two passes, first over the bonus cells and then over all others, both in cell order and
		// skipping picked cells; e.g. with one pick and k 2, n is 1, giving the second unpicked
		// bonus cell. Running out returns 0.
		if (k < picks.length) return picks[k];
		int[] grid = sync.round().base().landed();
		int n = k - picks.length;
		for (int pass = 0; pass < 2; pass++)
			for (int c = 0; c < 15; c++) {
				if ((grid[c] == MachineDef.BONUS) != (pass == 0) || contains(picks, c)) continue;
				if (n-- == 0) return c;
			}
		return 0;
	}

	private static boolean contains(int[] a, int v) {
		for (int x : a) if (x == v) return true;
		return false;
	}

	private static void wheel(CabinetSync sync, Beat b, double t, CabinetFrame f) {
		f.wheelRise = (float) Math.min(1, Math.min((t - b.at()) / CabinetBeats.RISE, (b.end() - t) / 300));
		f.ringCount = 1;
		for (int ring = 0; ring < 3; ring++) f.ringSize[ring] = CabinetBeats.ringSize(ring);
		for (Beat x : sync.timeline().beats()) {
			if (x.at() > t) continue;
			// Each WHEEL_UP that has started shows one more ring.
			if (x.kind().equals(CabinetBeats.WHEEL_UP)) f.ringCount = x.lane() + 1;
			if (!x.kind().equals(CabinetBeats.WHEEL_SPIN)) continue;
			double u = Math.min(1, (t - x.at()) / (x.end() - x.at()));
			// Each ring turns two full turns plus its segment's angle, easing out cubically; e.g.
			// segment 2 of 8 ends at 810 degrees.
			double target = 720 + 360.0 * x.arg(0) / f.ringSize[x.lane()];
			f.ringAngle[x.lane()] = (float) (target * (1 - Math.pow(1 - u, 3)));
		}
		// The newest ring shows bright, older ones dimmed to 0.7.
		for (int ring = 0; ring < f.ringCount; ring++) f.ringBright[ring] = ring == f.ringCount - 1 ? 1f : 0.7f;
	}

	private static Marquee.Pattern marquee(CabinetSync sync, CabinetFrame f, int spin) {
		// A settled cabinet idles; the tier text picks jackpot, big or win, otherwise features and
		// free spins show FEATURE and the paid spin SPIN.
		if (f.settled) return Marquee.Pattern.IDLE;
		if (f.tierAlpha > 0) {
			if (sync.jackpotTier() > 0) return Marquee.Pattern.JACKPOT;
			return sync.tier().compareTo(WinTier.BIG) >= 0 ? Marquee.Pattern.BIG : Marquee.Pattern.WIN;
		}
		if (f.hunt || f.hoard || f.wheelRise > 0 || spin > 0) return Marquee.Pattern.FEATURE;
		return Marquee.Pattern.SPIN;
	}
}
