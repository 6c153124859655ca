/*
 * Checks the slot rules on seeded rounds. It covers way counts and their pay in fifths of the bet,
 * the multiplier and refills across tumbles, the free-spin trigger and buy, sticky wilds, the
 * chest, wheel and hoard prizes, the encoding of a round as ints, win tiers, the jackpot pool and
 * the bet ladder's ends. Most tests find a matching round with find and compare its win to linePay
 * plus any feature prize.
 */
package dev.midator.burmaldaholic.games.slots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.SplittableRandom;
import java.util.function.Predicate;

import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.games.slots.logic.JackpotPool;
import dev.midator.burmaldaholic.games.slots.v2.logic.BetLadder;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotEngine;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers;
import dev.midator.burmaldaholic.games.slots.v2.logic.Ways;
import dev.midator.burmaldaholic.games.slots.v2.present.MiniPaytable;

import org.junit.jupiter.api.Test;

/** Way counting, each feature's trigger and payout, the jackpot pool and the bet ladder's ends. */
class SlotRulesTest {
	private static final MachineDef OW = MachineDef.OVERWORLD;

	/** A window from five columns of three symbols, top to bottom. */
	private static int[] grid(int... cells) {
		// The cells come back as given, three per reel in reel order, so cell index = reel × 3 +
		// row.
		return cells;
	}

	@Test
	void waysMultiplyCellsOnConsecutiveReels() {
		// symbol 3 twice on reel 0, once on reels 1 and 2, a wild on reel 3: 2*1*1*1 ways of four
		int[] g = grid(3, 3, 9, 3, 8, 7, 6, 3, 5, 0, 8, 7, 4, 5, 6);
		Ways w = Ways.count(OW, g);
		// The four-reel pay (rung 1) counts once for each of the 2 ways.
		assertEquals(2L * OW.paysFifths()[3][1], w.fifths());
		// One bit per counted cell: 0 and 1 for reel 0, 3 for reel 1, 7 for reel 2 row 1, and 9
		// for the wild on reel 3.
		assertEquals(1 | 2 | 1 << 3 | 1 << 7 | 1 << 9, w.mask());
		// no pay without three reels in a row
		assertEquals(0, Ways.count(OW, grid(3, 4, 5, 3, 6, 7, 8, 9, 4, 3, 3, 3, 3, 3, 3)).fifths());
		// the mini paytable reads the same pays: rung 2 is five reels
		assertEquals(OW.paysFifths()[3][2] * 10 / 5, MiniPaytable.pay(OW, 3, 10));
		// Symbol 3 heads the mini paytable.
		assertEquals(3, MiniPaytable.top(OW)[0]);
	}

	/** The first round of a seeded run that {@code test} accepts. */
	private static Round find(Machine m, boolean buy, Predicate<Round> test) {
		// The fixed seed gives the same run each time; up to 200,000 rounds at the ladder's lowest
		// bet are tried before the test fails.
		SplittableRandom rng = new SplittableRandom(7);
		for (int i = 0; i < 200_000; i++) {
			Round r = SlotEngine.play(m, m.def().ladder()[0], rng, buy);
			if (test.test(r)) return r;
		}
		throw new AssertionError("no such round");
	}

	private static long linePay(Round r) {
		// Fifths are fifths of the bet: 12 fifths at bet 5 pay 12, and integer division drops any
		// remainder.
		return r.fifths() * r.bet() / 5;
	}

	@Test
	void tumblesRaiseTheMultiplierAndRefill() {
		Round r = find(Machine.OVERWORLD, false, x -> x.base().tumbles() >= 2 && x.freeSpins() == 0 && x.hunt().length == 0);
		Round.Spin s = r.base();
		for (int i = 0; i < s.cascade().size(); i++) {
			Round.Cascade c = s.cascade().get(i);
			// The multiplier counts up 1, 2, 3 with each tumble of the base spin.
			assertEquals(i + 1, c.mult());
			assertEquals(Ways.count(OW, c.grid()).fifths(), c.fifths());
			if (i > 0) {
				// survivors of the earlier window fell to the bottom of their reel
				Round.Cascade prev = s.cascade().get(i - 1);
				for (int reel = 0; reel < 5; reel++) {
					// from[row] is the row of the earlier window whose symbol fell into this row,
					// or negative where the cell was refilled.
					int[] from = SlotEngine.fallFrom(prev.mask(), reel);
					for (int row = 0; row < 3; row++)
						if (from[row] >= 0) assertEquals(prev.grid()[reel * 3 + from[row]], c.grid()[reel * 3 + row]);
				}
			}
		}
		// The round's fifths are each window's fifths times its multiplier, summed over the
		// cascade.
		long fifths = s.cascade().stream().mapToLong(c -> c.fifths() * c.mult()).sum();
		assertEquals(fifths, r.fifths());
		assertEquals(linePay(r), r.win());
	}

	@Test
	void threeScattersStartFreeSpinsAndBuyingStartsThem() {
		Round r = find(Machine.NETHER, false, x -> x.base().scatters() >= 3);
		// The scatter count gives at least its free-spin award, and retriggers can add more.
		assertTrue(SlotEngine.freeSpins(MachineDef.NETHER, r.base().scatters()) <= r.freeSpins());
		assertEquals(Round.FREE_SPINS, r.feature());
		Round bought = SlotEngine.play(Machine.OVERWORLD, 1, new SplittableRandom(3), true);
		// A bought round grants at least the machine's free spins, even at bet 1.
		assertTrue(bought.freeSpins() >= OW.freeSpins());
		// the multiplier carries from one free spin to the next on the tumbling reels
		int mult = 1;
		// Spin 0 is the base spin, so only the free spins are checked, each opening at or above
		// the last spin's closing multiplier.
		for (Round.Spin s : bought.spins().subList(1, bought.spins().size())) {
			assertTrue(s.cascade().get(0).mult() >= mult);
			mult = s.last().mult();
		}
	}

	@Test
	void stickyWildsGrowAndHold() {
		Round r = find(Machine.END, true, x -> x.spins().stream().skip(1).anyMatch(s -> s.expand() != 0));
		int held = 0;
		for (Round.Spin s : r.spins().subList(1, r.spins().size())) {
			// Each free spin holds exactly the reels made wild on earlier spins.
			assertEquals(held, s.sticky());
			for (int c = 0; c < 15; c++)
				if (((s.sticky() | s.expand()) >> c / 3 & 1) != 0) assertEquals(MachineDef.WILD, s.cascade().get(0).grid()[c]);
			held |= s.sticky() | s.expand();
		}
		assertTrue(held != 0);
	}

	@Test
	void chestsWheelAndHoardPayTheirPrizes() {
		Round hunt = find(Machine.OVERWORLD, false, x -> x.hunt().length > 0 && x.freeSpins() == 0 && x.jackpots().length == 0);
		assertEquals(Ways.countOf(hunt.base().cascade().get(0).grid(), MachineDef.BONUS), hunt.hunt().length);
		// Each chest prize is a multiple of the bet and is added to the way pay.
		assertEquals(linePay(hunt) + java.util.Arrays.stream(hunt.hunt()).sum() * hunt.bet(), hunt.win());

		Round wheel = find(Machine.END, false, x -> x.wheel().length == 3 && x.freeSpins() == 0);
		int stop = wheel.wheel()[2];
		// The third ring's stop holds the jackpot tier as a negative number.
		assertEquals(-SlotEngine.WHEEL_RINGS[2][stop], wheel.jackpotTier());
		assertEquals(0, SlotEngine.WHEEL_RINGS[0][wheel.wheel()[0]]);
		// The wheel adds nothing to win, so win is the way pay alone.
		assertEquals(linePay(wheel), wheel.win());

		Round hoard = find(Machine.NETHER, false, x -> !x.hoard().isEmpty() && x.freeSpins() == 0);
		int[] last = hoard.hoard().get(hoard.hoard().size() - 1);
		// Only positive values in the last hoard frame count as coins, each worth one bet.
		long coins = java.util.Arrays.stream(last).filter(v -> v > 0).sum();
		assertEquals(linePay(hoard) + coins * hoard.bet(), hoard.win());
		assertTrue(Ways.countOf(hoard.base().cascade().get(0).grid(), MachineDef.BONUS) >= SlotEngine.HOARD_COINS);
	}

	@Test
	void roundsCrossAsInts() {
		Round r = SlotEngine.play(Machine.OVERWORLD, 5, new SplittableRandom(3), true);
		Round back = Round.decode(r.encode());
		assertNotNull(back);
		assertArrayEquals(r.encode(), back.encode());
		// A two-int array does not decode and gives null.
		assertEquals(null, Round.decode(new int[] {1, 2}));
	}

	@Test
	void tiersByMultipleOfTheBet() {
		assertEquals(WinTier.NONE, SlotTiers.tier(0, 10));
		assertEquals(WinTier.WIN, SlotTiers.tier(99, 10));
		// 99 at bet 10 is under 10× and stays WIN; 100 is 10× and already BIG; 500, at 50×, is
		// EPIC.
		assertEquals(WinTier.BIG, SlotTiers.tier(100, 10));
		assertEquals(WinTier.EPIC, SlotTiers.tier(500, 10));
	}

	@Test
	void jackpotPoolFillsAndPays() {
		JackpotPool p = JackpotPool.seeded(100);
		// 250 × 0.004 adds 1 to the pool, making 101; the second contribution makes 102.
		JackpotPool.Contribution c = p.contribute(250, 0.004);
		assertEquals(1, c.added());
		c = c.state().contribute(250, 0.004);
		assertEquals(102, c.state().pool());
		// half the max bet takes half the pool; the seed tops it back up
		JackpotPool.Payout pay = c.state().pay(50, 100, 100);
		// A bet of 50 against a max of 100 takes half of 102, which is 51, and 49 tops the pool
		// back up to the seed of 100.
		assertEquals(51, pay.award());
		assertEquals(100, pay.state().pool());
		assertEquals(49, pay.toppedUp());
	}

	@Test
	void betLadderHoldsAtItsEnds() {
		BetLadder l = BetLadder.of(OW, 0, 0);
		// Stepping below the first rung or above the last keeps the index where it is.
		assertEquals(0, l.step(0, -1));
		assertEquals(l.size() - 1, l.step(l.size() - 1, 1));
		assertEquals(2, l.at(l.step(0, 1)));
		BetLadder capped = BetLadder.of(OW, 2, 10);
		assertArrayEquals(new long[] {2, 5, 10}, capped.bets());
		// 25 is above the cap of 10 and maps to the top rung, index 2.
		assertEquals(2, capped.indexOf(25));
		// A minimum above every rung leaves only the single rung 1.
		assertArrayEquals(new long[] {1}, BetLadder.of(OW, 1000, 0).bets());
	}
}
