/*
 * Keeps one session per player in the server's saved data and runs the coin, dice and scratch
 * actions against it. Every incoming action goes through handle, which checks casino mode,
 * dispatches on a "game:action" key, marks the saved data dirty and sends the scene's state back.
 * A coin flip or dice roll takes its stake through stake (a free-bet token first, then the
 * balance), draws from the fair generator, pays through settle and stores a result tag in the
 * session. A scratch card is bought into stock first, drawn when a new card starts, and settled
 * when its last cell is revealed.
 */
package dev.midator.burmaldaholic.games.extras;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.mode.CasinoMode;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.service.CoreServices;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.core.wager.TokenStake;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.net.ExtrasActionPayload;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.saveddata.SavedData;
import net.minecraft.world.level.saveddata.SavedDataType;

import org.jspecify.annotations.Nullable;

/**
 * The server side of the scenes without a block: coin flip, dice against the house and scratch cards. Each player
 * has one session, saved with the world, holding the called side and the last flips, the last roll, and the scratch
 * cards in stock and in play. Every action answers with the scene's state; a refused one first with its reason.
 */
final class ExtrasScenes {
    /**
     * register maps each of these names to handle, and state chooses its fields by them; the
     * coin's stakes, wins and tokens go under "coin_flip" instead.
     */
    static final List<String> GAMES = List.of("coin", "dice", "scratch");
    private static final String E = "gui.burmaldaholic.extras.error.";
    /**
     * Longest history kept in Session.flips; the oldest flip drops off past this.
     */
    private static final int LAST_FLIPS = 10;
    /** the coin's and the dice's house edges, and each scratch card's */
    static final double COIN_EDGE = 0.02, DICE_EDGE = 0.028;
    /**
     * Indexed by card kind: 0 for basic, 1 for gold, as the kind actions set it.
     */
    static final double[] SCRATCH_EDGE = {0.06, 0.07};

    /**
     * side is -1 until the player calls a side; seq numbers the coin and dice results from one
     * shared counter.
     */
    private static final class Session {
        int side = -1, seq;
        int[] flips = new int[0];
        CompoundTag coin = new CompoundTag(), dice = new CompoundTag();
        /** the kind being bought, the cards in stock of each kind, and the card in play */
        int kind;
        /**
         * fresh counts unused cards per kind; cells stays null until the first card is drawn, and
         * revealed is a bitmask of scratched cells.
         */
        int[] fresh = new int[2];
        int @Nullable [] cells;
        int cardKind, revealed;

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            t.putInt("side", side);
            t.putInt("seq", seq);
            t.putIntArray("flips", flips);
            t.put("coin", coin);
            t.put("dice", dice);
            t.putInt("kind", kind);
            t.putIntArray("fresh", fresh);
            // cells is written only once a card exists; load turns a missing array back into null.
            if (cells != null) t.putIntArray("cells", cells);
            t.putInt("card_kind", cardKind);
            t.putInt("revealed", revealed);
            return t;
        }

        /**
         * Each missing key falls back to the same default a new Session has.
         */
        static Session load(CompoundTag t) {
            Session s = new Session();
            s.side = t.getIntOr("side", -1);
            s.seq = t.getIntOr("seq", 0);
            s.flips = t.getIntArray("flips").orElse(s.flips);
            s.coin = t.getCompoundOrEmpty("coin");
            s.dice = t.getCompoundOrEmpty("dice");
            s.kind = t.getIntOr("kind", 0);
            s.fresh = t.getIntArray("fresh").orElse(s.fresh);
            s.cells = t.getIntArray("cells").orElse(null);
            s.cardKind = t.getIntOr("card_kind", 0);
            s.revealed = t.getIntOr("revealed", 0);
            return s;
        }
    }

    /** Every player's session, saved with the world: bought cards outlast a restart. */
    private static final class Sessions extends SavedData {
        static final SavedDataType<Sessions> TYPE = new SavedDataType<>(Burmaldaholic.id("extras_scenes"), Sessions::new,
                CompoundTag.CODEC.xmap(Sessions::load, Sessions::save), null);
        final Map<UUID, Session> players = new HashMap<>();

        static Sessions load(CompoundTag t) {
            Sessions s = new Sessions();
            // Keys are the UUID strings save writes; UUID.fromString throws on any key that is not
            // one.
            for (String id : t.keySet()) s.players.put(UUID.fromString(id), Session.load(t.getCompoundOrEmpty(id)));
            return s;
        }

        CompoundTag save() {
            CompoundTag t = new CompoundTag();
            players.forEach((id, s) -> t.put(id.toString(), s.save()));
            return t;
        }
    }

    private ExtrasScenes() {}

    static void register() {
        // All three games share one handler; act tells them apart by the game in the payload.
        for (String game : GAMES) ExtrasModule.SCENES.put(game, ExtrasScenes::handle);
    }

    private static Sessions sessions(ServerPlayer player) {
        // The first call on a server creates an empty Sessions and keeps it in the data storage.
        return player.level().getServer().getDataStorage().computeIfAbsent(Sessions.TYPE);
    }

    private static Session session(ServerPlayer player) {
        return sessions(player).players.computeIfAbsent(player.getUUID(), id -> new Session());
    }

    /** Opens the scene for the player. */
    static void open(ServerPlayer player, String game) {
        ExtrasModule.screen(player, game, state(player, game), true);
    }

    static void handle(ServerPlayer player, ExtrasActionPayload p) {
        // With casino mode off nothing is acted on, but the state is still sent below.
        Component why = CasinoMode.isEnabled(player) ? act(player, session(player), p.game(), p.action(), p.args())
                : Component.translatable(E + "disabled");
        if (why != null) ExtrasModule.error(player, why);
        // Marked dirty after every action, refused ones and refresh included.
        sessions(player).setDirty();
        ExtrasModule.screen(player, p.game(), state(player, p.game()), false);
    }

    private static @Nullable Component act(ServerPlayer player, Session s, String game, String action, CompoundTag args) {
        // refresh changes nothing; handle still answers with the current state.
        if (action.equals("refresh")) return null;
        RandomGenerator rng = OddsService.get().fair();
        // A game and its action form one key, such as "coin:flip"; an action sent for the wrong
        // game falls through to the default refusal.
        return switch (game + ":" + action) {
            case "coin:side" -> {
                int side = args.getIntOr("side", -1);
                // Only 0 and 1 are sides; flip compares the drawn face against this.
                if (side != 0 && side != 1) yield Component.translatable(E + "side");
                s.side = side;
                yield null;
            }
            case "coin:flip" -> flip(player, s, args.getLongOr("amount", 0), rng);
            case "dice:roll" -> roll(player, s, args.getLongOr("amount", 0), rng);
            case "scratch:kind.basic", "scratch:kind.gold" -> {
                // Picks which kind buy, new and state work on; it does not change a card already
                // in play.
                s.kind = action.endsWith("gold") ? 1 : 0;
                yield null;
            }
            case "scratch:buy" -> buy(player, s);
            case "scratch:new" -> {
                // A new card may not replace one with cells still hidden.
                if (playable(s)) yield Component.translatable(E + "card_playing");
                if (s.fresh[s.kind] <= 0) yield Component.translatable(E + "no_card");
                s.fresh[s.kind]--;
                s.cardKind = s.kind;
                // The prize is drawn first and the cells are laid out to show it.
                s.cells = Payouts.scratchCells(Payouts.scratchPrize(s.kind, rng), rng);
                s.revealed = 0;
                yield null;
            }
            case "scratch:scratch" -> {
                int cell = args.getIntOr("cell", -1);
                if (!playable(s)) yield Component.translatable(E + "no_card");
                if (cell < 0 || cell >= Payouts.CELLS) yield Component.translatable(E + "cell");
                // Scratching ORs the cell's bit in, so a cell already scratched leaves the mask
                // unchanged: revealed 0b101 with cell 1 gives 0b111.
                yield reveal(player, s, s.revealed | 1 << cell);
            }
            // (1 << CELLS) - 1 sets every cell's bit, so reveal settles the card at once.
            case "scratch:all" -> playable(s) ? reveal(player, s, (1 << Payouts.CELLS) - 1) : Component.translatable(E + "no_card");
            default -> Component.translatable(E + "unknown", action);
        };
    }

    private static long max(ServerPlayer player) {
        // The lower of the module's cap and the player's VIP cap.
        return Math.min(ExtrasModule.MAX, CoreServices.vip().maxBet(player.level().getServer(), player.getUUID()));
    }

    /** Pays back {@code paid} (as the stake {@link #stake} took says, when it took one) and raises {@code PLAY_RESOLVED}. */
    private static void settle(ServerPlayer player, String game, long stake, long paid, double edge, @Nullable TokenStake staked) {
        // With a token stake, its credit decides what is deposited for paid; with none, paid goes
        // to the balance whole.
        Economies.get().deposit(player, staked == null ? paid : staked.credit(player, paid), new Economy.Transaction(ExtrasModule.ID, game + "_win", Economy.Transaction.Kind.EARNING));
        BotRounds.resolve(player, new CasinoEvents.PlayResult(game, stake, paid - stake, edge, Stake.Kind.CHIPS,
                true, false, false), false);
    }

    private static boolean take(ServerPlayer player, String game, long stake) {
        // False when the withdrawal fails, and nothing is taken then.
        return Economies.get().tryWithdraw(player, stake, new Economy.Transaction(ExtrasModule.ID, game, Economy.Transaction.Kind.OTHER));
    }

    /** Takes the stake into {@code staked}, a free-bet token held for the game covering it first; else why not. */
    private static @Nullable Component stake(ServerPlayer player, String game, long stake, TokenStake[] staked) {
        // The first check counts the balance plus any token held for the game; a refusal there
        // ends it with nothing taken.
        Component why = ExtrasModule.refuse(stake, Economies.get().balance(player) + TokenStake.held(player, game), max(player));
        if (why != null || (staked[0] = TokenStake.take(player, game, stake,
                new Economy.Transaction(ExtrasModule.ID, game, Economy.Transaction.Kind.OTHER))) != null) return why;
        // Reached only when the token take returned null; the limits are checked again against the
        // balance alone and that answer is returned.
        return ExtrasModule.refuse(stake, Economies.get().balance(player), max(player));
    }

    private static @Nullable Component flip(ServerPlayer player, Session s, long stake, RandomGenerator rng) {
        if (s.side < 0) return Component.translatable(E + "side");
        TokenStake[] staked = new TokenStake[1];
        Component why = stake(player, "coin_flip", stake, staked);
        if (why != null) return why;
        // Face 0 or 1, compared with the called side; a miss pays 0, so the stake is lost.
        int face = rng.nextInt(2);
        long paid = face == s.side ? Payouts.pay(stake, Payouts.COIN) : 0;
        settle(player, "coin_flip", stake, paid, COIN_EDGE, staked[0]);
        // The history grows by one up to LAST_FLIPS with the newest first: three held flips become
        // four, copied into places 1 to 3 behind the new face.
        int[] flips = new int[Math.min(LAST_FLIPS, s.flips.length + 1)];
        flips[0] = face;
        System.arraycopy(s.flips, 0, flips, 1, flips.length - 1);
        s.flips = flips;
        s.coin = result(player, s, stake, paid - stake);
        s.coin.putInt("face", face);
        s.coin.putInt("side", s.side);
        return null;
    }

    private static @Nullable Component roll(ServerPlayer player, Session s, long stake, RandomGenerator rng) {
        TokenStake[] staked = new TokenStake[1];
        Component why = stake(player, "dice", stake, staked);
        if (why != null) return why;
        // Two dice each for player and house, every face 1 to 6.
        int[] mine = {1 + rng.nextInt(6), 1 + rng.nextInt(6)}, house = {1 + rng.nextInt(6), 1 + rng.nextInt(6)};
        String outcome = Payouts.diceOutcome(mine, house);
        long net = Payouts.diceNet(stake, outcome);
        // paid is stake plus net: a net of -stake pays nothing back, a net of 0 returns the stake.
        settle(player, "dice", stake, stake + net, DICE_EDGE, staked[0]);
        s.dice = result(player, s, stake, net);
        // A further draw made after the outcome, stored with the faces; it does not change the
        // result.
        s.dice.putInt("seed", rng.nextInt());
        s.dice.putIntArray("player", mine);
        s.dice.putIntArray("house", house);
        s.dice.putString("outcome", outcome);
        return null;
    }

    private static CompoundTag result(ServerPlayer player, Session s, long stake, long net) {
        CompoundTag t = new CompoundTag();
        // Pre-increment gives each coin or dice result a new number from the shared counter.
        t.putInt("seq", ++s.seq);
        t.putLong("start", player.level().getGameTime());
        t.putLong("stake", stake);
        t.putLong("net", net);
        return t;
    }

    private static boolean playable(Session s) {
        // A card is in play while it exists and at least one of its bits is still clear.
        return s.cells != null && s.revealed != (1 << Payouts.CELLS) - 1;
    }

    private static @Nullable Component buy(ServerPlayer player, Session s) {
        long price = Payouts.SCRATCH_PRICE[s.kind];
        long balance = Economies.get().balance(player);
        // The price is checked against the balance before withdrawing; the refusal shows both
        // amounts.
        if (balance < price || !take(player, "scratch", price))
            return Component.translatable(E + "balance", Texts.chips(price), Texts.chips(balance));
        // The card goes into stock for the kind selected now; drawing it happens later under
        // scratch:new.
        s.fresh[s.kind]++;
        return null;
    }

    /** Scratches the cells of {@code mask}; the last one settles the card. */
    private static @Nullable Component reveal(ServerPlayer player, Session s, int mask) {
        // mask replaces the revealed set, so callers pass the old bits ORed with the new ones.
        s.revealed = mask;
        if (playable(s)) return null;
        // A negative prize means no win; otherwise it indexes the kind's multiplier table and pays
        // price times that.
        int prize = Payouts.scratchWin(s.cells);
        long price = Payouts.SCRATCH_PRICE[s.cardKind];
        // No token stake is passed because the price was withdrawn at buy; the play is reported
        // with the price as its stake.
        settle(player, "scratch", price, prize < 0 ? 0 : price * Payouts.SCRATCH_PRIZE[s.cardKind][prize], SCRATCH_EDGE[s.cardKind], null);
        // The last entry of the kind's prize table is its top prize.
        if (prize == Payouts.SCRATCH_PRIZE[s.cardKind].length - 1) CasinoAdvancements.grant(player, "scratch_top");
        return null;
    }

    /** The scene's state for the player: the balance and the stake's limits, then the game's own. */
    static CompoundTag state(ServerPlayer player, String game) {
        Session s = session(player);
        CompoundTag t = new CompoundTag();
        // The token balance for coin is looked up under "coin_flip", the name flip stakes under.
        t.putLong("balance", Economies.get().balance(player) + TokenStake.held(player, game.equals("coin") ? "coin_flip" : game));
        // Scratch has no stake limits; it sends the card price instead.
        if (!game.equals("scratch")) {
            t.putLong("min", ExtrasModule.MIN);
            t.putLong("max", max(player));
        }
        switch (game) {
            case "coin" -> {
                t.putInt("side", s.side);
                t.putIntArray("flips", s.flips);
                t.put("result", s.coin);
            }
            case "dice" -> t.put("result", s.dice);
            case "scratch" -> {
                t.putInt("kind", s.kind);
                t.putInt("fresh", s.fresh[s.kind]);
                t.putLong("price", Payouts.SCRATCH_PRICE[s.kind]);
                t.putBoolean("can_buy", CasinoMode.isEnabled(player));
                if (s.cells != null) {
                    CompoundTag card = new CompoundTag();
                    int[] shown = new int[Payouts.CELLS];
                    // Unscratched cells are sent as -1, so the client sees only the values already
                    // revealed.
                    for (int i = 0; i < shown.length; i++) shown[i] = (s.revealed >> i & 1) != 0 ? s.cells[i] : -1;
                    card.putInt("kind", s.cardKind);
                    card.putIntArray("cells", shown);
                    card.putBoolean("done", !playable(s));
                    // The prize is worked out only once the card is done; while in play it stays
                    // -1 and paid 0.
                    int prize = playable(s) ? -1 : Payouts.scratchWin(s.cells);
                    card.putInt("prize", prize);
                    card.putLong("paid", prize < 0 ? 0 : Payouts.SCRATCH_PRICE[s.cardKind] * Payouts.SCRATCH_PRIZE[s.cardKind][prize]);
                    t.put("card", card);
                }
            }
            default -> {}
        }
        return t;
    }
}
