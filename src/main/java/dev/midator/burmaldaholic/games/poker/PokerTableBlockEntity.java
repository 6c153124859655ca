/*
 * Runs a six-seat cash poker table in the world by wiring the PokerTable rules engine to the
 * economy, the seat list and the table's bots. Player actions arrive through act, which maps each
 * action word to an engine call and turns a returned message key into a translated refusal
 * carrying its numbers. Each server tick pays out stacks saved with the world, advances the engine
 * by game time, seats or stands bots between hands, and resyncs when the hand, the turn or the
 * shown clock moves. Everyone gets the encoded PokerPub; each player's own state adds that
 * player's hole cards and turn options.
 */
package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotTable;
import dev.midator.burmaldaholic.core.bots.TableBots;
import dev.midator.burmaldaholic.core.bots.logic.BotProfile;
import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableProtection;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.PokerHand;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;
import dev.midator.burmaldaholic.games.poker.present.PokerDealerCues;
import dev.midator.burmaldaholic.games.poker.present.PokerPub;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A poker cash table: players pick the stakes and buy in (or wait in the queue while a hand is on),
 * hands of no-limit hold'em run by {@link PokerTable} with its clocks, bots fill empty seats while a
 * player sits, and stacks go back to the balance when a player stands up. Everyone sees the table as
 * {@link PokerPub}; a player's own hole cards travel only in that player's state.
 */
public class PokerTableBlockEntity extends CasinoTableBlockEntity implements BotTable, DealerCueSource {
    public static final String GAME = "poker";
    public static final int SEATS = 6;
    /**
     * Buy-ins are withdrawn under kind OTHER; every chip going back to a balance is credited as a
     * REFUND.
     */
    private static final Economy.Transaction BUY_IN = new Economy.Transaction(GAME, "buy_in", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction CASH_OUT = new Economy.Transaction(GAME, "cash_out", Economy.Transaction.Kind.REFUND);

    private final PokerTable table;
    /**
     * Built on the first server tick, so it is null before then and on the client.
     */
    private @Nullable TableBots bots;
    /** Stacks saved with the world, paid back on the first tick after loading. */
    private final Map<UUID, Long> refunds = new HashMap<>();
    /**
     * The last seq, turn count and clock that triggered a resync; -1 makes the first tick's
     * comparison differ from any non-negative value the engine reports.
     */
    private int sentSeq = -1, sentTurns = -1, sentClock = -1;
    /**
     * Stays EMPTY until the first readPublic on the client.
     */
    private PokerPub clientPub = PokerPub.EMPTY;

    public PokerTableBlockEntity(TableType<PokerTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
        // actionSeconds is converted to ticks at 20 per second, so 30 seconds gives a clock of 600
        // ticks.
        table = new PokerTable(SEATS, PokerModule.CONFIG.get().actionSeconds * 20, new PokerTable.Bank() {
            @Override
            public long balance(UUID player) {
                // An offline player counts as having a balance of 0.
                ServerPlayer p = online(player);
                return p == null ? 0L : Economies.get().balance(p);
            }

            @Override
            public boolean take(UUID player, long amount) {
                ServerPlayer p = online(player);
                // A buy-in needs the player online; an offline player or a failed withdrawal
                // returns false, so the engine takes nothing.
                return p != null && Economies.get().tryWithdraw(p, amount, BUY_IN);
            }

            @Override
            public void give(UUID player, long amount) {
                credit(player, amount);
            }
        }, OddsService.get().fair());
        table.seating(new PokerTable.Seating() {
            @Override
            public int seat(UUID id, String name) {
                // The predicate counts seat i as taken when a bot holds it or the engine already
                // has someone there, so the seat list and the engine never give one seat to two
                // players.
                return seats.sit(id, name, -1, i -> botAt(i) || table.seat(i) != null);
            }

            @Override
            public void vacated(int seat, UUID id) {
                var s = seats.at(seat);
                // The seat list is cleared only if the same player still holds the seat, so a seat
                // someone else has since taken is left alone; changed() runs either way.
                if (s != null && s.player().equals(id)) seats.vacate(seat);
                changed();
            }
        });
        table.onHandEnd(this::handEnded);
    }

    @Override
    public @Nullable TableBots tableBots() {
        return bots;
    }

    /** The table's rules engine. */
    PokerTable table() {
        return table;
    }

    /** On the client: the table as last synced. */
    public PokerPub clientPub() {
        return clientPub;
    }

    private @Nullable ServerPlayer online(UUID id) {
        // Null when there is no level or no server.
        return level == null || level.getServer() == null ? null : level.getServer().getPlayerList().getPlayer(id);
    }

    /** Chips back to a player's balance, online or not. */
    private void credit(UUID id, long amount) {
        // Does nothing while the entity has no level.
        if (level != null) Economies.credit(level.getServer(), id, amount, CASH_OUT);
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        UUID id = player.getUUID();
        // A missing "to" or "amount" reads as 0.
        long to = args.getLongOr("to", 0L), amount = args.getLongOr("amount", 0L);
        String err = switch (action) {
            // The stakes are looked up by the id the client sent (null when none matches), and the
            // player's VIP tier goes with them.
            case "buy_in" -> table.buyIn(id, player.getScoreboardName(), level(args.getStringOr("level", "")), amount,
                    CoreServices.vip().tier(player.level().getServer(), id));
            case "stand_up" -> table.standUp(id);
            // Both words share one call, and the flag is true only for sit_out.
            case "sit_out", "sit_in" -> table.sitOut(id, action.equals("sit_out"));
            case "top_up" -> table.topUp(id, amount);
            case "fold" -> table.act(id, PokerHand.Move.FOLD, 0);
            case "check" -> table.act(id, PokerHand.Move.CHECK, 0);
            case "call" -> table.act(id, PokerHand.Move.CALL, 0);
            case "raise" -> table.act(id, PokerHand.Move.RAISE, to);
            case "all_in" -> table.act(id, PokerHand.Move.ALL_IN, 0);
            // An unknown action is refused with the not-your-turn key.
            default -> "msg.burmaldaholic.poker.not_your_turn";
        };
        // Each engine call returns null on success or a message key, and only a key becomes a
        // refusal.
        return err == null ? null : refusal(err, player, args);
    }

    private static PokerTable.@Nullable Stakes level(String id) {
        // A linear scan of the configured stakes; an unknown or empty id returns null.
        for (PokerTable.Stakes s : PokerModule.CONFIG.get().stakes) if (s.id().equals(id)) return s;
        return null;
    }

    /** A refusal with the numbers it names. */
    private Component refusal(String key, ServerPlayer player, CompoundTag args) {
        int s = table.seatOf(player.getUUID());
        PokerHand h = table.hand();
        // While the table has no stakes yet (as at a first buy-in), the numbers come from the
        // level named in the request.
        PokerTable.Stakes st = table.stakes() != null ? table.stakes() : level(args.getStringOr("level", ""));
        Object[] a = switch (key) {
            case "msg.burmaldaholic.poker.raise_min" -> new Object[]{Texts.number(h.minTo(s))};
            case "msg.burmaldaholic.poker.raise_max" -> new Object[]{Texts.number(h.maxTo(s))};
            case "msg.burmaldaholic.poker.buy_in_range" -> new Object[]{Texts.number(st.buyMin()), Texts.number(st.buyMax())};
            // Shows the larger of the minimum buy-in and the big blind: buyMin 50 with a big blind
            // of 100 shows 100.
            case "gui.burmaldaholic.poker.v2.reason.buy_in_min" -> new Object[]{Texts.number(Math.max(st.buyMin(), st.bb()))};
            case "msg.burmaldaholic.poker.top_up_max" -> new Object[]{Texts.number(table.topMax(player.getUUID()))};
            case "gui.burmaldaholic.error.insufficient_funds" -> new Object[]{Texts.number(Economies.get().balance(player))};
            // Any other key is translated with no arguments.
            default -> new Object[0];
        };
        return Component.translatable(key, a);
    }

    @Override
    protected @Nullable Component leave(ServerPlayer player) {
        // The engine stands the player up before the base class lets them leave.
        table.standUp(player.getUUID());
        return super.leave(player);
    }

    @Override
    protected boolean canVacate(int seat) {
        // A seat whose player is still in the running hand can't be emptied.
        return !table.inHand(seat);
    }

    @Override
    protected void seatVacated(int seat, UUID player) {
        // Keeps the engine in step when the seat list drops a player.
        table.standUp(player);
    }

    // ═══════════════════ the hands ═══════════════════

    @Override
    protected void tick(ServerLevel level) {
        if (bots == null) {
            // The bots are made once, with the table's house-table flag and a roster theme from
            // the dimension: Nether, End, or the casino theme elsewhere.
            bots = TableBots.of(this, GAME, TableProtection.get().houseTable(level, worldPosition, this),
                    level.dimension() == Level.NETHER ? BotRoster.Theme.NETHER
                    : level.dimension() == Level.END ? BotRoster.Theme.END : BotRoster.Theme.CASINO);
            PokerBotsUi.get().attach(this, bots);
        }
        refunds.forEach(this::credit);
        // Clearing right after paying makes each saved stack credit only once.
        refunds.clear();
        table.tick(level.getGameTime());
        // Bots change seats only between hands.
        if (!table.live()) balanceBots();
        // The shown clock is secondsLeft during a hand and nextHandIn between hands.
        int clock = table.live() ? table.secondsLeft() : table.nextHandIn();
        // A resync happens only when one of the three values moves, for example when the clock
        // goes from 12 to 11, not on every tick.
        if (table.seq() != sentSeq || table.turns() != sentTurns || clock != sentClock) {
            sentSeq = table.seq();
            sentTurns = table.turns();
            sentClock = clock;
            changed();
        }
    }

    /** Bots sit while a player is seated and stand when none is; those in the hand stay. */
    private void balanceBots() {
        if (bots == null) return;
        // had records whether any bot sat before this balance, for the session-end check below.
        boolean had = !bots.seated().isEmpty(), on = PokerModule.CONFIG.get().bots;
        // with bots off in the config the table counts no player, so no bot sits and the seated ones stand
        for (int seat : bots.balance(SEATS, i -> on && seats.at(i) != null, table::inHand, OddsService.get().fair())) {
            BotProfile b = bots.at(seat);
            // nameUUIDFromBytes on the profile id gives the same bot the same UUID each time it
            // sits; a seat with no profile has its bot taken out of the engine.
            if (b != null) table.seatBot(seat, UUID.nameUUIDFromBytes(b.id().getBytes(StandardCharsets.UTF_8)), b.name());
            else table.removeBot(seat);
            changed();
        }
        // The session ends only on the change from some bots seated to none.
        if (had && bots.seated().isEmpty()) PokerBotsUi.get().sessionEnded(this);
    }

    private void handEnded(PokerHand h) {
        List<UUID> humans = new ArrayList<>();
        for (int s = 0; s < SEATS; s++) {
            PokerTable.Seat st = table.seat(s);
            // Empty seats, bots and seats not dealt into this hand are skipped.
            if (st == null || st.bot || !h.dealtIn(s)) continue;
            humans.add(st.id);
            HandRank r = h.rank(s);
            ServerPlayer p = online(st.id);
            // Only online players get the royal_flush advancement, and a null rank never grants
            // it.
            if (p != null && r != null && r.category() == HandRank.Category.ROYAL_FLUSH) CasinoAdvancements.grant(p, "royal_flush");
        }
        // The bot UI learns which human players took part in the hand.
        if (bots != null) PokerBotsUi.get().handPlayed(this, bots, humans);
    }

    // ═══════════════════ what is shown ═══════════════════

    @Override
    protected void writePublic(CompoundTag tag) {
        tag.putIntArray("poker", PokerPub.of(table).encode());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        // A missing tag decodes as an empty array.
        clientPub = PokerPub.decode(tag.getIntArray("poker").orElse(new int[0]));
    }

    @Override
    public DealerCueSource.@Nullable Cue dealerCue(long gameTime, float partialTick) {
        // Dealer cues are taken from the client's copy of the table, not the engine.
        return PokerDealerCues.cue(clientPub, gameTime, partialTick);
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        UUID id = player.getUUID();
        int seat = table.seatOf(id);
        long balance = Economies.get().balance(player);
        int tier = CoreServices.vip().tier(player.level().getServer(), id);
        PokerTable.Stakes st = table.stakes();
        PokerHand h = table.hand();
        t.putIntArray("pub", PokerPub.of(table).encode());
        t.putInt("poker_seat", seat);
        // "seated" when the player holds a seat, otherwise "queued" when waiting for one,
        // otherwise "none".
        t.putString("seat_state", seat >= 0 ? "seated" : table.queued(id) ? "queued" : "none");
        t.putString("level", st == null ? "" : st.id());
        // "min" is the big blind, not the table's minimum buy-in.
        t.putLong("min", st == null ? 0L : st.bb());
        t.putLong("max", st == null ? 0L : st.buyMax());
        ListTag levels = new ListTag();
        for (PokerTable.Stakes l : PokerModule.CONFIG.get().stakes) {
            // Once the table has stakes, only its own level is listed; before that, every
            // configured level is.
            if (st != null && !st.id().equals(l.id())) continue;
            CompoundTag e = new CompoundTag();
            e.putString("id", l.id());
            e.putLong("sb", l.sb());
            e.putLong("bb", l.bb());
            e.putLong("buy_min", l.buyMin());
            // Capped at the player's balance: a buy_max of 5000 with 1200 in the balance shows
            // 1200.
            e.putLong("buy_max", Math.min(l.buyMax(), balance));
            e.putInt("tier", l.minTier());
            e.putBoolean("vip_ok", tier >= l.minTier());
            levels.add(e);
        }
        t.put("levels", levels);
        PokerTable.Seat me = seat >= 0 ? table.seat(seat) : null;
        t.putBoolean("sitting_out", me != null && me.out);
        t.putBoolean("leaving", me != null && me.leaving);
        t.putLong("top_max", table.topMax(id));
        // Hole cards go only into their owner's own state.
        if (seat >= 0 && table.played(seat)) t.putIntArray("hole", h.hole(seat));
        // The turn block is sent only to the acting player during a hand; the seat >= 0 check
        // keeps a player with no seat (-1) from matching.
        if (table.live() && h.acting() == seat && seat >= 0) {
            CompoundTag turn = new CompoundTag();
            turn.putInt("seq", table.turns());
            turn.putLong("to_call", h.toCall(seat));
            turn.putBoolean("can_check", h.canCheck(seat));
            turn.putBoolean("can_raise", h.canRaise(seat));
            turn.putLong("min_to", h.minTo(seat));
            turn.putLong("max_to", h.maxTo(seat));
            // True when nobody has bet this round yet, so the player's raise opens the betting.
            turn.putBoolean("is_bet", h.currentBet() == 0);
            turn.putLong("stack", h.stack(seat));
            turn.putLong("bet", h.bet(seat));
            turn.putLong("current", h.currentBet());
            turn.putLong("pot", h.pot());
            turn.putLong("bb", h.bigBlindAmount());
            t.put("turn", turn);
        }
        t.putInt("players", table.players());
        t.putBoolean("live", table.live());
        t.putBoolean("presenting", table.presenting());
        // Names the player who is acting when it is someone else; empty between hands or on the
        // player's own turn.
        PokerTable.Seat acting = table.live() && h.acting() != seat ? table.seat(h.acting()) : null;
        t.putString("waiting_for", acting == null ? "" : acting.name);
        t.putBoolean("waiting_bot", acting != null && acting.bot);
        t.putInt("seconds_left", table.secondsLeft());
        t.putInt("next_hand_in", table.nextHandIn());
    }

    // ═══════════════════ saving ═══════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // the players' stacks as they were before a running hand: paid back when the table loads again
        CompoundTag owed = new CompoundTag();
        for (int s = 0; s < SEATS; s++) {
            PokerTable.Seat st = table.seat(s);
            // Bots and empty stacks aren't saved.
            if (st != null && !st.bot && st.stack > 0) owed.putLong(st.id.toString(), st.stack);
        }
        // Refunds still unpaid are saved again, so they survive another save before the next tick.
        refunds.forEach((id, amount) -> owed.putLong(id.toString(), amount));
        output.store("refunds", CompoundTag.CODEC, owed);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.read("refunds", CompoundTag.CODEC).ifPresent(owed -> {
            // Keys are read as UUIDs, and the stacks are paid on the first tick after loading.
            for (String k : owed.keySet()) refunds.put(UUID.fromString(k), owed.getLongOr(k, 0L));
        });
    }
}
