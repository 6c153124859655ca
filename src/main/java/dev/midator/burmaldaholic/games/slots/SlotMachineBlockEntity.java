/*
 * A player's action arrives through act, which seats the player if needed, builds their bet ladder
 * from the owner's limits and the player's cap, and dispatches to the cabinet's session. A spin
 * hands that session a wallet over the economy and slot tokens, plus the world's jackpot pools,
 * then reports the result and grants advancements. The tick watches for the session's busy flag
 * flipping and for autoplay spins falling due, and stops autoplay when the seated player is gone
 * or a spin is refused. writeState fills the seated player's panel, writePublic and readPublic
 * carry the last round to viewers, and the session's own state is saved under "slots".
 */
package dev.midator.burmaldaholic.games.slots;

import java.util.Arrays;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.core.wager.TokenStake;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.logic.SlotSession;
import dev.midator.burmaldaholic.games.slots.v2.logic.BetLadder;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.present.BetSplit;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A slot cabinet: one seat, taken by the player who plays it. Runs the {@link SlotSession} rules,
 * moves the chips, fires {@code PLAY_RESOLVED} and the slot advancements, and shows the last round
 * to everyone around through its {@link CabinetSync}.
 */
public final class SlotMachineBlockEntity extends CasinoTableBlockEntity {
	/**
	 * Stakes are booked as a plain transaction and payouts as earnings, both under the slots
	 * module id.
	 */
	private static final Economy.Transaction STAKE = new Economy.Transaction(SlotsModule.ID, "spin", Economy.Transaction.Kind.OTHER);
	private static final Economy.Transaction WIN = new Economy.Transaction(SlotsModule.ID, "win", Economy.Transaction.Kind.EARNING);
	/** the slots' house edge, as the comps read it */
	public static final double HOUSE_EDGE = 0.06;

	/**
	 * One session per cabinet, built for the machine its block type names; spins, bet steps,
	 * autoplay, turbo and saving all go through it.
	 */
	private final SlotSession session;
	/** on the client: the snapshot the block update brought, and its tag */
	private @Nullable CabinetSync clientSync;
	/**
	 * Kept only to compare the next block update against, so an unchanged tag skips re-parsing the
	 * snapshot.
	 */
	private @Nullable CompoundTag clientTag;
	/** whether the viewers were last told the round runs */
	private boolean shownBusy;

	public SlotMachineBlockEntity(TableType<SlotMachineBlockEntity> type, BlockPos pos, BlockState state) {
		// A single seat, index 0, which act seats players into and tick reads back with
		// present(0).
		super(type, pos, state, 1);
		session = new SlotSession(SlotsModule.machine(type));
	}

	public Machine machine() {
		return session.machine;
	}

	/** The round on show: the server's own, or on the client the last one synced. */
	public @Nullable CabinetSync cabinetSync() {
		// The client never plays a round itself, so it shows the synced snapshot, which stays null
		// until a block update carries one.
		return level != null && level.isClientSide() ? clientSync : session.sync();
	}

	private SlotsConfig config() {
		return SlotsModule.CONFIG.get();
	}

	BetLadder ladder(ServerPlayer player) {
		// With no owner, both limits are 0.
		long min = ownership().map(o -> o.minBet()).orElse(0L);
		long max = ownership().map(o -> o.maxBet()).orElse(0L);
		// Only the minimum handed to cap is raised to at least 1; the ladder itself still starts
		// from the raw owner minimum.
		BetCap cap = cap(player, Math.max(1, min), max);
		return BetLadder.of(machine().def(), min, cap.max());
	}

	/** The VIP tier the machine asks for, when the player's is lower. */
	private int lockTier(ServerPlayer player) {
		// Machine ordinal 0 and 1 read their own settings; any higher ordinal reads the netherite
		// one.
		int need = config().vip(machine().ordinal());
		// Returns -1 when the player meets the need; e.g. a need of 3 with the player at tier 1
		// returns 3, which act names in its message.
		return CoreServices.vip().tier(player.level().getServer(), player.getUUID()) < need ? need : -1;
	}

	private boolean buyAllowed() {
		// Buying needs a buy multiplier above zero, the config switch, and the owner's setting; an
		// unowned cabinet counts as allowing it.
		return machine().def().buyX() > 0 && config().buy && ownership().map(o -> o.slotsBuy()).orElse(true);
	}

	private boolean autoAllowed() {
		return config().autoplay && ownership().map(o -> o.slotsAutoplay()).orElse(true);
	}

	@Override
	protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
		// A player not seated is seated first; if sitting fails, its reason goes back as the
		// action's error.
		if (seats.indexOf(player.getUUID()) < 0) {
			Component why = sit(player, 0);
			if (why != null) return why;
		}
		long tick = level.getGameTime();
		BetLadder ladder = ladder(player);
		int lock = lockTier(player);
		// The VIP lock blocks only spin, buy and auto; bet steps, skips, picks, stopping autoplay
		// and turbo still work for a locked player.
		Component locked = lock < 0 ? null : Component.translatable(SlotSession.P + "vip_lock", VipTiers.name(lock));
		return switch (action) {
			case "bet_up" -> session.stepBet(ladder, 1, tick);
			case "bet_down" -> session.stepBet(ladder, -1, tick);
			case "spin" -> locked != null ? locked : spin(player, ladder, false);
			case "buy" -> locked != null ? locked : buyAllowed() ? spin(player, ladder, true) : Component.translatable(SlotSession.P + "error.no_buy");
			case "skip" -> {
				session.skip(tick);
				yield null;
			}
			case "auto" -> {
				if (locked != null) yield locked;
				if (!autoAllowed()) yield Component.translatable(SlotSession.P + "error.no_auto");
				session.startAuto();
				yield null;
			}
			case "stop_auto" -> {
				session.stopAuto();
				yield null;
			}
			case "turbo" -> {
				session.toggleTurbo();
				yield null;
			}
			// A missing cell argument reaches the session as -1.
			case "pick" -> session.pick(args.getIntOr("cell", -1), tick);
			case "showdown" -> showdown(player);
			default -> Component.translatable(SlotSession.P + "error.unknown", action);
		};
	}

	private @Nullable Component spin(ServerPlayer player, BetLadder ladder, boolean buy) {
		// A one-slot array lets the session hand back its refusal reason alongside a null result.
		Component[] why = new Component[1];
		// The balance counts economy chips plus tokens already held for slots; take keeps the
		// stake it made so give can credit a win against it, which means give relies on a take
		// earlier in the same spin.
		SlotSession.Wallet wallet = new SlotSession.Wallet() {
			TokenStake staked;
			public long balance() { return Economies.get().balance(player) + TokenStake.held(player, SlotsModule.ID); }
			public boolean take(long amount) { return (staked = TokenStake.take(player, SlotsModule.ID, amount, STAKE)) != null; }
			public void give(long amount) { Economies.get().deposit(player, staked.credit(player, amount), WIN); }
		};
		SlotSession.Played p = session.play(ladder, buy, wallet, SlotJackpots.get(player.level().getServer()),
				OddsService.get().fair(), level.getGameTime(), why);
		// A null play means the spin did not happen, and why[0] holds the reason.
		if (p == null) return why[0];
		// The net passed is paid minus cost, e.g. a cost of 100 paying 250 reports +150, and a
		// losing spin reports minus its cost.
		BotRounds.resolve(player, new CasinoEvents.PlayResult(SlotsModule.ID, p.cost(), p.paid() - p.cost(), HOUSE_EDGE,
				Stake.Kind.CHIPS, true, ownership().isPresent(), false), false);
		p.advancements().forEach(id -> CasinoAdvancements.grant(player, id));
		if (level instanceof ServerLevel sl) SlotsFx.round(sl, worldPosition, p.round());
		changed();
		return null;
	}

	/**
	 * Reads the last round without changing it and sends its showdown points, stops and feature
	 * code to the asking player only.
	 */
	private Component showdown(ServerPlayer player) {
		CabinetSync s = session.sync();
		if (s == null) return Component.translatable(SlotSession.P + "error.no_round");
		var sd = s.round().showdown();
		player.sendSystemMessage(Component.translatable(SlotSession.P + "showdown.result", sd.points(),
				Arrays.toString(sd.stops()), sd.featureCode()));
		return null;
	}

	@Override
	protected void seatVacated(int seat, java.util.UUID player) {
		// Autoplay ends as soon as the seat empties, so no spins keep running for an absent
		// player.
		session.stopAuto();
	}

	@Override
	protected void tick(ServerLevel level) {
		long tick = level.getGameTime();
		// Flips shownBusy only on a change, so viewers are refreshed once when a round starts or
		// ends rather than every tick.
		if (session.busy(tick) != shownBusy) {
			shownBusy = !shownBusy;
			changed();
		}
		if (!session.autoDue(tick)) return;
		ServerPlayer player = present(0);
		// A due auto spin plays for the seated player; no player, or a refused spin, ends
		// autoplay, and the reason goes to the player when there is one.
		Component why = player == null ? null : spin(player, ladder(player), false);
		if (player == null || why != null) {
			session.stopAuto();
			if (why != null) sendError(player, why);
			changed();
		}
	}

	@Override
	protected void writeState(ServerPlayer player, CompoundTag tag) {
		BetLadder ladder = ladder(player);
		long tick = level.getGameTime();
		int lock = lockTier(player);
		// Same sum the spin wallet reports, so the panel and the spin agree on what the player can
		// stake.
		tag.putLong("balance", Economies.get().balance(player) + TokenStake.held(player, SlotsModule.ID));
		tag.putInt("machine", machine().ordinal());
		tag.putLong("bet", session.bet(ladder));
		// Clamped because the stored index can lie past the end of a shorter ladder, e.g. after
		// the owner lowers the maximum.
		tag.putInt("bet_index", ladder.clamp(session.betIndex()));
		tag.putInt("bet_count", ladder.size());
		tag.putLong("coin", BetSplit.coin(ladder.bets(), 0));
		tag.putBoolean("playable", CasinoMode.isEnabled(player));
		tag.putBoolean("locked", lock >= 0);
		if (lock >= 0) tag.putString("lock_tier", VipTiers.name(lock).getString());
		tag.putBoolean("busy", session.busy(tick));
		tag.putBoolean("auto", session.autoLeft() > 0);
		tag.putBoolean("buy", buyAllowed());
		tag.putLong("buy_price", session.buyPrice(ladder));
		tag.putBoolean("auto_allowed", autoAllowed());
		tag.putBoolean("turbo_allowed", config().turbo);
		tag.putBoolean("turbo", session.turbo());
		CabinetSync s = session.sync();
		if (s != null) tag.put("sync", s.toTag());
	}

	@Override
	protected void writePublic(CompoundTag tag) {
		CabinetSync s = session.sync();
		if (s != null) tag.put("slots", s.toTag());
	}

	@Override
	protected void readPublic(CompoundTag tag) {
		CompoundTag t = tag.getCompoundOrEmpty("slots");
		// Repeated block updates often bring the same tag; equal tags keep the parsed snapshot,
		// and an empty tag means no round yet, which clears it.
		if (t.equals(clientTag)) return;
		clientTag = t;
		clientSync = t.isEmpty() ? null : CabinetSync.fromTag(t);
	}

	@Override
	protected void saveAdditional(ValueOutput output) {
		super.saveAdditional(output);
		CompoundTag t = new CompoundTag();
		session.save(t);
		output.store("slots", CompoundTag.CODEC, t);
	}

	@Override
	protected void loadAdditional(ValueInput input) {
		super.loadAdditional(input);
		// With no saved "slots" entry the session stays as the constructor built it.
		input.read("slots", CompoundTag.CODEC).ifPresent(session::load);
	}
}
