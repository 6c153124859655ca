/*
 * Checks that the slot cabinet can replay a round from its sync snapshot. It samples frames at
 * chosen times: while the reels spin, once they have landed and settled, and inside a chest beat
 * after a pick. It also checks the script against the landed stops and checks that the snapshot
 * keeps its picks and gate through a tag.
 */
package dev.midator.burmaldaholic.games.slots;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.SplittableRandom;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetBeats;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrame;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrames;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.cabinet.Marquee;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotEngine;
import dev.midator.burmaldaholic.games.slots.v2.present.SlotScript;

import org.junit.jupiter.api.Test;

/** The cabinet plays a round from its snapshot: reels spin and land, chests open where picked, the end state settles. */
class CabinetFramesTest {

	/**
	 * Plays seeded rounds at bet 10 without a buy until one passes the test, so each run finds the
	 * same round; with no match it would loop forever.
	 */
	private static Round find(Machine m, java.util.function.Predicate<Round> test) {
		SplittableRandom rng = new SplittableRandom(11);
		while (true) {
			Round r = SlotEngine.play(m, 10, rng, false);
			if (test.test(r)) return r;
		}
	}

	@Test
	void reelsSpinLandAndSettle() {
		// A round with no free spins and no hoard keeps the timeline to the base reels.
		Round r = find(Machine.NETHER, x -> x.freeSpins() == 0 && x.hoard().isEmpty());
		CabinetSync sync = new CabinetSync(1, 100, false, r, r.win(), new int[0]);
		CabinetFrame f = new CabinetFrame();
		// At 300 the reels still spin: every slot is filled, the first reel is blurred, and the
		// marquee shows SPIN.
		CabinetFrames.sample(sync, 300, CabinetFrames.Motion.FULL, f);
		assertEquals(CabinetFrame.SLOTS, f.count[0]);
		assertTrue(f.blur[0][0]);
		assertEquals(Marquee.Pattern.SPIN, f.marquee);
		// At the gate time the frame is settled, and landed stores three rows per reel, reel after
		// reel.
		CabinetFrames.sample(sync, sync.gateMs(), CabinetFrames.Motion.FULL, f);
		assertTrue(f.settled);
		for (int reel = 0; reel < 5; reel++)
			for (int row = 0; row < 3; row++) assertEquals(r.base().landed()[reel * 3 + row], f.sym[reel][row]);
		// the script lands each reel on its stop when the cabinet does
		SlotScript script = SlotScript.of(sync);
		var reel = script.phase(0).reels[2];
		// The reel's top at its landing time, rounded and wrapped by the strip length, must equal
		// the stop the round chose.
		assertEquals(r.base().stops()[2], Math.floorMod(Math.round(reel.top(reel.landAt())), r.machine().def().stripLength(2)));
	}

	@Test
	void chestsOpenWherePicked() {
		Round r = find(Machine.OVERWORLD, x -> x.hunt().length > 0 && x.freeSpins() == 0);
		// Slot 14 is recorded as the chest the player picked.
		CabinetSync sync = new CabinetSync(2, 0, true, r, r.win(), new int[0]).withPick(14);
		Beat chest = CabinetBeats.timeline(sync).beats().stream().filter(b -> b.kind().equals(CabinetBeats.CHEST)).findFirst().orElseThrow();
		CabinetFrame f = new CabinetFrame();
		// One ms before the first chest beat ends, the picked chest 14 shows the round's first
		// hunt prize.
		CabinetFrames.sample(sync, chest.end() - 1, CabinetFrames.Motion.FULL, f);
		assertTrue(f.hunt);
		assertEquals(r.hunt()[0], f.chest[14]);
		assertEquals(Marquee.Pattern.FEATURE, f.marquee);
		// The tag round trip must keep the picks and the gate time.
		CabinetSync back = CabinetSync.fromTag(sync.toTag());
		assertArrayEquals(new int[] {14}, back.picks());
		assertEquals(sync.gateMs(), back.gateMs());
	}
}
