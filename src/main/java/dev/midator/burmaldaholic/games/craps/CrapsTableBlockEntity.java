/*
 * Runs craps on a block: player actions arrive through act, are checked against the seat and the
 * CrapsGame, and move chips out through take or back as refunds. A throw happens either when the
 * shooter asks or when tick finds the game due. It draws dice and a flight seed, advances the
 * game, builds a new CrapsSync, then settles every seat's returns. Each tick first pays out chips
 * owed from loading, then seats newly occupied players in the game, resets limits and throws if
 * due. pubSeq and the clock string decide when changed() is called so clients receive fresh state.
 */
package dev.midator.burmaldaholic.games.craps;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableSeats;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.games.craps.logic.CrapsBeats;
import dev.midator.burmaldaholic.games.craps.logic.CrapsDealerCues;
import dev.midator.burmaldaholic.games.craps.logic.CrapsGame;
import dev.midator.burmaldaholic.games.craps.logic.CrapsSync;
import dev.midator.burmaldaholic.games.craps.logic.RollEvent;
import dev.midator.burmaldaholic.games.craps.present.CrapsPub;
import dev.midator.burmaldaholic.games.craps.present.CrapsThrow;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.random.RandomGenerator;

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
 * The craps table: the rules of {@link CrapsGame} on a table's seats, the chips to and from the
 * players' balances, the shooter's throw (dice from the fair RNG, a seed every client solves the same
 * flight from) and the public {@link CrapsSync} and {@link CrapsPub} every client draws the felt from.
 * Bets left on the felt when the table is saved go back to their owners when it loads.
 */
public final class CrapsTableBlockEntity extends CasinoTableBlockEntity implements DealerCueSource {
    public static final int SEATS = 6;
    /**
     * Prefix of refusal keys; act compares against K + "above_max" to swap in the bet cap's own
     * reason.
     */
    private static final String K = "gui.burmaldaholic.craps.v2.reason.";
    private static final Economy.Transaction BET = new Economy.Transaction(CrapsModule.ID, "bet", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction WIN = new Economy.Transaction(CrapsModule.ID, "payout", Economy.Transaction.Kind.EARNING);
    private static final Economy.Transaction BACK = new Economy.Transaction(CrapsModule.ID, "refund", Economy.Transaction.Kind.REFUND);
    /** House edge of a pass bet, reported with each settled play. */
    private static final double EDGE = 0.0141;

    /**
     * Holds all rule state (seats, bets, point, shooter, bet and roll windows); this entity only
     * feeds it time, dice and limits.
     */
    private final CrapsGame game = new CrapsGame();
    /**
     * Starts as NONE; each throw replaces it with its rolls count plus one, and it goes out both
     * in per-player state and in the public tag.
     */
    private CrapsSync sync = CrapsSync.NONE;
    /**
     * Counts changes to the public felt: accepted actions, throws and vacated seats; it is part of
     * the clock string, so any bump triggers changed() on the next tick.
     */
    private int pubSeq;
    /** What the last state showed of the clock; a change is sent. */
    private String clock = "";
    /** Chips found on the felt in the saved table, owed back to their owners. */
    private final Map<UUID, Long> owed = new HashMap<>();

    /**
     * Client-side copies, filled only by readPublic.
     */
    private @Nullable CrapsSync clientSync;
    private CrapsPub clientPub = CrapsPub.EMPTY;

    public CrapsTableBlockEntity(TableType<CrapsTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
    }

    private static CrapsModule.Settings cfg() {
        return CrapsModule.CONFIG.get();
    }

    /**
     * Config seconds times 20 ticks per second, read on every call so a config change applies to
     * the next window; betSeconds 5 gives 100 ticks.
     */
    private static int betTicks() {
        return cfg().betSeconds * 20;
    }

    private static int rollTicks() {
        return cfg().rollSeconds * 20;
    }

    /**
     * Game time in ticks, 0 while the entity has no level.
     */
    private long now() {
        return level == null ? 0 : level.getGameTime();
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        // -1 when the player holds no seat here, which refuses every action.
        int seat = seats.indexOf(player.getUUID());
        if (seat < 0) return Component.translatable(K + "not_seated");
        long now = now();
        // The game's max is set to this player's cap for this action; tick puts the config values
        // back before the next throw check.
        BetCap cap = cap(player, cfg().minBet, cfg().maxBet);
        game.limits(cfg().minBet, cap.max(), cfg().oddsMultiple);
        String error = switch (action) {
            // The withdrawal is handed to the game as a callback, so the game decides when chips
            // are taken and refuses the bet when take returns false.
            case "bet" -> game.bet(seat, args.getStringOr("kind", ""), args.getLongOr("amount", 0), now, a -> take(player, a));
            case "odds" -> game.odds(seat, args.getIntOr("id", -1), args.getLongOr("amount", 0), now, a -> take(player, a));
            case "undo", "clear" -> {
                // A return of zero or less means no chips came back, so nothing is deposited.
                long back = action.equals("undo") ? game.undo(seat) : game.clear(seat);
                if (back <= 0) yield "gui.burmaldaholic.craps.nothing_to_undo";
                Economies.get().deposit(player, back, BACK);
                yield null;
            }
            // Checked in order: the seat must shoot, no roll may be settling, the shooter needs a
            // line bet, and the bet window must be shut; only then do the dice fly.
            case "roll" -> seat != game.shooter() ? K + "not_shooter"
                    : game.settling(now) ? K + "rolling"
                    : game.needLine(seat) ? K + "need_line"
                    : game.windowOpen(now) ? K + "bets_open" : throwDice(now);
            default -> "gui.burmaldaholic.error.invalid_bet_position";
        };
        // The error is a translation key, except above_max, which shows the cap's reason component
        // instead.
        if (error != null) return error.equals(K + "above_max") ? cap.reason() : Component.translatable(error);
        // Only an accepted action bumps the sequence.
        pubSeq++;
        return null;
    }

    private boolean take(ServerPlayer player, long amount) {
        // With casino mode off the withdrawal is not attempted and false makes the game refuse.
        return CasinoMode.isEnabled(player) && Economies.get().tryWithdraw(player, amount, BET);
    }

    /** Throws the dice for the shooter and settles the felt. Always null (no refusal). */
    private @Nullable String throwDice(long now) {
        RandomGenerator rng = OddsService.get().fair();
        // The seed comes from the same fair generator as the dice and fixes the flight every
        // client replays.
        int d1 = 1 + rng.nextInt(6), d2 = 1 + rng.nextInt(6), seed = rng.nextInt();
        // Shooter and point are read before roll, which may change both, so the sync and the
        // payout refer to the throw as made.
        int shooter = game.shooter(), before = game.point(), rest = CrapsThrow.targetMs(seed);
        // Milliseconds to ticks of 50 ms, rounded up: an IDLE of 1230 ms gives 24.6, so 25 ticks.
        int idle = (int) Math.ceil(CrapsBeats.of(rest).IDLE / 50.0);
        RollEvent ev = game.roll(d1, d2, now, idle, betTicks(), rollTicks());
        // Carries the point before and after, the event kind as its ordinal, the thrower's side
        // and the side of whoever shoots next.
        sync = new CrapsSync(sync.rolls() + 1, now, seed, d1, d2, before, game.point(), ev.kind().ordinal(), rest,
                CrapsThrow.sideOfSeat(shooter, SEATS), nextSide(), theme());
        // Settles with the shooter who threw, so the hot-shooter check looks at them even if the
        // dice pass.
        settle(ev, shooter);
        pubSeq++;
        changed();
        return null;
    }

    /** Pays every seat its returns, tells the comps what each play did, and gets a hot shooter noticed. */
    private void settle(RollEvent ev, int shooter) {
        // Read once before the loop; each seat's stake and net go to the comp report beside its
        // payout.
        Map<Integer, Long> staked = game.staked(), nets = game.nets();
        game.returns().forEach((seat, ret) -> {
            TableSeats.Seat s = seats.at(seat);
            if (s == null) return;
            // Credited by UUID, which also reaches offline players; only a player still present
            // gets the comp report.
            pay(s.player(), ret, WIN);
            ServerPlayer p = present(seat);
            if (p != null) {
                BotRounds.resolve(p, new CasinoEvents.PlayResult(CrapsModule.ID, staked.get(seat), nets.get(seat), EDGE,
                        Stake.Kind.CHIPS, true, ownership().isPresent(), false), false);
            }
        });
        // Granted only when the count of points made equals HOT_POINTS exactly, at the roll that
        // reaches it.
        if (ev.kind() == RollEvent.Kind.POINT_MADE && game.pointsMade() == CrapsGame.HOT_POINTS) {
            ServerPlayer p = present(shooter);
            if (p != null) CasinoAdvancements.grant(p, "hot_shooter");
        }
    }

    /** Credits a player, online or not. */
    private void pay(UUID player, long amount, Economy.Transaction tx) {
        // Without a server level nothing is credited.
        if (level instanceof ServerLevel sl) Economies.credit(sl.getServer(), player, amount, tx);
    }

    private int nextSide() {
        return CrapsThrow.sideOfSeat(game.shooter(), SEATS);
    }

    /**
     * 0 for the overworld and any other dimension, 1 for the Nether, 2 for the End.
     */
    private int theme() {
        if (level == null) return 0;
        return level.dimension() == Level.NETHER ? 1 : level.dimension() == Level.END ? 2 : 0;
    }

    // ═══════════════════ seats and the clock ═══════════════════

    @Override
    protected void seatVacated(int seat, UUID player) {
        // leave hands back the chips that seat still had down, returned as a refund.
        pay(player, game.leave(seat, now(), betTicks(), rollTicks()), BACK);
        pubSeq++;
    }

    @Override
    protected void tick(ServerLevel level) {
        long now = level.getGameTime();
        // Chips saved on the felt are paid on the first tick after loading and cleared, so each is
        // paid once.
        if (!owed.isEmpty()) {
            owed.forEach((player, amount) -> pay(player, amount, BACK));
            owed.clear();
        }
        // Players seated at the table but not yet known to the game join it before the throw
        // check.
        for (TableSeats.Seat s : seats.occupied()) {
            if (!game.seated(s.index())) game.sit(s.index(), now, betTicks(), rollTicks());
        }
        // Limits go back to the config maximum, undoing any per-player cap set in act.
        game.limits(cfg().minBet, cfg().maxBet, cfg().oddsMultiple);
        // The table throws for the shooter once the game says time is up.
        if (game.due(now)) throwDice(now);
        // Keeps the next side right when the shooter changes without a throw, such as after a seat
        // empties; the point is kept.
        if (sync.nextSide() != nextSide()) sync = sync.withTable(sync.point(), nextSide(), theme());
        // Every value clients need to draw the clock; a change in any one, or a new pubSeq, sends
        // state once rather than every tick.
        String shown = game.shooter() + "," + game.windowOpen(now) + "," + game.settling(now) + ","
                + game.canRoll(game.shooter(), now) + "," + pubSeq;
        if (!shown.equals(clock)) {
            clock = shown;
            changed();
        }
    }

    // ═══════════════════ state ═══════════════════

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        // -1 for a spectator, so no bet or result is marked mine.
        int seat = seats.indexOf(player.getUUID());
        long now = now();
        boolean shoots = seat >= 0 && seat == game.shooter();
        BetCap cap = cap(player, cfg().minBet, cfg().maxBet);
        cap.write(t);
        t.putLong("min", cfg().minBet);
        t.putLong("max", cap.max());
        t.putBoolean("enabled", CasinoMode.isEnabled(player));
        t.putInt("point", game.point());
        t.putBoolean("you_shoot", shoots);
        t.putBoolean("can_roll", shoots && game.canRoll(seat, now));
        t.putBoolean("need_line", shoots && game.needLine(seat));
        t.putBoolean("window", game.shooter() >= 0 && game.windowOpen(now));
        // Ticks left, counted from now; after the deadline this is negative.
        t.putLong("window_left", game.windowEnd() - now);
        t.putLong("roll_left", game.rollBy() - now);
        // Ticks since the last throw, from which a client can place the dice flight.
        t.putLong("roll_age", now - sync.rollTime());
        t.putIntArray("sync", sync.encode());
        // Empty name when nobody shoots or the shooter's seat is empty.
        TableSeats.Seat shooter = game.shooter() < 0 ? null : seats.at(game.shooter());
        t.putString("shooter", shooter == null ? "" : shooter.name());
        t.putBoolean("can_undo", seat >= 0 && game.canUndo(seat));
        CompoundTag allowed = new CompoundTag();
        // Each bet kind this seat may place now is written as a true flag.
        if (seat >= 0) game.allowed(seat).forEach(k -> allowed.putBoolean(k, true));
        t.put("allowed", allowed);
        ListTag bets = new ListTag();
        for (CrapsGame.Bet b : game.bets()) {
            CompoundTag e = new CompoundTag();
            e.putInt("id", b.id);
            e.putString("kind", b.kind);
            e.putLong("flat", b.flat);
            e.putLong("odds", b.odds);
            e.putInt("point", b.point);
            e.putBoolean("mine", b.seat == seat);
            // Unit, odds limit, room and off state all come from the game for each bet.
            e.putInt("unit", game.unit(b));
            e.putLong("odds_max", game.oddsMax(b));
            e.putLong("room", game.room(b));
            e.putBoolean("off", game.off(b));
            bets.add(e);
        }
        t.put("bets", bets);
        ListTag last = new ListTag();
        // The outcomes of the most recent roll, one entry per settled bet.
        for (CrapsGame.Result r : game.last()) {
            CompoundTag e = new CompoundTag();
            e.putString("kind", r.kind());
            e.putInt("point", r.point());
            e.putBoolean("mine", r.seat() == seat);
            e.putString("outcome", r.outcome());
            e.putLong("flat", r.flat());
            e.putLong("odds", r.odds());
            e.putLong("ret", r.ret());
            e.putInt("moved", r.movedTo());
            last.add(e);
        }
        t.put("last", last);
    }

    /** The public felt: every stack and each seat's net from the last roll. */
    private CrapsPub pub() {
        // Built fresh for each public write from the game's bets and nets, stamped with pubSeq.
        List<CrapsPub.Stack> stacks = new ArrayList<>();
        for (CrapsGame.Bet b : game.bets()) stacks.add(new CrapsPub.Stack(b.seat, b.kind, b.point, b.flat, b.odds));
        List<CrapsPub.Net> nets = new ArrayList<>();
        game.nets().forEach((seat, net) -> nets.add(new CrapsPub.Net(seat, net)));
        return new CrapsPub(pubSeq, stacks, nets);
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        // Both go out as int arrays that readPublic decodes.
        tag.putIntArray("craps_sync", sync.encode());
        tag.putIntArray("craps_pub", pub().encode());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        // A missing key leaves the previous client copy in place.
        tag.getIntArray("craps_sync").ifPresent(w -> clientSync = CrapsSync.decode(w));
        tag.getIntArray("craps_pub").ifPresent(w -> clientPub = CrapsPub.decode(w));
    }

    /** On the client: the last throw as synced, null before the first sync. */
    public @Nullable CrapsSync clientSync() {
        return clientSync;
    }

    /** On the client: the stickman's gesture for the synced throw. */
    @Override
    public DealerCueSource.@Nullable Cue dealerCue(long gameTime, float partialTick) {
        return CrapsDealerCues.cue(clientSync, gameTime, partialTick);
    }

    /** On the client: the felt as synced. */
    public CrapsPub clientPub() {
        return clientPub;
    }

    // ═══════════════════ saving ═══════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Starts from owed so chips loaded but not yet paid survive another save.
        Map<UUID, Long> onFelt = new HashMap<>(owed);
        for (CrapsGame.Bet b : game.bets()) {
            TableSeats.Seat s = seats.at(b.seat);
            // Flat and odds are summed per player; a bet whose seat is empty is not stored.
            if (s != null) onFelt.merge(s.player(), b.flat + b.odds, Long::sum);
        }
        ListTag list = new ListTag();
        onFelt.forEach((player, amount) -> {
            CompoundTag e = new CompoundTag();
            // The UUID is split into its two halves of 64 bits.
            e.putLong("m", player.getMostSignificantBits());
            e.putLong("l", player.getLeastSignificantBits());
            e.putLong("amount", amount);
            list.add(e);
        });
        CompoundTag craps = new CompoundTag();
        craps.put("owed", list);
        output.store("craps", CompoundTag.CODEC, craps);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.read("craps", CompoundTag.CODEC).ifPresent(craps -> {
            ListTag list = craps.getListOrEmpty("owed");
            for (int i = 0; i < list.size(); i++) {
                CompoundTag e = list.getCompoundOrEmpty(i);
                // Repeated players are summed; missing fields read as 0.
                owed.merge(new UUID(e.getLongOr("m", 0), e.getLongOr("l", 0)), e.getLongOr("amount", 0), Long::sum);
            }
        });
    }
}
