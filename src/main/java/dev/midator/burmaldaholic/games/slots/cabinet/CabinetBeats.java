/*
 * Turns a finished round into a timeline of beats in milliseconds, each with a kind, a start, an
 * end, a lane and integer args, so every viewer replays the round in step. build walks the spins
 * in order, placing reel landings, wild growth, the cascade windows and, after the paid spin, any
 * feature, all on one running clock t. CabinetFrames later picks beats out by kind, lane and args,
 * so the lane and argument order chosen here is what the sampler relies on.
 */
package dev.midator.burmaldaholic.games.slots.cabinet;

import java.util.ArrayList;
import java.util.List;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.core.anim.Timeline;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotEngine;

/**
 * A round's beats in ms from its start tick, alike on the screen and on every cabinet: each spin's
 * reel landings (the reels after two scatters or bonus symbols wait longer), the grown and stuck
 * wilds, each window's win and tumble, the base spin's feature, the free spins and the tier word.
 * Turbo halves every length.
 */
public final class CabinetBeats {
	/**
	 * Kinds are matched by string equality when the frames are sampled.
	 */
	public static final String SPIN = "slots.spin", LAND = "slots.reel_land", ANTICIPATE = "slots.anticipate", EXPAND = "slots.wild_expand",
			STICK = "slots.wild_stick", WIN = "slots.win", EXPLODE = "slots.tumble_explode", DROP = "slots.tumble_drop",
			MULT = "slots.mult_up", HUNT = "slots.hunt", CHEST = "slots.chest", HOARD = "slots.hoard",
			RESPIN = "slots.hoard_respin", COLLECT = "slots.hoard_collect", WHEEL = "slots.wheel", WHEEL_SPIN = "slots.wheel_spin",
			WHEEL_UP = "slots.wheel_up", TIER = "slots.tier";

	/**
	 * Lengths in ms before the turbo factor is applied.
	 */
	static final int FIRST_LAND = 700, STAGGER = 220, WAIT = 900, SETTLE = 200, GROW = 500, STUCK = 400, SHOW = 900,
			BURST = 350, FALL = 350, PAUSE = 250, HUNT_IN = 600, CHEST_MS = 1000, HOARD_IN = 600, RESPIN_MS = 900,
			COIN_MS = 80, RISE = 700, RING_MS = 2200, UP_MS = 400, TIER_MS = 2500;

	private CabinetBeats() {}

	public static Timeline timeline(CabinetSync sync) {
		return sync.timeline();
	}

	/** The beats of {@code round}. */
	static Timeline build(Round round, boolean turbo) {
		List<Beat> out = new ArrayList<>();
		double k = turbo ? 0.5 : 1;
		double t = 0;
		for (int i = 0; i < round.spins().size(); i++) {
			Round.Spin s = round.spins().get(i);
			double start = t;
			double end = t;
			int seen = 0;
			// Reel 0 lands FIRST_LAND after the spin starts, and each later reel STAGGER after the
			// one before.
			double land = t + FIRST_LAND * k;
			for (int r = 0; r < MachineDef.REELS; r++) {
				// Once earlier reels show two scatters, or two bonus symbols on the paid spin,
				// every later reel waits WAIT more; e.g. at k 1 with one scatter on each of reels
				// 0 and 1, reel 2 lands at 700+220+220+900 = 2040 ms instead of 1140.
				boolean wait = seen >= 2 && r > 0;
				if (wait) land += WAIT * k;
				// Sticky reels do not spin, so they get no landing or anticipation beat, though
				// the clock still steps past them.
				if ((s.sticky() >> r & 1) == 0) {
					if (wait) add(out, ANTICIPATE, land - WAIT * k, land, r, i);
					// LAND args are the spin index, then 1 if the reel waited; the beat starts
					// with the spin so the reel scrolls the whole time.
					add(out, LAND, t, land, r, i, wait ? 1 : 0);
				}
				end = Math.max(end, land);
				land += STAGGER * k;
				for (int row = 0; row < MachineDef.ROWS; row++) {
					int sym = s.landed()[r * MachineDef.ROWS + row];
					// A reel's own symbols are counted after it is scheduled, so they only delay
					// the reels to its right; by precedence, bonus symbols count only when i is 0.
					if (sym == MachineDef.SCATTER || sym == MachineDef.BONUS && i == 0) seen++;
				}
			}
			// The rest of the spin starts SETTLE after the last reel lands.
			t = end + SETTLE * k;
			for (int r = 0; r < MachineDef.REELS; r++) {
				if ((s.expand() >> r & 1) == 0) continue;
				add(out, EXPAND, t, t + GROW * k, r, i, wildRow(s, r));
				// Only free spins chain a grown wild, so only they add the STUCK time below.
				if (i > 0) add(out, STICK, t + GROW * k, t + (GROW + STUCK) * k, r, i);
			}
			if (s.expand() != 0) t += (GROW + (i > 0 ? STUCK : 0)) * k;
			for (int c = 0; c < s.cascade().size(); c++) {
				Round.Cascade w = s.cascade().get(c);
				// A zero mask marks the first window with no win, ending the cascades there.
				if (w.mask() == 0) break;
				add(out, WIN, t, t + SHOW * k, 0, i, c);
				t += SHOW * k;
				// Every window but the last is followed by an explosion and a drop into the next
				// window; MULT's first arg is the next window's multiplier, not a spin index.
				if (c + 1 < s.cascade().size()) {
					add(out, EXPLODE, t, t + BURST * k, 0, i, c);
					t += BURST * k;
					add(out, DROP, t, t + FALL * k, 0, i, c + 1);
					add(out, MULT, t, t + FALL * k, 0, s.cascade().get(c + 1).mult());
					t += FALL * k;
				}
			}
			// SPIN's lane and arg are the spin index, spanning from its start to after its
			// cascades; the sampler takes the latest one started as the spin on show.
			add(out, SPIN, start, t, i, i);
			// Features play after the paid spin's cascades and before any free spin.
			if (i == 0) t = feature(out, round, t, k);
			t += PAUSE * k;
		}
		WinTier tier = tierOf(round);
		// The tier word also shows for a jackpot whose win has tier NONE, then carrying NONE's
		// ordinal.
		if (tier != WinTier.NONE || round.jackpots().length > 0) {
			add(out, TIER, t, t + TIER_MS * k, 0, tier.ordinal());
			t += TIER_MS * k;
		}
		return new Timeline(out);
	}

	static WinTier tierOf(Round round) {
		return dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers.tier(round.win(), round.bet());
	}

	private static double feature(List<Beat> out, Round round, double t, double k) {
		if (round.hunt().length > 0) {
			// An intro, then one CHEST_MS per chest, e.g. 3 chests at k 1 take 600+3000 = 3600 ms;
			// each chest beat uses the chest index as both lane and arg.
			double end = t + (HUNT_IN + CHEST_MS * round.hunt().length) * k;
			add(out, HUNT, t, end, 0, round.hunt().length);
			for (int c = 0; c < round.hunt().length; c++) add(out, CHEST, t + (HUNT_IN + CHEST_MS * c) * k, t + (HUNT_IN + CHEST_MS * (c + 1)) * k, c, c);
			t = end;
		}
		if (!round.hoard().isEmpty()) {
			int coins = 0;
			// Coins are the nonzero cells of the final board; the hoard lasts its intro, one
			// RESPIN_MS per board after the first, COIN_MS per coin and SHOW.
			for (int v : round.hoard().get(round.hoard().size() - 1)) if (v != 0) coins++;
			double end = t + (HOARD_IN + RESPIN_MS * (round.hoard().size() - 1) + COIN_MS * coins + SHOW) * k;
			add(out, HOARD, t, end, 0, round.hoard().size());
			double at = t + HOARD_IN * k;
			for (int j = 1; j < round.hoard().size(); j++, at += RESPIN_MS * k) add(out, RESPIN, at, at + RESPIN_MS * k, j, j);
			// Collecting starts where the last respin ends, one coin every COIN_MS.
			add(out, COLLECT, at, at + COIN_MS * coins * k, 0, coins);
			t = end;
		}
		if (round.wheel().length > 0) {
			double end = t + (RISE + (RING_MS + UP_MS) * round.wheel().length + SHOW) * k;
			add(out, WHEEL, t, end, 0, round.wheel().length);
			double at = t + RISE * k;
			for (int ring = 0; ring < round.wheel().length; ring++) {
				// The first ring's UP_MS passes without a WHEEL_UP beat; WHEEL_SPIN's arg is the
				// segment the ring stops on.
				if (ring > 0) add(out, WHEEL_UP, at, at + UP_MS * k, ring, ring);
				at += UP_MS * k;
				add(out, WHEEL_SPIN, at, at + RING_MS * k, ring, round.wheel()[ring]);
				at += RING_MS * k;
			}
			t = end;
		}
		return t;
	}

	/** The row a reel's wild landed on, the top one when several did. */
	static int wildRow(Round.Spin s, int reel) {
		for (int row = 0; row < MachineDef.ROWS; row++)
			if (s.landed()[reel * MachineDef.ROWS + row] == MachineDef.WILD) return row;
		// A reel with no wild gives row 0.
		return 0;
	}

	private static void add(List<Beat> out, String kind, double at, double end, int lane, int... args) {
		out.add(new Beat(kind, at, end, lane, args));
	}

	/** Ring segments of the wheel, for the frames. */
	static int ringSize(int ring) {
		return SlotEngine.WHEEL_RINGS[ring].length;
	}
}
