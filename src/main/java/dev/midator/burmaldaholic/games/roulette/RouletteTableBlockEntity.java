/*
 * Runs a server-side roulette round as a four-phase state machine that tick moves forward at
 * deadlines: betting, no more bets, spin, result, then betting again. Player actions arrive
 * through act, which edits that player's RouletteBets book and withdraws the cost of each change
 * from the economy at once. Undo, clear, leaving a seat and a refused launch all refund. launch
 * draws the pocket, settle credits returns and records the last numbers, and newRound reopens
 * betting and places any queued rebets. Clients get the wheel and the felt for everyone through
 * writePublic and readPublic, and their own limits, bets and ready counts through writeState; only
 * the history and the last result are saved.
 */
package dev.midator.burmaldaholic.games.roulette;

import com.mojang.serialization.Codec;

import dev.midator.burmaldaholic.client.dealer.DealerCueSource;
import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.anim.sync.SyncLead;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableSeats;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.V2Keys;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.games.roulette.logic.Racetrack;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteBets;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteDealer;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteDealerCues;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSpin;
import dev.midator.burmaldaholic.games.roulette.logic.RouletteSync;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.present.RoulettePub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.StringTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.storage.ValueInput;
import net.minecraft.world.level.storage.ValueOutput;

import org.jspecify.annotations.Nullable;

/**
 * A roulette table: seated players put chips on the layout and the racetrack's call bets while
 * betting is open, then spin (alone) or say they are ready (with others; a countdown spins the
 * wheel for everyone). No more bets, the ball spins to the pocket the server drew, every bet is
 * paid at its odds and the number joins the last numbers. Chips leave the balance as they go down.
 * Everyone nearby sees the wheel through {@link RouletteSync} and the felt through {@link RoulettePub}.
 */
public class RouletteTableBlockEntity extends CasinoTableBlockEntity implements DealerCueSource {
    /**
     * Used as the game id in every economy transaction and in the play result reported at settle.
     */
    public static final String GAME = "roulette";
    /**
     * Passed to the superclass as the number of seats.
     */
    public static final int SEATS = 6;
    /** The countdown once someone bets with others at the table, the spin and the result's stay. */
    static final int BET_TICKS = 400, SPIN_TICKS = 140, RESULT_TICKS = 100;
    /**
     * settle trims the last numbers to this many, newest first.
     */
    static final int HISTORY = 12;
    /**
     * One pocket in 37, matching the 37 pockets launch draws from; it is reported with each
     * player's result.
     */
    static final double HOUSE_EDGE = 1.0 / 37.0;
    /**
     * writeState indexes this with phase, so the RouletteSync phase constants must be 0 to 3 in
     * this order.
     */
    private static final String[] PHASES = {"betting", "no_more_bets", "spin", "result"};
    /**
     * BET is withdrawn as chips go down, PAY is credited at settle, and REFUND covers undo, clear,
     * a launch refusal and leaving a seat.
     */
    private static final Economy.Transaction BET = new Economy.Transaction(GAME, "bet", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction PAY = new Economy.Transaction(GAME, "payout", Economy.Transaction.Kind.EARNING);
    private static final Economy.Transaction REFUND = new Economy.Transaction(GAME, "refund", Economy.Transaction.Kind.REFUND);

    private final RouletteDealer dealer;
    private int phase = RouletteSync.BETTING;
    /**
     * Tick the current phase began; in no more bets this is the synced start tick from launch, not
     * the tick launch ran.
     */
    private long phaseStart;
    /**
     * Tick the ball starts, NMB_TICKS after the no-more-bets start.
     */
    private long spinStart;
    /**
     * -1 means no timer; in betting it is the end of the multiplayer countdown, in the other
     * phases the tick that phase ends.
     */
    private long deadline = -1L;
    /**
     * The drawn pocket, 0 to 36, or -1 before the first launch; sync hides it until the spin
     * phase.
     */
    private int result = -1;
    private int lastResult = -1;
    /**
     * Newest first, at most HISTORY entries.
     */
    private final List<Integer> history = new ArrayList<>();
    /**
     * One book per player, created on first use; a book whose total is 0 does not count as a
     * bettor.
     */
    private final Map<UUID, RouletteBets> books = new HashMap<>();
    /**
     * Filled by settle and cleared by newRound, so it holds entries only while the result is up.
     */
    private final Map<UUID, RouletteBets.Settlement> settled = new HashMap<>();
    /**
     * Players who pressed spin; emptied at launch, and a player leaves it on undo, clear or
     * leaving the seat.
     */
    private final Set<UUID> ready = new HashSet<>();
    /**
     * Rebets asked for during the result, placed by newRound and then emptied.
     */
    private final Set<UUID> rebets = new HashSet<>();

    /**
     * Both client fields are written only by readPublic.
     */
    private @Nullable RouletteSync clientSync;
    private RoulettePub clientPub = RoulettePub.EMPTY;

    public RouletteTableBlockEntity(TableType<RouletteTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
        // The dealer is seeded from the packed block position, so the seed depends only on where
        // the table stands.
        dealer = new RouletteDealer(Long.hashCode(pos.asLong()));
    }

    public boolean isHighRoller() {
        return tableType() == RouletteModule.HIGH_ROLLER_TABLE;
    }

    public long min() {
        return isHighRoller() ? RouletteModule.HIGH_ROLLER_MIN : RouletteModule.MIN;
    }

    public long max() {
        return isHighRoller() ? RouletteModule.HIGH_ROLLER_MAX : RouletteModule.MAX;
    }

    /**
     * Zero means a regular table has no minimum total.
     */
    public long minTotal() {
        return isHighRoller() ? RouletteModule.HIGH_ROLLER_MIN_TOTAL : 0L;
    }

    /** On the client: the wheel as last synced, null before the first sync. */
    public @Nullable RouletteSync clientSync() {
        return clientSync;
    }

    /** On the client: the felt as last synced. */
    public RoulettePub clientPub() {
        return clientPub;
    }

    /** On the client: the house dealer's gesture for the synced round. */
    @Override
    public DealerCueSource.@Nullable Cue dealerCue(long gameTime, float partialTick) {
        return RouletteDealerCues.cue(clientSync, gameTime, partialTick);
    }

    private RouletteBets book(UUID player) {
        // Creates an empty book the first time a player is touched.
        return books.computeIfAbsent(player, k -> new RouletteBets());
    }

    private RouletteBets.Limits limits(ServerPlayer player) {
        // The maximum comes from the player's own bet cap within the table's limits, the same
        // value writeState sends as max.
        return new RouletteBets.Limits(min(), cap(player, min(), max()).max(), minTotal());
    }

    /** More than one player at the table: each says ready, and a countdown runs. */
    private boolean multiplayer() {
        // Counts seated players, not bettors: a seated player with no chips still puts the table
        // into ready-and-countdown mode.
        return seats.occupied().size() > 1;
    }

    /** The players with chips on the layout. */
    private List<UUID> bettors() {
        // Order follows the HashMap; callers use this only for membership and counts.
        return books.entrySet().stream().filter(e -> e.getValue().total() > 0).map(Map.Entry::getKey).toList();
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        // Every action, the queued rebet included, needs a seat.
        if (seats.indexOf(player.getUUID()) < 0) return Component.translatable(V2Keys.REASON_SIT_TO_BET);
        // During the result betting is closed, so a rebet is only queued here and newRound places
        // it.
        if (action.equals("rebet") && phase == RouletteSync.RESULT) {
            rebets.add(player.getUUID());
            return null;
        }
        // Every other action is allowed only while betting is open.
        if (phase != RouletteSync.BETTING) return Component.translatable(V2Keys.REASON_BETS_CLOSED);
        RouletteBets b = book(player.getUUID());
        RouletteBets.Limits lim = limits(player);
        long balance = Economies.get().balance(player);
        // The total before the change; the withdrawal below charges only the difference.
        long before = b.total();
        RouletteBets.Refusal r;
        switch (action) {
            case "bet" -> {
                Optional<Spot> spot = Spot.parseKey(args.getStringOr("spot", ""));
                if (spot.isEmpty()) return Component.translatable("gui.burmaldaholic.error.invalid_bet_position");
                // A missing amount reads as 0, and the book decides whether to refuse it.
                r = b.add(Map.of(spot.get(), args.getLongOr("amount", 0L)), lim, balance);
            }
            case "call" -> {
                Optional<Racetrack.Section> call = Racetrack.Section.byId(args.getStringOr("section", ""));
                if (call.isEmpty()) return Component.translatable("gui.burmaldaholic.error.invalid_bet_position");
                // One section turns a single chip amount into a map of spot bets, added as one
                // change.
                r = b.add(call.get().bets(args.getLongOr("amount", 0L)), lim, balance);
            }
            case "double" -> r = b.doubleUp(lim, balance);
            case "rebet" -> r = b.rebet(lim, balance);
            case "undo", "clear" -> {
                // The reason key is built from the action, giving nothing_to_undo or
                // nothing_to_clear.
                if (before == 0) return Component.translatable(V2Keys.P + "reason.nothing_to_" + action);
                // undo and clear return the amount they took off, and that amount goes back to the
                // player.
                Economies.get().deposit(player, action.equals("undo") ? b.undo() : b.clear(), REFUND);
                // Any change to the layout withdraws the player's ready.
                ready.remove(player.getUUID());
                return null;
            }
            case "spin" -> {
                // Spinning moves no money and returns before the withdrawal below.
                return spin(player, b, lim);
            }
            default -> {
                return Component.translatable(V2Keys.REASON_ROUND_IN_PROGRESS);
            }
        }
        // A refused change leaves both the book and the balance as they were.
        if (r != null) return refusal(player, r);
        // For example, doubling a layout of 45 raises the total to 90, so cost is 45.
        long cost = b.total() - before;
        if (!Economies.get().tryWithdraw(player, cost, BET)) {
            // The book has already changed, so it is rolled back when the money cannot be taken,
            // keeping layout and balance in step.
            b.undo();
            return Component.translatable(V2Keys.REASON_NOT_ENOUGH, Texts.number(cost));
        }
        if (isHighRoller()) CasinoAdvancements.grant(player, "high_roller");
        return null;
    }

    private Component refusal(ServerPlayer player, RouletteBets.Refusal r) {
        // Above the maximum, the refusal comes from the player's cap, whose limit can be below the
        // table's.
        if (r.key().equals(RouletteBets.ABOVE_MAX)) return cap(player, min(), max()).reason();
        Object[] args = new Object[r.args().length];
        // Long arguments are formatted as numbers; all other arguments pass through unchanged.
        for (int i = 0; i < args.length; i++) args[i] = r.args()[i] instanceof Long n ? Texts.number(n) : r.args()[i];
        return Component.translatable(r.key(), args);
    }

    /** Spins alone, or marks the player ready and spins once every bettor is. */
    private @Nullable Component spin(ServerPlayer player, RouletteBets b, RouletteBets.Limits lim) {
        // A player with no chips down can neither spin nor be ready.
        if (b.total() <= 0) return Component.translatable(V2Keys.REASON_PLACE_BET);
        RouletteBets.Refusal r = b.canSpin(lim);
        if (r != null) return refusal(player, r);
        ready.add(player.getUUID());
        // Alone, the spin starts at once; with others it starts when every bettor is ready, and
        // seated players without chips are not waited for. Otherwise tick's countdown launches.
        if (!multiplayer() || ready.containsAll(bettors())) launch(level.getGameTime());
        return null;
    }

    // ═══════════════════ the round ═══════════════════

    /** No more bets: bets short of the minimum total go back, the result is drawn and the ball launched. */
    private void launch(long now) {
        // Books that no longer pass canSpin under current limits, for example under the
        // high-roller minimum total, are refunded; books of offline players are left as they are.
        for (UUID id : bettors()) {
            RouletteBets b = books.get(id);
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            if (p != null && b.canSpin(limits(p)) != null) Economies.get().deposit(p, b.clear(), REFUND);
        }
        // If no bets remain, the countdown is cancelled and betting stays open.
        if (bettors().isEmpty()) {
            deadline = -1L;
            return;
        }
        var rng = OddsService.get().fair();
        // The pocket is drawn from the fair generator before anything is shown, 0 to 36.
        result = rng.nextInt(37);
        // The round's start tick is derived from now by SyncLead, and phaseStart uses it instead
        // of now.
        long at = SyncLead.startTick(now, SyncLead.ROULETTE);
        // The dealer gets the start tick and a second draw from the same generator.
        dealer.launch(at, rng.nextInt());
        phase = RouletteSync.NO_MORE_BETS;
        phaseStart = at;
        spinStart = at + RouletteSpin.NMB_TICKS;
        // tick switches to the spin once this deadline passes.
        deadline = spinStart;
        ready.clear();
        changed();
    }

    @Override
    protected void tick(ServerLevel level) {
        long now = level.getGameTime();
        switch (phase) {
            case RouletteSync.BETTING -> {
                // With no bets or one player seated there is no countdown; changed is sent only
                // when a running countdown is dropped.
                if (bettors().isEmpty() || !multiplayer()) {
                    if (deadline >= 0) changed();
                    deadline = -1L;
                } else if (deadline < 0) {
                    // The first tick with bets in multiplayer starts the countdown: a bet at tick
                    // 1000 means launch at 1400 unless everyone is ready first.
                    deadline = now + BET_TICKS;
                    changed();
                } else if (now >= deadline) {
                    // launch can still refund everything and leave the table in betting.
                    launch(now);
                }
            }
            case RouletteSync.NO_MORE_BETS -> {
                if (now >= deadline) {
                    phase = RouletteSync.SPIN;
                    // spinStart is the tick this phase was due, so the spin is timed from there
                    // and not from the tick it was noticed.
                    phaseStart = spinStart;
                    // For example, with spinStart at 1460 the result is paid at 1600.
                    deadline = spinStart + SPIN_TICKS;
                    changed();
                }
            }
            case RouletteSync.SPIN -> {
                if (now >= deadline) settle(now);
            }
            // Only the result phase reaches here.
            default -> {
                if (now >= deadline) newRound(now);
            }
        }
    }

    /** Pays every bet on the result and tells the events what each player's round came to. */
    private void settle(long now) {
        // Only books with chips are settled; empty books are skipped.
        for (Map.Entry<UUID, RouletteBets> e : books.entrySet()) {
            if (e.getValue().total() <= 0) continue;
            RouletteBets.Settlement s = e.getValue().settle(result);
            settled.put(e.getKey(), s);
            // Paid by UUID through the server, so a player who went offline during the spin is
            // still paid.
            Economies.credit(level.getServer(), e.getKey(), s.returned(), PAY);
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(e.getKey());
            // Offline players get their money but no advancement and no reported play result.
            if (p == null) continue;
            // Awarded only when the ball lands on 0 and that player got something back.
            if (result == 0 && s.returned() > 0) CasinoAdvancements.grant(p, "zero_hero");
            BotRounds.resolve(p, new CasinoEvents.PlayResult(GAME, s.staked(), s.net(), HOUSE_EDGE, Stake.Kind.CHIPS,
                    true, ownership().isPresent(), false), false);
        }
        history.add(0, result);
        // With 13 entries, the oldest at index 12 is removed.
        if (history.size() > HISTORY) history.remove(HISTORY);
        phase = RouletteSync.RESULT;
        phaseStart = now;
        deadline = now + RESULT_TICKS;
        // setChanged marks the block entity for saving, since the history it saves has changed.
        setChanged();
        changed();
    }

    /** Betting opens again; the rebets asked for during the result go down first. */
    private void newRound(long now) {
        phase = RouletteSync.BETTING;
        phaseStart = now;
        // The result that just ended becomes the last result shown during the next betting phase.
        lastResult = result;
        deadline = -1L;
        // Clearing this makes shown go back to the live bets.
        settled.clear();
        for (UUID id : rebets) {
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            // Players who went offline or stood up lose their queued rebet.
            if (p == null || seats.indexOf(id) < 0) continue;
            RouletteBets b = book(id);
            // The rebet goes down only if the book accepts it and the money can be taken; if the
            // withdrawal fails the book is cleared without a refund, since nothing was charged.
            if (b.rebet(limits(p), Economies.get().balance(p)) == null
                    && !Economies.get().tryWithdraw(p, b.total(), BET)) b.clear();
        }
        rebets.clear();
        changed();
    }

    // ═══════════════════ seats ═══════════════════

    @Override
    protected boolean canVacate(int seat) {
        TableSeats.Seat s = seats.at(seat);
        // A player with chips down cannot leave during no more bets or the spin; in betting and
        // result anyone can leave.
        return phase == RouletteSync.BETTING || phase == RouletteSync.RESULT || s == null
                || !books.containsKey(s.player()) || books.get(s.player()).total() <= 0;
    }

    @Override
    protected void seatVacated(int seat, UUID player) {
        ready.remove(player);
        rebets.remove(player);
        RouletteBets b = books.get(player);
        ServerPlayer p = level.getServer().getPlayerList().getPlayer(player);
        // Chips are refunded only to an online player; otherwise they stay in the book.
        if (b != null && b.total() > 0 && p != null) Economies.get().deposit(p, b.clear(), REFUND);
    }

    // ═══════════════════ what is shown ═══════════════════

    private int theme() {
        // 0 for the overworld, any other dimension or no level, 1 for the Nether, 2 for the End.
        return level == null ? 0 : level.dimension() == Level.NETHER ? 1 : level.dimension() == Level.END ? 2 : 0;
    }

    RouletteSync sync() {
        return RouletteSync.of(phase, phaseStart, dealer, spinStart, SPIN_TICKS,
                phase >= RouletteSync.SPIN ? result : -1, lastResult, theme());
    }

    /** The bets a player shows: the layout, or the settled round's while its result is up. */
    private Map<Spot, Long> shown(UUID player) {
        RouletteBets b = books.get(player);
        if (b == null) return Map.of();
        // During the result a settled player shows the round's bets from last(); everyone else
        // shows the live layout.
        return phase == RouletteSync.RESULT && settled.containsKey(player) ? b.last() : b.bets();
    }

    RoulettePub pub() {
        List<RoulettePub.Slip> slips = new ArrayList<>();
        for (TableSeats.Seat s : seats.occupied()) {
            // Net amounts appear only while the result is up.
            RouletteBets.Settlement st = phase == RouletteSync.RESULT ? settled.get(s.player()) : null;
            slips.add(new RoulettePub.Slip(s.name(), s.index(), false, shown(s.player()), st != null,
                    st == null ? 0L : st.net()));
        }
        return RoulettePub.build(slips, history);
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        RoulettePub pub = pub();
        // The felt is encoded as longs, so the players' names travel in their own list.
        tag.putLongArray("sync", sync().encode());
        tag.putLongArray("pub", pub.encode());
        ListTag names = new ListTag();
        for (String n : pub.names()) names.add(StringTag.valueOf(n));
        tag.put("names", names);
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        tag.getLongArray("sync").ifPresent(a -> clientSync = RouletteSync.decode(a));
        List<String> names = new ArrayList<>();
        // A name that does not read as a string becomes empty.
        for (var t : tag.getListOrEmpty("names")) names.add(t.asString().orElse(""));
        // A missing felt decodes as the empty one.
        clientPub = RoulettePub.decode(tag.getLongArray("pub").orElse(RoulettePub.EMPTY.encode()), names);
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        UUID id = player.getUUID();
        // The cap is computed once, so the limits written and the max sent agree.
        BetCap cap = cap(player, min(), max());
        cap.write(t);
        t.putLong("min", min());
        t.putLong("max", cap.max());
        t.putLong("min_total", minTotal());
        t.putBoolean("high_roller", isHighRoller());
        t.putString("phase", PHASES[phase]);
        // Only the betting countdown and the result's stay are sent; during no more bets and the
        // spin the client gets -1.
        t.putLong("deadline", phase == RouletteSync.BETTING || phase == RouletteSync.RESULT ? deadline : -1L);
        t.putLongArray("sync", sync().encode());
        ListTag bets = new ListTag();
        shown(id).forEach((s, a) -> {
            CompoundTag b = new CompoundTag();
            b.putString("spot", s.key());
            b.putLong("amount", a);
            bets.add(b);
        });
        t.put("bets", bets);
        CompoundTag others = new CompoundTag();
        for (TableSeats.Seat s : seats.occupied()) {
            // Other players' bets are summed per spot: two players with 5 on red send red as 10.
            if (!s.player().equals(id)) shown(s.player()).forEach((k, a) -> others.putLong(k.key(), others.getLongOr(k.key(), 0L) + a));
        }
        t.put("others", others);
        RouletteBets b = books.get(id);
        // The amount shown on the rebet button, taken from the book's last total.
        t.putLong("rebet_amount", b == null ? 0L : b.lastTotal());
        t.putBoolean("rebet", rebets.contains(id));
        t.putBoolean("ready", ready.contains(id));
        // Counts only ready players who still have chips down.
        t.putInt("ready_count", (int) bettors().stream().filter(ready::contains).count());
        t.putInt("bettors", bettors().size());
        t.putBoolean("multiplayer", multiplayer());
        // Staked and net are sent only between settle and the next round.
        RouletteBets.Settlement s = settled.get(id);
        if (s != null) {
            t.putLong("staked", s.staked());
            t.putLong("net", s.net());
        }
        t.putIntArray("history", history.stream().mapToInt(Integer::intValue).toArray());
    }

    // ═══════════════════ saving ═══════════════════

    @Override
    protected void saveAdditional(ValueOutput output) {
        super.saveAdditional(output);
        // Bets, phase and timers are not saved here; only the last numbers and the last result
        // are.
        output.store("history", Codec.INT.listOf(), history);
        output.putInt("last_result", lastResult);
    }

    @Override
    protected void loadAdditional(ValueInput input) {
        super.loadAdditional(input);
        input.read("history", Codec.INT.listOf()).ifPresent(h -> {
            history.clear();
            history.addAll(h);
        });
        // A missing value keeps the current last result.
        lastResult = input.getIntOr("last_result", lastResult);
    }
}
