package dev.midator.burmaldaholic.games.slots.cabinet;

import java.util.Arrays;

import dev.midator.burmaldaholic.core.anim.Timeline;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;

import net.minecraft.nbt.CompoundTag;

/**
 * What a cabinet shows to everyone around it: the last round, the tick it started on, whether it
 * ran in turbo, the chips it paid with its jackpots, and the chests picked so far. A pick makes a
 * new snapshot of the same spin ({@code seq} and {@code startTick} kept).
 */
public final class CabinetSync {
	private final int seq;
	private final long startTick;
	private final boolean turbo;
	private final Round round;
	private final long totalChips;
	private final int[] picks;
	private final Timeline timeline;
	private final int gateMs;

	public CabinetSync(int seq, long startTick, boolean turbo, Round round, long totalChips, int[] picks) {
		this.seq = seq;
		this.startTick = startTick;
		this.turbo = turbo;
		this.round = round;
		this.totalChips = totalChips;
		this.picks = picks.clone();
		this.timeline = CabinetBeats.build(round, turbo);
		this.gateMs = (int) Math.ceil(timeline.beats().stream().mapToDouble(b -> b.end()).max().orElse(0));
	}

	public int seq() { return seq; }
	public long startTick() { return startTick; }
	public boolean turbo() { return turbo; }
	public Round round() { return round; }
	public Machine machine() { return round.machine(); }
	/** chips the round paid, jackpots included */
	public long totalChips() { return totalChips; }
	public boolean maxWin() { return round.maxWin(); }
	public int jackpotTier() { return round.jackpotTier(); }
	public WinTier tier() { return CabinetBeats.tierOf(round); }
	Timeline timeline() { return timeline; }

	/** The chest cells picked, in reveal order. */
	public int[] picks() {
		return picks.clone();
	}

	/** The ms at which the round has played out. */
	public int gateMs() {
		return gateMs;
	}

	/** The same spin with one more chest picked. */
	public CabinetSync withPick(int cell) {
		int[] p = Arrays.copyOf(picks, picks.length + 1);
		p[picks.length] = cell;
		return new CabinetSync(seq, startTick, turbo, round, totalChips, p);
	}

	public CompoundTag toTag() {
		CompoundTag t = new CompoundTag();
		t.putInt("seq", seq);
		t.putLong("start", startTick);
		t.putBoolean("turbo", turbo);
		t.putIntArray("round", round.encode());
		t.putLong("total", totalChips);
		t.putIntArray("picks", picks);
		return t;
	}

	/** The snapshot in {@code t}, null when it holds none. */
	public static CabinetSync fromTag(CompoundTag t) {
		Round r = Round.decode(t.getIntArray("round").orElse(new int[0]));
		return r == null ? null : new CabinetSync(t.getIntOr("seq", 0), t.getLongOr("start", 0), t.getBooleanOr("turbo", false),
				r, t.getLongOr("total", 0), t.getIntArray("picks").orElse(new int[0]));
	}
}
