package dev.midator.burmaldaholic.games.slots.v2.present;

import java.util.ArrayList;
import java.util.List;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetBeats;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrames;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;

/**
 * The reels' runs of a round, one {@link Phase} per spin, read off the round's landing beats so
 * the screen lands its reels when the cabinets do.
 */
public record SlotScript(MachineDef def, List<Phase> phases) {

	/** One spin: when its reels start, in ms from the round's start, and each reel's run (null for a held reel). */
	public static final class Phase {
		public final int spinUpAt;
		/**
		 * A slot left null has no LAND beat in this spin.
		 */
		public final ReelMotion[] reels = new ReelMotion[MachineDef.REELS];

		Phase(int spinUpAt) {
			this.spinUpAt = spinUpAt;
		}
	}

	/**
	 * There are two passes because a LAND beat finds its phase by index (arg 0), so every phase
	 * must exist first. Phases are numbered in the order the SPIN beats come.
	 */
	public static SlotScript of(CabinetSync sync) {
		MachineDef def = sync.machine().def();
		List<Phase> phases = new ArrayList<>();
		List<Beat> beats = CabinetBeats.timeline(sync).beats();
		for (Beat b : beats)
			if (b.kind().equals(CabinetBeats.SPIN)) phases.add(new Phase((int) b.at()));
		for (Beat b : beats)
			if (b.kind().equals(CabinetBeats.LAND))
				phases.get(b.arg(0)).reels[b.lane()] = CabinetFrames.motion(def, sync.round(), b.arg(0), b.lane(), b);
		return new SlotScript(def, phases);
	}

	public Phase phase(int i) {
		return phases.get(i);
	}
}
