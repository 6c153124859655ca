/*
 * Server side of a baccarat table. A player's action enters through act, which finds the player's
 * seat, caps the stake for that player and calls the matching BaccaratGame method; a refusal comes
 * back as a translated line. Each tick advances the game and marks the table changed only when the
 * encoded coup differs from the last one sent; the client decodes that public tag into clientPub.
 * Seat changes are mirrored into the game on sit and on leave, and writeState gives each viewer
 * their cap, limits, coup and last bet. The game moves chips through the inner Chips bridge and
 * shuffles through the replaceable shuffler.
 */
package dev.midator.burmaldaholic.games.baccarat;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.games.baccarat.logic.BaccaratGame;
import dev.midator.burmaldaholic.games.baccarat.logic.Shoe;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;

import java.util.Arrays;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A baccarat table: {@link BaccaratGame} plays the coups on the table's seats, chips move from and to the players'
 * balances, and every change of the coup goes out as {@link BaccaratPub} to the screens and to the board others see.
 */
public class BaccaratTableBlockEntity extends CasinoTableBlockEntity {
    public static final String GAME = "baccarat";
    public static final int SEATS = 7;
    private static final Economy.Transaction BET = new Economy.Transaction(GAME, "bet", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction PAY = new Economy.Transaction(GAME, "payout", Economy.Transaction.Kind.EARNING);

    private final BaccaratGame game;
    /**
     * The shoe reaches this field through a lambda on every draw, so a later call to shuffler(...)
     * takes effect for all later shuffles without building a new Shoe.
     */
    private IntUnaryOperator shuffler = bound -> OddsService.get().fair().nextInt(bound);
    /**
     * The encoding last marked as changed; tick compares it by content, so a tick with no change
     * to the coup syncs nothing.
     */
    private int[] published = new int[0];
    private BaccaratPub clientPub = BaccaratPub.EMPTY;

    public BaccaratTableBlockEntity(TableType<BaccaratTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
        boolean chemmy = type == BaccaratModule.CHEMMY_TABLE;
        // The table type picks the mode. The player-banked type makes a chemmy game with its own
        // limits, the high-roller type takes the high-roller limits, and any other type takes the
        // house limits. The game clock reads 0 while the entity has no level.
        game = new BaccaratGame(chemmy, chemmy ? BaccaratModule.CHEMMY_LIMITS
                : type == BaccaratModule.HIGH_ROLLER_TABLE ? BaccaratModule.HIGH_ROLLER_LIMITS : BaccaratModule.LIMITS,
                new Shoe(bound -> shuffler.applyAsInt(bound)),
                () -> level == null ? 0L : level.getGameTime(), new Chips());
    }

    public boolean isHighRoller() {
        return tableType() == BaccaratModule.HIGH_ROLLER_TABLE;
    }

    /** Replaces what the shoe is shuffled with (the fair stream by default). */
    void shuffler(IntUnaryOperator shuffler) {
        this.shuffler = shuffler;
    }

    BaccaratPub pub() {
        return game.pub();
    }

    /** On the client: the coup as last synced. */
    public BaccaratPub clientPub() {
        return clientPub;
    }

    /** Chips by player id: online players through the economy; a payout to one gone offline goes to their record. */
    private final class Chips implements BaccaratGame.Table {
        /**
         * Null when the entity has no level, the level has no server, or the player is not online.
         */
        private @Nullable ServerPlayer online(UUID id) {
            MinecraftServer server = level == null ? null : level.getServer();
            return server == null ? null : server.getPlayerList().getPlayer(id);
        }

        @Override
        public boolean take(UUID id, long amount) {
            ServerPlayer p = online(id);
            // A stake is taken only from an online player; an offline id or a failed withdrawal
            // refuses the bet.
            return p != null && Economies.get().tryWithdraw(p, amount, BET);
        }

        @Override
        public void give(UUID id, long amount) {
            // Credits by id rather than through an online player, so a payout still lands after
            // the player has gone; nothing is paid while there is no level.
            if (level != null) Economies.credit(level.getServer(), id, amount, PAY);
        }

        @Override
        public void resolved(UUID id, long bet, long net, boolean houseBanked) {
            ServerPlayer p = online(id);
            // The result is reported only for online players. The house edge is counted only on
            // house-banked coups, and whether the table has an owner is passed along.
            if (p != null) BotRounds.resolve(p, new CasinoEvents.PlayResult(GAME, bet, net,
                    houseBanked ? BaccaratGame.HOUSE_EDGE : 0, Stake.Kind.CHIPS, houseBanked, ownership().isPresent(),
                    false), false);
        }

        @Override
        public void grant(UUID id, String advancement) {
            if (level != null) CasinoAdvancements.grant(level.getServer(), id, advancement);
        }
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        // An unseated player is refused before anything else; the index in seats is the seat
        // number the game uses.
        int seat = seats.indexOf(player.getUUID());
        if (seat < 0) return Component.translatable(BaccaratFlow.V2 + "reason.sit_to_bet");
        long amount = args.getLongOr("amount", 0L);
        // The most this player may stake: the table's limits passed through the per-player cap.
        // Only bet, box and double use it.
        long max = cap(player, game.limits().min(), game.limits().max()).max();
        // Each game call returns null on success, or the line giving its reason for refusing; an
        // unknown action reads as a round in progress.
        BaccaratFlow.Line no = switch (action) {
            case "box", "bet" -> game.bet(seat, args.getIntOr("box", -1), amount, max);
            case "undo" -> game.undo(seat);
            case "clear" -> game.clear(seat);
            case "double" -> game.doubleUp(seat, max);
            case "rebet" -> game.rebet(seat);
            case "deal" -> game.deal(seat);
            case "take_bank" -> game.takeBank(seat, amount);
            case "keep_bank" -> game.keepBank(seat);
            case "pass" -> game.pass(seat);
            case "punt" -> game.punt(seat, amount);
            case "banco" -> game.banco(seat);
            default -> new BaccaratFlow.Line(BaccaratFlow.V2 + "reason.round_in_progress");
        };
        // Long arguments are formatted with Texts.number before translation, for example 1000L;
        // other arguments pass through unchanged.
        if (no != null) return Component.translatable(no.key(),
                Arrays.stream(no.args()).map(a -> a instanceof Long n ? Texts.number(n) : a).toArray());
        // Granted only after an accepted box or rebet on the high-roller table.
        if (isHighRoller() && (action.equals("box") || action.equals("rebet")))
            CasinoAdvancements.grant(player, "high_roller");
        return null;
    }

    // ═══════════════════ seats ═══════════════════

    @Override
    protected @Nullable Component sit(ServerPlayer player, int wanted) {
        // The base class seats the player first. The game is told only if the player now holds a
        // seat the game does not have yet, so a refused or repeated sit leaves the game alone. The
        // base class's refusal is returned unchanged.
        Component no = super.sit(player, wanted);
        int seat = seats.indexOf(player.getUUID());
        if (seat >= 0 && !game.seated(seat)) game.sit(seat, player.getUUID());
        return no;
    }

    @Override
    protected boolean canVacate(int seat) {
        // The game's own rules decide whether a seat may be left; seatVacated then removes the
        // seat from the game.
        return game.canLeave(seat);
    }

    @Override
    protected void seatVacated(int seat, UUID player) {
        game.leave(seat);
    }

    // ═══════════════════ the coup ═══════════════════

    @Override
    protected void tick(ServerLevel level) {
        // Runs the game's timers first, so the comparison below sees the coup as it stands after
        // this tick.
        game.tick();
        int[] pub = game.pub().encode();
        if (!Arrays.equals(pub, published)) {
            published = pub;
            changed();
        }
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        tag.putIntArray("baccarat", game.pub().encode());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        // A missing array decodes as an empty one.
        clientPub = BaccaratPub.decode(tag.getIntArray("baccarat").orElse(new int[0]));
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        BaccaratGame.Limits limits = game.limits();
        // The per-player cap goes into the tag as a whole and also as the plain max, so the screen
        // gets both.
        BetCap cap = cap(player, limits.min(), limits.max());
        cap.write(t);
        t.putLong("min", limits.min());
        // Chemmy tables send a max of 0 whatever the cap says.
        t.putLong("max", game.chemmy() ? 0L : cap.max());
        t.putLong("min_bank", limits.minBank());
        t.putBoolean("high_roller", isHighRoller());
        t.putIntArray("pub", game.pub().encode());
        // Looked up for the viewer's own seat; the index is -1 when the viewer is not seated.
        t.putLong("last_bet", game.lastTotal(seats.indexOf(player.getUUID())));
        t.putLong("open", game.open());
    }
}
