/*
 * Runs one UTH table in the world on top of a shared rules engine: seat, bet and decision actions
 * go to the engine, and the engine's bank callbacks move chips through the economy. Each tick pays
 * any refunds left from loading, advances the engine by game time, and marks the entity changed
 * when the round's sequence or clock moves, so clients get state rebuilt per viewer. On save,
 * unpaid stakes and the banker's bankroll are written as refunds, and loading queues them for the
 * next tick.
 */
package dev.midator.burmaldaholic.games.uth;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;
import dev.midator.burmaldaholic.games.uth.logic.UthPays;
import dev.midator.burmaldaholic.games.uth.logic.UthTable;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * An Ultimate Texas Hold'em table: seated players bet an ante (with its blind) and trips, the round
 * is dealt when all have bet or the window closes, each street's decisions run on one clock, and
 * the hands are paid against the dealer from {@link UthTable}. The house banks, or at the
 * player-banked table the player who took the bank.
 */
public class UthTableBlockEntity extends CasinoTableBlockEntity {
    public static final String GAME = "uth";
    public static final int SEATS = 5;
    /**
     * Reported with each hand's play result, and only while the house banks.
     */
    static final double HOUSE_EDGE = 0.022;
    private static final Economy.Transaction BET = new Economy.Transaction(GAME, "bet", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction PAY = new Economy.Transaction(GAME, "payout", Economy.Transaction.Kind.EARNING);

    private final UthTable table;
    /** Stakes and banks saved with the world, paid back on the first tick after loading. */
    private final Map<UUID, Long> refunds = new HashMap<>();
    /**
     * The -1 values cannot match the engine's values, so the first tick always marks the table
     * changed.
     */
    private int sentSeq = -1, sentClock = -1;

    public UthTableBlockEntity(TableType<UthTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
        UthConfig c = UthModule.CONFIG.get();
        boolean banked = type == UthModule.PLAYER_BANKED_TABLE;
        // The block type picks the limits: the high-roller type takes highRoller, the
        // player-banked type takes playerBanked, and any other type takes house.
        table = new UthTable(SEATS, type == UthModule.HIGH_ROLLER_TABLE ? c.highRoller : banked ? c.playerBanked : c.house,
                banked, new PokerTable.Bank() {
                    @Override
                    public long balance(UUID player) {
                        ServerPlayer p = online(player);
                        return p == null ? 0L : Economies.get().balance(p);
                    }

                    @Override
                    public boolean take(UUID player, long amount) {
                        ServerPlayer p = online(player);
                        return p != null && Economies.get().tryWithdraw(p, amount, BET);
                    }

                    @Override
                    public void give(UUID player, long amount) {
                        credit(player, amount);
                    }
                }, OddsService.get().fair());
        // After each hand is paid, the engine calls settled with that seat.
        table.onSettled(this::settled);
    }

    /** The table's rules engine. */
    UthTable table() {
        return table;
    }

    public boolean isHighRoller() {
        return tableType() == UthModule.HIGH_ROLLER_TABLE;
    }

    private @Nullable ServerPlayer online(UUID id) {
        return level == null || level.getServer() == null ? null : level.getServer().getPlayerList().getPlayer(id);
    }

    /** Chips back to a player's balance, online or not. */
    private void credit(UUID id, long amount) {
        if (level != null) Economies.credit(level.getServer(), id, amount, PAY);
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component sit(ServerPlayer player, int wanted) {
        // The banker must not also play a seat, so the check runs before the base class takes the
        // seat.
        if (player.getUUID().equals(table.banker())) return Component.translatable("gui.burmaldaholic.uth.v2.reason.you_bank");
        Component err = super.sit(player, wanted);
        // The engine only gets the seat after the base class has accepted it, at the index the
        // base class chose.
        if (err == null) table.sit(seats.indexOf(player.getUUID()), player.getUUID(), player.getScoreboardName());
        return err;
    }

    @Override
    protected @Nullable Component leave(ServerPlayer player) {
        // The engine drops the player first, and the base class then frees the seat.
        table.leave(player.getUUID());
        return super.leave(player);
    }

    @Override
    protected boolean canVacate(int seat) {
        UthTable.Seat s = table.seat(seat);
        // An empty seat, or one whose player is out of the current round, may be freed; a seat
        // still in a round stays.
        return s == null || !s.inRound();
    }

    @Override
    protected void seatVacated(int seat, UUID player) {
        table.leave(player);
    }

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        UUID id = player.getUUID();
        // A missing ante, trips or amount arrives as 0, and the engine decides whether that is
        // refused.
        long ante = args.getLongOr("ante", 0L), trips = args.getLongOr("trips", 0L);
        String err = switch (action) {
            case "bet" -> table.bet(id, ante, trips);
            case "unbet" -> table.unbet(id);
            case "check", "fold", "bet_1x", "bet_2x", "bet_3x", "bet_4x" -> table.decide(id, action);
            case "take_bank" -> table.takeBank(id, player.getScoreboardName(), args.getLongOr("amount", 0L));
            case "leave_bank" -> table.leaveBank(id);
            // Any other action name is refused with the round-in-progress key.
            default -> "gui.burmaldaholic.error.round_in_progress";
        };
        // Advancements below are granted only when the engine accepted the action.
        if (err != null) return refusal(err, player, ante, trips);
        switch (action) {
            case "bet" -> {
                if (isHighRoller()) CasinoAdvancements.grant(player, "high_roller");
            }
            case "bet_4x" -> CasinoAdvancements.grant(player, "uth_four_x");
            case "take_bank" -> {
                int seat = seats.indexOf(id);
                // The new banker leaves their seat, which keeps them from banking and playing at
                // once.
                if (seat >= 0) seats.vacate(seat);
                CasinoAdvancements.grant(player, "uth_house_seat");
            }
            default -> { }
        }
        return null;
    }

    /** A refusal with the numbers it names. */
    private Component refusal(String key, ServerPlayer player, long ante, long trips) {
        UthTable.Limits l = table.limits();
        // Each known refusal key gets the number its text names; any other key gets no arguments.
        Object[] a = switch (key) {
            case "gui.burmaldaholic.uth.error.ante_min" -> new Object[]{Texts.number(l.minAnte())};
            case "gui.burmaldaholic.uth.error.worst_case_max" -> new Object[]{Texts.number(table.maxW())};
            case "gui.burmaldaholic.error.bet_too_low" -> new Object[]{Texts.number(l.tripsMin())};
            case "gui.burmaldaholic.uth.error.keep_for_river" -> new Object[]{Texts.number(ante)};
            case "gui.burmaldaholic.uth.error.min_bank" -> new Object[]{Texts.number(l.minBank())};
            case "gui.burmaldaholic.error.insufficient_funds" -> new Object[]{Texts.number(Economies.get().balance(player))};
            default -> new Object[0];
        };
        return Component.translatable(key, a);
    }

    // ═══════════════════ the round ═══════════════════

    @Override
    protected void tick(ServerLevel level) {
        // Stakes saved with the world are paid back here, at the first tick after loading, and
        // then cleared so each is paid once.
        refunds.forEach(this::credit);
        refunds.clear();
        table.tick(level.getGameTime());
        // Clients are only resent state when the round's sequence number or the whole seconds left
        // have changed.
        if (table.seq() != sentSeq || table.secondsLeft() != sentClock) {
            sentSeq = table.seq();
            sentClock = table.secondsLeft();
            changed();
        }
    }

    /** A hand was paid: the house-banked play counts for comps; a royal earns its advancements. */
    private void settled(UthTable.Seat s) {
        ServerPlayer p = online(s.id);
        if (p == null) return;
        // The blind always equals the ante, so a hand with ante 10, play 40 and trips 5 has staked
        // 2·10 + 40 + 5 = 65.
        long staked = 2 * s.ante + s.play + s.trips;
        // Hands played against a player's bank are not reported for comps.
        if (table.banker() == null) {
            BotRounds.resolve(p, new CasinoEvents.PlayResult(GAME, staked, s.result.net(), HOUSE_EDGE, Stake.Kind.CHIPS,
                    true, ownership().isPresent(), false), false);
        }
        if (s.rank.category() == HandRank.Category.ROYAL_FLUSH) {
            CasinoAdvancements.grant(p, "royal_flush");
            // The UTH royal also needs a hand that did not fold and came out ahead; any royal
            // flush earns the general advancement.
            if (!s.folded && s.result.net() > 0) CasinoAdvancements.grant(p, "uth_royal");
        }
    }

    // ═══════════════════ what is shown ═══════════════════

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        UUID id = player.getUUID();
        UthTable.Limits l = table.limits();
        // The engine returns -1 for a viewer without a seat, and me then stays null.
        int seat = table.seatOf(id);
        UthTable.Seat me = seat >= 0 ? table.seat(seat) : null;
        boolean showdown = table.phase() == UthTable.Phase.SHOWDOWN;
        t.putBoolean("high_roller", isHighRoller());
        t.putBoolean("player_banked", table.playerBanked());
        t.putLong("min", l.minAnte());
        t.putLong("max", table.maxW());
        t.putInt("phase", table.phase().ordinal());
        t.putInt("street", table.street());
        t.putLong("min_ante", l.minAnte());
        t.putBoolean("trips_on", l.tripsOn());
        t.putLong("trips_min", l.tripsMin());
        t.putIntArray("board", table.board());
        t.putIntArray("dealer", table.dealer());
        if (showdown) {
            // The category ordinal is sent plus one, the same encoding the hands list uses.
            t.putInt("dealer_hand", table.dealerRank().category().ordinal() + 1);
            t.putBoolean("qualifies", UthPays.qualifies(table.dealerRank()));
        }
        if (me != null) {
            // Only confirmed bets are shown; the last ante and trips are sent every time.
            if (me.confirmed) {
                t.putLong("confirmed_ante", me.ante);
                t.putLong("confirmed_trips", me.trips);
            }
            t.putLong("last_ante", me.lastAnte);
            t.putLong("last_trips", me.lastTrips);
            t.putLong("play", me.play);
            t.putIntArray("hole", me.hole);
        }
        t.putString("legal", String.join(",", table.legal(id)));
        ListTag hands = new ListTag();
        for (int s = 0; s < SEATS; s++) {
            UthTable.Seat st = table.seat(s);
            if (st == null || !st.confirmed) continue;
            CompoundTag e = new CompoundTag();
            e.putInt("seat", s);
            e.putLong("ante", st.ante);
            e.putLong("trips", st.trips);
            e.putLong("play", st.play);
            e.putBoolean("folded", st.folded);
            // other hands stay face down until the showdown
            int[] cards = st.hole.clone();
            // Every seat but the viewer's own gets HIDDEN cards until the showdown, so players
            // cannot read each other's hole cards.
            if (!showdown && s != seat) Arrays.fill(cards, Cards.HIDDEN);
            e.putIntArray("cards", cards);
            // Net and hand rank are only sent once the hand has a result.
            if (st.result != null) {
                e.putLong("net", st.result.net());
                e.putInt("hand", st.rank.category().ordinal() + 1);
            }
            hands.add(e);
        }
        t.put("hands", hands);
        t.putString("waiting_for", table.waitingFor());
        t.putInt("seconds_left", table.secondsLeft());
        t.putBoolean("banker", id.equals(table.banker()));
        t.putString("banker_name", table.bankerName());
        t.putLong("bankroll", table.bankroll());
        t.putBoolean("bank_open", table.bankOpen());
        t.putBoolean("bank_leaving", table.bankLeaving());
        t.putLong("min_bank", l.minBank());
    }

    // ═══════════════════ saving ═══════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        // Starts from refunds not yet paid, so a save made before the first tick keeps them.
        super.saveAdditional(output);
        // bets not yet paid and the bank: paid back when the table loads again
        Map<UUID, Long> owed = new HashMap<>(refunds);
        for (int s = 0; s < SEATS; s++) {
            UthTable.Seat st = table.seat(s);
            // Outside the showdown a seat's ante, blind, play and trips are owed back; during it
            // they are left out.
            if (st != null && table.phase() != UthTable.Phase.SHOWDOWN) owed.merge(st.id, 2 * st.ante + st.play + st.trips, Long::sum);
        }
        // A banker's bankroll is owed back whatever the phase.
        if (table.banker() != null) owed.merge(table.banker(), table.bankroll(), Long::sum);
        CompoundTag tag = new CompoundTag();
        owed.forEach((k, v) -> {
            // Only amounts above zero are saved, so a player owed nothing gets no entry.
            if (v > 0) tag.putLong(k.toString(), v);
        });
        output.store("refunds", CompoundTag.CODEC, tag);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        // The refunds wait in the map until tick pays them, because the level may not be ready to
        // credit players while loading.
        input.read("refunds", CompoundTag.CODEC).ifPresent(owed -> {
            for (String k : owed.keySet()) refunds.put(UUID.fromString(k), owed.getLongOr(k, 0L));
        });
    }
}
