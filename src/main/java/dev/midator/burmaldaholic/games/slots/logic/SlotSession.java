package dev.midator.burmaldaholic.games.slots.logic;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.random.RandomGenerator;

import dev.midator.burmaldaholic.core.anim.Beat;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetBeats;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrames;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.v2.logic.BetLadder;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.Round;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotEngine;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * A cabinet's rules on the server, apart from the world: the bet on its ladder, turbo, autoplay,
 * the round on show and how long it keeps the cabinet busy, chest picks, and the chips a spin or a
 * buy moves through the player's {@link Wallet} and the machine's jackpot {@link Pools}.
 */
public final class SlotSession {
	public static final String P = "gui.burmaldaholic.slots.";
	/** spins one press of {@code auto} runs */
	public static final int AUTO_SPINS = 10;

	/** The player's chips. */
	public interface Wallet {
		long balance();

		boolean take(long amount);

		void give(long amount);
	}

	/** The machine's four jackpot pools (tier 1 mini .. 4 grand). */
	public interface Pools {
		JackpotPool get(Machine machine, int tier);

		void put(Machine machine, int tier, JackpotPool pool);
	}

	/** A played round: what it cost and what it paid, jackpots apart. */
	public record Played(Round round, long cost, long jackpot) {
		public long paid() {
			return round.win() + jackpot;
		}

		/** The advancements the round earns, at the moments their names say. */
		public List<String> advancements() {
			List<String> out = new ArrayList<>();
			if (round.freeSpins() > 0) out.add("free_spins");
			if (round.hunt().length > 0) out.add("treasure_hunter");
			if (round.maxTumbles() >= 6) out.add("tumble_six");
			if (!round.hoard().isEmpty() && Arrays.stream(round.hoard().get(round.hoard().size() - 1)).allMatch(v -> v != 0)) out.add("hoard_full");
			if (round.machine() == Machine.END && round.freeSpins() > 0) out.add("void_walker");
			if (round.wheel().length == SlotEngine.WHEEL_RINGS.length) out.add("dragon_core");
			if (Arrays.stream(round.jackpots()).anyMatch(t -> t == 1)) out.add("mini_jackpot");
			if (round.jackpotTier() > 1) out.add("jackpot");
			if (SlotTiers.tier(round.win(), round.bet()) == WinTier.EPIC) out.add("epic_win");
			if (round.maxWin()) out.add("max_win");
			return out;
		}
	}

	public final Machine machine;
	private int betIndex;
	private boolean turbo;
	private int auto;
	private long busyUntil;
	private int seq;
	private @Nullable CabinetSync sync;

	public SlotSession(Machine machine) {
		this.machine = machine;
	}

	public int betIndex() { return betIndex; }
	public boolean turbo() { return turbo; }
	public int autoLeft() { return auto; }
	public @Nullable CabinetSync sync() { return sync; }

	public boolean busy(long tick) {
		return tick < busyUntil;
	}

	public long bet(BetLadder ladder) {
		return ladder.at(betIndex);
	}

	/** The buy's price at the current bet, 0 where the machine has none. */
	public long buyPrice(BetLadder ladder) {
		return machine.def().buyX() * bet(ladder);
	}

	/** Steps the bet; a reason when the round runs or the ladder ends there. */
	public @Nullable Component stepBet(BetLadder ladder, int delta, long tick) {
		if (busy(tick) || auto > 0) return Component.translatable(P + "error.busy");
		int next = ladder.step(betIndex, delta);
		if (next == ladder.clamp(betIndex))
			return Component.translatable(P + (delta > 0 ? "error.bet_max" : "error.bet_min"), ladder.at(next));
		betIndex = next;
		return null;
	}

	public void toggleTurbo() {
		turbo = !turbo;
	}

	public void startAuto() {
		auto = AUTO_SPINS;
	}

	public void stopAuto() {
		auto = 0;
	}

	/** Autoplay's next spin is due now. */
	public boolean autoDue(long tick) {
		return auto > 0 && !busy(tick);
	}

	/** Cuts the round on show short: the cabinet is free at once. */
	public void skip(long tick) {
		busyUntil = Math.min(busyUntil, tick);
	}

	/**
	 * A paid spin ({@code buy} false) or a bought feature: takes the stake, fills the pools,
	 * plays, pays. The reason when it is refused is in {@code error}.
	 */
	public @Nullable Played play(BetLadder ladder, boolean buy, Wallet wallet, Pools pools, RandomGenerator rng, long tick,
			Component[] error) {
		MachineDef def = machine.def();
		long bet = bet(ladder);
		long cost = buy ? def.buyX() * bet : bet;
		if (buy && def.buyX() <= 0) return refuse(error, Component.translatable(P + "error.no_buy"));
		if (busy(tick)) return refuse(error, Component.translatable(P + "error.busy"));
		if (wallet.balance() < cost || !wallet.take(cost))
			return refuse(error, Component.translatable(P + "error.balance", cost, wallet.balance()));
		if (auto > 0) auto--;
		for (int tier = 1; tier <= 4; tier++)
			pools.put(machine, tier, pools.get(machine, tier).contribute(cost, def.jackpotRates()[tier - 1]).state());
		Round round = SlotEngine.play(machine, bet, rng, buy);
		long jackpot = 0;
		for (int tier : round.jackpots()) {
			JackpotPool.Payout pay = pools.get(machine, tier).pay(bet, def.maxBet(), def.jackpotSeeds()[tier - 1]);
			pools.put(machine, tier, pay.state());
			jackpot += pay.award();
		}
		Played played = new Played(round, cost, jackpot);
		wallet.give(played.paid());
		sync = new CabinetSync(++seq, tick, turbo, round, played.paid(), new int[0]);
		busyUntil = tick + (sync.gateMs() + 49) / 50;
		return played;
	}

	private static @Nullable Played refuse(Component[] error, Component why) {
		error[0] = why;
		return null;
	}

	/**
	 * The player picks the chest at {@code cell} for the next chest to open. Chests that opened
	 * unpicked keep the cells they opened on.
	 */
	public @Nullable Component pick(int cell, long tick) {
		if (sync == null || cell < 0 || cell >= MachineDef.CELLS || !busy(tick)) return Component.translatable(P + "error.no_hunt");
		double ms = (tick - sync.startTick()) * 50.0;
		int opened = 0;
		for (Beat b : CabinetBeats.timeline(sync).beats())
			if (b.kind().equals(CabinetBeats.CHEST) && ms >= b.at() + 0.3 * (b.end() - b.at())) opened = Math.max(opened, b.lane() + 1);
		if (opened >= sync.round().hunt().length) return Component.translatable(P + "error.no_hunt");
		while (sync.picks().length < opened) sync = sync.withPick(CabinetFrames.chestCell(sync, sync.picks().length));
		for (int c : sync.picks()) if (c == cell) return Component.translatable(P + "error.picked");
		sync = sync.withPick(cell);
		return null;
	}

	public void save(CompoundTag tag) {
		tag.putInt("bet", betIndex);
		tag.putBoolean("turbo", turbo);
		tag.putInt("seq", seq);
		if (sync != null) tag.put("sync", sync.toTag());
	}

	public void load(CompoundTag tag) {
		betIndex = tag.getIntOr("bet", 0);
		turbo = tag.getBooleanOr("turbo", false);
		seq = tag.getIntOr("seq", 0);
		sync = tag.getCompound("sync").map(CabinetSync::fromTag).orElse(null);
	}
}
