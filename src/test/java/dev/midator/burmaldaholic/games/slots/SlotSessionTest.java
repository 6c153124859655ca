/*
 * Checks the server side of a slot cabinet with an in-memory wallet and jackpot bank. Play takes
 * the bet, pays the round and refuses short balances, busy cabinets and unavailable buys. Bet
 * steps stop at the ladder's ends, and a chest is picked once while the hunt lasts. Ticks passed
 * to play, skip, stepBet and pick decide whether a round is still running.
 */
package dev.midator.burmaldaholic.games.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashMap;
import java.util.Map;
import java.util.SplittableRandom;

import dev.midator.burmaldaholic.games.slots.logic.JackpotPool;
import dev.midator.burmaldaholic.games.slots.logic.SlotSession;
import dev.midator.burmaldaholic.games.slots.v2.logic.BetLadder;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;

import net.minecraft.network.chat.Component;

import org.junit.jupiter.api.Test;

/** The server rules of a cabinet: the stake and payout through the wallet, the pools, busy rounds, the ladder and picks. */
class SlotSessionTest {
	/**
	 * The wallet reads and changes this balance, so each test sets it before playing.
	 */
	private long balance;
	private final Map<String, JackpotPool> pools = new HashMap<>();

	private final SlotSession.Wallet wallet = new SlotSession.Wallet() {
		public long balance() { return balance; }
		// A take larger than the balance fails and leaves the balance as it is.
		public boolean take(long a) { if (a > balance) return false; balance -= a; return true; }
		public void give(long a) { balance += a; }
	};
	private final SlotSession.Pools bank = new SlotSession.Pools() {
		// Pools are keyed by machine and tier; a missing one is a fresh pool seeded from
		// jackpotSeeds[tier - 1] and is not stored until put.
		public JackpotPool get(Machine m, int tier) { return pools.getOrDefault(m + "" + tier, JackpotPool.seeded(m.def().jackpotSeeds()[tier - 1])); }
		public void put(Machine m, int tier, JackpotPool p) { pools.put(m + "" + tier, p); }
	};

	@Test
	void spinTakesTheBetAndPaysTheRound() {
		SlotSession s = new SlotSession(Machine.NETHER);
		BetLadder ladder = BetLadder.of(Machine.NETHER.def(), 0, 0);
		Component[] err = new Component[1];
		balance = 5;
		// 5 is below the bet of 10, so play returns null and puts a balance error, holding the bet
		// and the balance, into err.
		assertNull(s.play(ladder, false, wallet, bank, new SplittableRandom(1), 0, err));
		assertEquals(tr("balance", 10L, 5L), key(err[0]));
		balance = 1000;
		SlotSession.Played p = s.play(ladder, false, wallet, bank, new SplittableRandom(1), 0, err);
		assertNotNull(p);
		// Only the bet leaves the wallet and the round's payout comes back, so the balance ends at
		// 1000 - 10 + paid.
		assertEquals(1000 - 10 + p.paid(), balance);
		assertTrue(s.busy(1));
		// While the round still runs, changing the bet is refused.
		assertEquals(tr("busy"), key(s.stepBet(ladder, 1, 1)));
		assertNull(s.play(ladder, false, wallet, bank, new SplittableRandom(1), 1, err));
		// Skipping ends the round, so the bet can step up to the ladder's next rung, 25.
		s.skip(2);
		assertNull(s.stepBet(ladder, 1, 2));
		assertEquals(25, s.bet(ladder));
		assertTrue(bank.get(Machine.NETHER, 1).pool() >= 500);
		// NETHER offers no buy
		assertNull(s.play(ladder, true, wallet, bank, new SplittableRandom(1), 3, err));
		assertEquals(tr("no_buy"), key(err[0]));
	}

	@Test
	void ladderEndsRefuse() {
		SlotSession s = new SlotSession(Machine.END);
		BetLadder ladder = BetLadder.of(Machine.END.def(), 0, 0);
		// END's ladder starts at 100, so stepping down from it is refused with that minimum.
		assertEquals(tr("bet_min", 100L), key(s.stepBet(ladder, -1, 0)));
		for (int i = 1; i < ladder.size(); i++) assertNull(s.stepBet(ladder, 1, 0));
		// After size - 1 steps up, the top rung of 2500 refuses another step.
		assertEquals(tr("bet_max", 2500L), key(s.stepBet(ladder, 1, 0)));
	}

	@Test
	void chestsArePickedOnceWhileTheHuntRuns() {
		SlotSession s = new SlotSession(Machine.OVERWORLD);
		BetLadder ladder = BetLadder.of(Machine.OVERWORLD.def(), 0, 0);
		Component[] err = new Component[1];
		balance = 1_000_000;
		SplittableRandom rng = new SplittableRandom(5);
		long tick = 0;
		// Plays until a round starts a hunt without free spins, skipping each other round; tick
		// stays 0 throughout.
		while (true) {
			SlotSession.Played p = s.play(ladder, false, wallet, bank, rng, tick, err);
			if (p.round().hunt().length > 0 && p.round().freeSpins() == 0) break;
			s.skip(tick);
		}
		assertTrue(s.sync().round().hunt().length > 0);
		// A hunt round lists the treasure_hunter advancement.
		assertTrue(new SlotSession.Played(s.sync().round(), 1, 0).advancements().contains("treasure_hunter"));
		// The first pick is accepted, and the same chest then refuses a second pick.
		assertNull(s.pick(7, tick + 1));
		assertEquals(tr("picked"), key(s.pick(7, tick + 1)));
		assertEquals(7, s.sync().picks()[0]);
		s.skip(tick + 2);
		// Once skipped, the hunt is over and no chest can be picked.
		assertEquals(tr("no_hunt"), key(s.pick(8, tick + 2)));
	}

	private static String key(Component c) {
		// A missing error maps to null so that assertEquals can compare it.
		return c == null ? null : c.getString();
	}

	private static String tr(String key, Object... args) {
		// The expected text is built from the same translation key and arguments that the session
		// uses.
		return Component.translatable("gui.burmaldaholic.slots.error." + key, args).getString();
	}
}
