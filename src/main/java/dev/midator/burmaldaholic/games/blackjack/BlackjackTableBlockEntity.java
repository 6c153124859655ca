/*
 * Runs a blackjack table as a phase machine driven from tick: BETTING gathers drafted chip bets
 * into seat spots, dealRound deals from a six-deck shoe, INSURANCE waits on offers, and peek
 * either settles a dealer natural or opens TURNS. During TURNS, advance walks unfinished hands in
 * seat order; the dealer then draws in DEALER, settle pays, and RESULT leads to newRound. Player
 * requests arrive through act, which returns a reason component on refusal and null on success. A
 * stake leaves the wallet, and any free-bet token, when it is placed; doubles, splits and
 * insurance take more from the wallet when played, and settle credits each human's return back.
 * Card times are kept as tick offsets from startTick, so the published state can show when each
 * card landed.
 */
package dev.midator.burmaldaholic.games.blackjack;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
import dev.midator.burmaldaholic.core.bots.BotRounds;
import dev.midator.burmaldaholic.core.bots.BotTable;
import dev.midator.burmaldaholic.core.bots.TableBots;
import dev.midator.burmaldaholic.core.bots.logic.BotProfile;
import dev.midator.burmaldaholic.core.bots.logic.BotRoster;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.sections.BlackjackConfig;
import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.rng.OddsService;
import dev.midator.burmaldaholic.core.table.CasinoTableBlockEntity;
import dev.midator.burmaldaholic.core.table.TableSeats;
import dev.midator.burmaldaholic.core.table.TableType;
import dev.midator.burmaldaholic.core.table.parts.TableProtection;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.V2Keys;
import dev.midator.burmaldaholic.core.wager.BetCap;
import dev.midator.burmaldaholic.core.wager.Stake;
import dev.midator.burmaldaholic.core.wager.TokenStake;
import dev.midator.burmaldaholic.games.blackjack.logic.Card;
import dev.midator.burmaldaholic.games.blackjack.logic.Hands;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackPub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.UUID;
import java.util.function.IntUnaryOperator;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import org.jspecify.annotations.Nullable;

/**
 * A blackjack table: players sit, draft a bet from chips and place it; once every player at the
 * screen has bet (or the betting window closes) the round is dealt from a six-deck shoe. An ace up
 * opens insurance (even money for a natural); the dealer peeks, each hand is played in seat order
 * (hit, stand, double, split, surrender), the dealer draws to 17 and every hand is paid from and
 * to the balance. Bots take empty seats between rounds and play the book.
 */
public class BlackjackTableBlockEntity extends CasinoTableBlockEntity implements BotTable {
    public static final String GAME = "blackjack";
    public static final int SEATS = 5;
    public static final int DECKS = 6;
    /** The most hands one seat may split into. */
    public static final int MAX_HANDS = 4;
    /**
     * Phase waits in game ticks: at the usual 20 ticks a second, 200 is ten seconds to bet or
     * answer insurance, and 400 is twenty seconds per turn.
     */
    static final int BET_TICKS = 200, INSURANCE_TICKS = 200, TURN_TICKS = 400, RESULT_TICKS = 100;
    /**
     * Tick gaps between successive dealt cards and between dealer draws, used to space the card
     * timestamps.
     */
    static final int DEAL_STEP = 6, DEALER_STEP = 15;
    /**
     * Reported as the game's edge with each player's result in settle.
     */
    static final double HOUSE_EDGE = 0.005;
    /**
     * BET tags every withdrawal (stake, double, split, insurance), PAY tags settle's credits, and
     * REFUND tags stakes returned when a player leaves before the deal.
     */
    private static final Economy.Transaction BET = new Economy.Transaction(GAME, "bet", Economy.Transaction.Kind.OTHER);
    private static final Economy.Transaction PAY = new Economy.Transaction(GAME, "payout", Economy.Transaction.Kind.EARNING);
    private static final Economy.Transaction REFUND = new Economy.Transaction(GAME, "refund", Economy.Transaction.Kind.REFUND);

    /** One hand at a seat. */
    static final class Hand {
        final List<Card> cards = new ArrayList<>();
        /**
         * For each card in cards at the same index, the tick offset from startTick at which it was
         * dealt.
         */
        final List<Integer> at = new ArrayList<>();
        /**
         * The hand's current stake: a double doubles it, and a split copies it into the new hand.
         */
        long bet;
        boolean doubled, split, done;
        /**
         * Empty until decided; surrender and even money set it early, and settle fills in the rest
         * from Hands.outcome.
         */
        String outcome = "";
        /**
         * What settle computes the hand returns; the spot's net subtracts the stakes from the sum
         * of these.
         */
        long ret;

        Hand(long bet) {
            this.bet = bet;
        }
    }

    /** A seat in the round: who plays it, the stake and the hands. */
    static final class Spot {
        final int seat;
        /**
         * Null for a bot's spot; bot is null for a player's spot.
         */
        final @Nullable UUID player;
        final @Nullable BotProfile bot;
        /**
         * The stake placed for the round, unchanged by doubles and splits; settle records it as
         * the player's last bet.
         */
        final long bet;
        final List<Hand> hands = new ArrayList<>();
        /**
         * "insurance", "even_money" or empty: set at the deal for human spots when the dealer
         * shows an ace, and emptied when answered or at peek.
         */
        String offer = "";
        /**
         * The insurance side bet paid, half the stake by integer division.
         */
        long insurance;
        boolean settled;
        /**
         * Everything returned minus everything staked, insurance included, set at settle.
         */
        long net;

        Spot(int seat, @Nullable UUID player, @Nullable BotProfile bot, long bet) {
            this.seat = seat;
            this.player = player;
            this.bot = bot;
            this.bet = bet;
        }
    }

    /**
     * Six copies of the card codes 0 to 51, in shuffled order after shuffle.
     */
    private final int[] shoe = new int[DECKS * 52];
    /**
     * Index of the next card to draw; starting at the length makes the first draw or deal shuffle.
     */
    private int dealt = shoe.length;
    /**
     * Cards cleared from the felt since the last shuffle, counted at newRound and sent to the
     * player's screen.
     */
    private int discarded;
    private IntUnaryOperator shuffler = BlackjackShoeRng.fair();

    private int phase = BlackjackPub.BETTING;
    /**
     * Incremented at each deal, so the published state names which round it shows.
     */
    private int seq;
    private long startTick;
    /**
     * Tick at which the current wait (betting, insurance, a turn, the result) ends, or -1 for
     * none.
     */
    private long deadline = -1L;
    /**
     * Tick of the next bot decision or dealer draw, or -1 for none.
     */
    private long nextStep = -1L;
    /**
     * Dealer cards: index 0 is the up card, index 1 the hole card.
     */
    private final List<Card> dealer = new ArrayList<>();
    private final List<Integer> dealerAt = new ArrayList<>();
    private boolean holeShown;
    /**
     * Keyed by seat, so iteration is seat order; the deal order and advance both rely on it.
     */
    private final TreeMap<Integer, Spot> spots = new TreeMap<>();
    /**
     * Both -1 when no hand is acting.
     */
    private int acting = -1;
    private int actingHand = -1;

    /**
     * Chips a player has drafted but not placed; the total becomes the stake at place.
     */
    private final Map<UUID, List<Long>> drafts = new HashMap<>();
    /**
     * The stake of each player's last settled spot, reused by rebet.
     */
    private final Map<UUID, Long> lastBets = new HashMap<>();
    /**
     * Players who asked during RESULT to repeat their bet; newRound tries to place it.
     */
    private final Set<UUID> rebets = new HashSet<>();
    /** Each placed player's stake, with the free-bet token that covers it. */
    private final Map<UUID, TokenStake> stakes = new HashMap<>();
    /**
     * Created on the first tick, once the level is known.
     */
    private @Nullable TableBots bots;

    private BlackjackPub clientPub = BlackjackPub.EMPTY;

    public BlackjackTableBlockEntity(TableType<BlackjackTableBlockEntity> type, BlockPos pos, BlockState state) {
        super(type, pos, state, SEATS);
    }

    public boolean isHighRoller() {
        return tableType() == BlackjackModule.HIGH_ROLLER_TABLE;
    }

    public long min() {
        return isHighRoller() ? BlackjackModule.HIGH_ROLLER_MIN : BlackjackModule.MIN;
    }

    public long max() {
        return isHighRoller() ? BlackjackModule.HIGH_ROLLER_MAX : BlackjackModule.MAX;
    }

    /** On the client: the round as last synced. */
    public BlackjackPub clientPub() {
        return clientPub;
    }

    @Override
    public @Nullable TableBots tableBots() {
        return bots;
    }

    /** Replaces the shuffler the shoe is shuffled with (the fair stream by default). */
    void shuffler(IntUnaryOperator shuffler) {
        // Resetting dealt to the shoe length makes the next draw, or the next dealRound's cut
        // check, reshuffle with the new shuffler.
        this.shuffler = shuffler;
        this.dealt = shoe.length;
    }

    private static BlackjackConfig config() {
        return CasinoConfig.blackjack();
    }

    // ═══════════════════ the shoe ═══════════════════

    private void shuffle() {
        // Fills each deck's 52 codes in order before the swaps.
        for (int i = 0; i < shoe.length; i++) shoe[i] = i % 52;
        // A Fisher-Yates pass from the end: the shuffler is asked for an index below i + 1, so
        // shoe[i] swaps with a position in 0..i; the first call passes 312.
        for (int i = shoe.length - 1; i > 0; i--) {
            int j = shuffler.applyAsInt(i + 1);
            int t = shoe[i];
            shoe[i] = shoe[j];
            shoe[j] = t;
        }
        // A fresh shoe has nothing dealt and nothing discarded.
        dealt = 0;
        discarded = 0;
    }

    /** The cut card: three quarters into the shoe. */
    private int cut() {
        // For 312 cards this is 234: once that many are dealt, dealRound reshuffles before the
        // next round.
        return shoe.length * 3 / 4;
    }

    private Card draw() {
        // Running out in the middle of a round reshuffles the whole shoe, including codes of cards
        // still on the felt.
        if (dealt >= shoe.length) shuffle();
        return Card.fromCode(shoe[dealt++]);
    }

    // ═══════════════════ actions ═══════════════════

    @Override
    protected @Nullable Component act(ServerPlayer player, String action, CompoundTag args) {
        // Only a seated player may act; the seat index ties the player to a spot.
        int seat = seats.indexOf(player.getUUID());
        if (seat < 0) return Component.translatable(V2Keys.REASON_SIT_TO_BET);
        return switch (action) {
            // "chip" always adds a chip, and "bet" with an amount adds one too, so a "bet"
            // carrying amount 25 adds a 25 chip; "bet" without one places the draft.
            case "chip", "bet" -> action.equals("chip") || args.contains("amount")
                    ? chip(player, seat, args.getLongOr("amount", 0L)) : place(player, seat);
            // During turns double is a play on the acting hand; at other times it doubles the
            // drafted chips.
            case "double" -> phase == BlackjackPub.TURNS ? play(player, seat, action) : tool(player, seat, action);
            case "undo", "clear", "rebet" -> tool(player, seat, action);
            case "insurance", "no_insurance", "even_money", "no_even_money" -> insurance(player, seat, action);
            case "hit", "stand", "split", "surrender" -> play(player, seat, action);
            default -> Component.translatable("gui.burmaldaholic.blackjack.v2.reason.not_now");
        };
    }

    private List<Long> draft(ServerPlayer player) {
        return drafts.computeIfAbsent(player.getUUID(), k -> new ArrayList<>());
    }

    private static long sum(List<Long> chips) {
        long t = 0;
        for (long c : chips) t += c;
        return t;
    }

    /** The most this player may bet now: the table and VIP cap, within the balance. */
    private long room(ServerPlayer player) {
        return cap(player, min(), max()).limit(Economies.get().balance(player));
    }

    private @Nullable Component bettingClosed(int seat) {
        // Betting is closed outside BETTING and for a seat that already holds a spot, whose stake
        // the reason shows.
        if (phase != BlackjackPub.BETTING) return Component.translatable(V2Keys.REASON_ROUND_IN_PROGRESS);
        Spot s = spots.get(seat);
        return s == null ? null : Component.translatable("gui.burmaldaholic.blackjack.v2.reason.bet_placed", Texts.number(s.bet));
    }

    private @Nullable Component chip(ServerPlayer player, int seat, long amount) {
        Component closed = bettingClosed(seat);
        if (closed != null) return closed;
        List<Long> d = draft(player);
        // The draft is created even when the chip is refused.
        if (amount <= 0) return Component.translatable(V2Keys.REASON_PLACE_BET);
        // The cap and funds check covers the whole draft after the chip: with 50 and 50 drafted,
        // adding 25 checks 125.
        Component over = over(player, sum(d) + amount);
        if (over != null) return over;
        d.add(amount);
        return null;
    }

    /** Why {@code amount} cannot be bet, or null when it can (the minimum is checked at placing). */
    private @Nullable Component over(ServerPlayer player, long amount) {
        BetCap cap = cap(player, min(), max());
        // A cap maximum of 0 is treated as no cap.
        if (cap.max() > 0 && amount > cap.max()) return cap.reason();
        // The held free-bet token counts as funds: with a balance of 80 and a token worth 20, up
        // to 100 passes.
        if (amount > Economies.get().balance(player) + TokenStake.held(player, GAME)) {
            return Component.translatable(V2Keys.REASON_NOT_ENOUGH, Texts.number(amount));
        }
        return null;
    }

    private @Nullable Component tool(ServerPlayer player, int seat, String tool) {
        // In RESULT a rebet only records the wish for newRound; during betting the default branch
        // loads the last bet into the draft instead.
        if (tool.equals("rebet") && phase == BlackjackPub.RESULT) {
            rebets.add(player.getUUID());
            return null;
        }
        Component closed = bettingClosed(seat);
        if (closed != null) return closed;
        List<Long> d = draft(player);
        switch (tool) {
            case "undo" -> {
                if (d.isEmpty()) return Component.translatable(V2Keys.REASON_NOTHING_TO_UNDO);
                d.remove(d.size() - 1);
            }
            case "clear" -> d.clear();
            case "double" -> {
                long t = sum(d);
                if (t <= 0) return Component.translatable(V2Keys.REASON_PLACE_BET);
                // Checks twice the drafted total; copying the chips means undo still removes one
                // chip at a time, so 10 and 25 become 10, 25, 10 and 25, totalling 70.
                Component over = over(player, 2 * t);
                if (over != null) return over;
                // The copy is a snapshot taken before the list grows.
                d.addAll(List.copyOf(d));
            }
            default -> {
                // The betting-phase rebet replaces the draft with one chip worth the last stake.
                long last = lastBets.getOrDefault(player.getUUID(), 0L);
                if (last <= 0) return Component.translatable("gui.burmaldaholic.blackjack.v2.reason.no_last_bet");
                Component over = over(player, last);
                if (over != null) return over;
                d.clear();
                d.add(last);
            }
        }
        return null;
    }

    /** Places the drafted bet: the stake leaves the balance now. */
    private @Nullable Component place(ServerPlayer player, int seat) {
        Component closed = bettingClosed(seat);
        if (closed != null) return closed;
        List<Long> d = draft(player);
        long amount = sum(d);
        // Money is taken inside placeable, so a refused placement leaves the draft as it was.
        Component refused = placeable(player, amount);
        if (refused != null) return refused;
        d.clear();
        spots.put(seat, new Spot(seat, player.getUUID(), null, amount));
        if (isHighRoller()) CasinoAdvancements.grant(player, "high_roller");
        return null;
    }

    /** Why a stake of {@code amount} cannot be placed (and taken), or null once it is taken. */
    private @Nullable Component placeable(ServerPlayer player, long amount) {
        // Checks run in order: positive, at least the minimum, within the cap and funds, and only
        // then is the stake taken.
        if (amount <= 0) return Component.translatable(V2Keys.REASON_PLACE_BET);
        if (amount < min()) return Component.translatable(V2Keys.REASON_BELOW_MIN, Texts.number(min()));
        Component over = over(player, amount);
        if (over != null) return over;
        // The held token covers first and the wallet pays the rest; null means the wallet fell
        // short and nothing was taken.
        TokenStake t = TokenStake.take(player, GAME, amount, BET);
        if (t == null) return Component.translatable(V2Keys.REASON_NOT_ENOUGH, Texts.number(amount));
        // Kept by player so settle and seatVacated can credit the return through the token's
        // terms.
        stakes.put(player.getUUID(), t);
        return null;
    }

    private @Nullable Component insurance(ServerPlayer player, int seat, String action) {
        Spot s = spots.get(seat);
        boolean even = action.endsWith("even_money");
        // endsWith matches both "even_money" and "no_even_money", so either answer must match the
        // offer made to this spot.
        if (phase != BlackjackPub.INSURANCE || s == null || !s.offer.equals(even ? "even_money" : "insurance")) {
            return Component.translatable("gui.burmaldaholic.blackjack.v2.reason.not_now");
        }
        boolean take = !action.startsWith("no_");
        // Even money fixes the natural hand's outcome now, so settle prices it as "even_money"
        // whatever the dealer holds.
        if (take && even) {
            Hand h = s.hands.get(0);
            h.outcome = "even_money";
            h.done = true;
        } else if (take) {
            // Half the stake by integer division, so a stake of 25 costs 12; a stake of 1 costs 0
            // and is refused. It comes from the wallet alone.
            long cost = s.bet / 2;
            if (cost <= 0 || !Economies.get().tryWithdraw(player, cost, BET)) {
                return Component.translatable(V2Keys.REASON_NOT_ENOUGH, Texts.number(cost));
            }
            s.insurance = cost;
        }
        // Taking or declining clears the offer; once every offer is empty, tick peeks without
        // waiting for the deadline.
        s.offer = "";
        return null;
    }

    private @Nullable Component play(ServerPlayer player, int seat, String action) {
        Spot s = spots.get(seat);
        if (phase != BlackjackPub.TURNS || acting != seat || s == null) {
            return Component.translatable("gui.burmaldaholic.blackjack.v2.reason.not_now");
        }
        // Wallet balance only: the token is not counted for doubles and splits.
        long balance = Economies.get().balance(player);
        if (!legal(s, actingHand, balance).contains(action)) {
            return Component.translatable(action.equals("double") ? "gui.burmaldaholic.blackjack.v2.reason.cannot_double"
                    : action.equals("split") ? "gui.burmaldaholic.blackjack.v2.reason.cannot_split"
                    : "gui.burmaldaholic.blackjack.v2.reason.not_now");
        }
        Hand h = s.hands.get(actingHand);
        // The extra stake equals the hand's current bet and is withdrawn before decide doubles or
        // copies it.
        if ((action.equals("double") || action.equals("split")) && !Economies.get().tryWithdraw(player, h.bet, BET)) {
            return Component.translatable(V2Keys.REASON_NOT_ENOUGH, Texts.number(h.bet));
        }
        if (action.equals("split")) CasinoAdvancements.grant(player, "split_personality");
        decide(s, h, action, level.getGameTime());
        return null;
    }

    // ═══════════════════ the rules of a turn ═══════════════════

    /** What the hand at {@code index} may do now, given the player's balance. */
    List<String> legal(Spot s, int index, long balance) {
        List<String> out = new ArrayList<>();
        // An index out of range, including the -1 of no acting hand, allows nothing.
        if (index < 0 || index >= s.hands.size()) return out;
        Hand h = s.hands.get(index);
        if (h.done) return out;
        // Split aces are locked: no double and no resplit.
        boolean splitAces = h.split && h.cards.get(0).ace();
        out.add("hit");
        out.add("stand");
        boolean two = h.cards.size() == 2;
        // Doubling needs exactly two cards, so it is also open on a two-card hand after a split.
        if (two && !splitAces && !h.doubled && balance >= h.bet) out.add("double");
        // A pair may split again until the seat has four hands, as long as the wallet covers one
        // more hand's bet; bots pass Long.MAX_VALUE, so the balance never stops them.
        if (Hands.pair(h.cards) && !splitAces && s.hands.size() < MAX_HANDS && balance >= h.bet) out.add("split");
        // Surrender only on the first two cards of a seat's single unsplit hand, and only when the
        // config allows it.
        if (two && s.hands.size() == 1 && !h.split && config().surrender) out.add("surrender");
        return out;
    }

    /** Plays a legal decision on the acting hand and moves the turn on. */
    private void decide(Spot s, Hand h, String action, long now) {
        switch (action) {
            case "hit" -> {
                deal(h, now);
                // A total of 21 or more ends the hand; a 21 stands on its own, and a bust is
                // priced at settle.
                h.done = Hands.total(h.cards) >= 21;
            }
            case "stand" -> h.done = true;
            case "double" -> {
                // The bet doubles and one card ends the hand.
                h.bet *= 2;
                h.doubled = true;
                deal(h, now);
                h.done = true;
            }
            case "split" -> {
                Hand second = new Hand(h.bet);
                // The second card moves to the new hand with its timestamp, so both hands keep one
                // dealt card.
                second.cards.add(h.cards.remove(1));
                second.at.add(h.at.remove(1));
                h.split = second.split = true;
                // Inserted right after the acting hand, so advance reaches it next.
                s.hands.add(actingHand + 1, second);
                deal(h, now);
                // The new hand's card is stamped one DEAL_STEP later, so the two cards show in
                // turn.
                deal(second, now + DEAL_STEP);
                boolean aces = h.cards.get(0).ace();
                // Split aces get one card each and are done; any other hand that reaches 21 stands
                // at once.
                h.done = aces || Hands.total(h.cards) == 21;
                second.done = aces || Hands.total(second.cards) == 21;
            }
            default -> {
                h.outcome = "surrender";
                h.done = true;
            }
        }
        changed();
        // advance may pick the same hand again, if it is still live after a hit, with a fresh turn
        // deadline.
        advance(now);
    }

    private void deal(Hand h, long at) {
        h.cards.add(draw());
        // Stored as an int offset from the round's startTick.
        h.at.add((int) (at - startTick));
    }

    // ═══════════════════ the round ═══════════════════

    @Override
    protected void tick(ServerLevel level) {
        long now = level.getGameTime();
        if (bots == null) {
            // The bot theme follows the dimension: nether, end, or the casino theme everywhere
            // else.
            bots = TableBots.of(this, GAME, TableProtection.get().houseTable(level, worldPosition, this),
                    level.dimension() == Level.NETHER ? BotRoster.Theme.NETHER
                    : level.dimension() == Level.END ? BotRoster.Theme.END : BotRoster.Theme.CASINO);
        }
        switch (phase) {
            case BlackjackPub.BETTING -> {
                // Bots fill seats only while no player sits.
                if (seats.occupied().isEmpty() && !bots.seated().isEmpty()) seatBots();
                // Only human spots start the betting clock; bot spots are made at the deal.
                boolean any = spots.values().stream().anyMatch(s -> s.player != null);
                if (!any) {
                    // Clearing a running clock is published, and an unset one is left quiet.
                    if (deadline >= 0) changed();
                    deadline = -1L;
                } else if (deadline < 0) {
                    deadline = now + BET_TICKS;
                    changed();
                } else if (now >= deadline || everyoneBet()) {
                    dealRound(now);
                }
            }
            case BlackjackPub.INSURANCE -> {
                // Insurance ends at its deadline or once every offer is answered.
                if (now >= deadline || spots.values().stream().allMatch(s -> s.offer.isEmpty())) peek(now);
            }
            case BlackjackPub.TURNS -> turnTick(now);
            case BlackjackPub.DEALER -> {
                if (now >= nextStep) dealerStep(now);
            }
            default -> {
                // RESULT lasts RESULT_TICKS, then the felt is cleared.
                if (now >= deadline) newRound(now);
            }
        }
    }

    /** Every player at the screen with a seat has placed a bet. */
    private boolean everyoneBet() {
        // A seated player who is not viewing does not hold up the deal.
        for (TableSeats.Seat s : seats.occupied()) {
            if (viewing(s.player()) && !spots.containsKey(s.index())) return false;
        }
        return true;
    }

    private void seatBots() {
        // Publishes only when the bot seating reports a change.
        if (bots != null && !bots.balance(seats.size(), i -> seats.at(i) != null, spots::containsKey,
                OddsService.get().fair()).isEmpty()) {
            changed();
        }
    }

    /** Bots bet, then two cards each and the dealer's up card and hole card. */
    void dealRound(long now) {
        // Past the cut card, at 234 of 312, a fresh shoe is used before the first card.
        if (dealt >= cut()) shuffle();
        if (bots != null) {
            for (Map.Entry<Integer, BotProfile> b : bots.seated().entrySet()) {
                // A bot bets the minimum times 1 to 4, capped at the maximum: with a minimum of
                // 100 and a maximum of 250, bets are 100, 200, 250 or 250.
                long bet = Math.min(max(), min() * (1 + OddsService.get().fair().nextInt(4)));
                spots.put(b.getKey(), new Spot(b.getKey(), null, b.getValue(), bet));
            }
        }
        seq++;
        startTick = now;
        dealer.clear();
        dealerAt.clear();
        holeShown = false;
        acting = actingHand = -1;
        // Every spot starts with one hand at its stake.
        for (Spot s : spots.values()) s.hands.add(new Hand(s.bet));
        long at = now;
        // Each pass deals one card to each spot, then one to the dealer: with two spots, cards
        // land at 0, 6, 12 (dealer), 18, 24 and 30 (hole).
        for (int round = 0; round < 2; round++) {
            for (Spot s : spots.values()) {
                deal(s.hands.get(0), at);
                at += DEAL_STEP;
            }
            dealer.add(draw());
            dealerAt.add((int) (at - startTick));
            at += DEAL_STEP;
        }
        // Naturals are done at once and never get a turn.
        for (Spot s : spots.values()) {
            Hand h = s.hands.get(0);
            if (Hands.blackjack(h.cards)) {
                h.done = true;
                ServerPlayer p = player(s);
                if (p != null) CasinoAdvancements.grant(p, "natural");
            }
        }
        changed();
        // Insurance is offered only under an ace, when the config allows it, and only when at
        // least one human holds a spot.
        if (dealer.get(0).ace() && config().insurance && spots.values().stream().anyMatch(s -> s.player != null)) {
            phase = BlackjackPub.INSURANCE;
            for (Spot s : spots.values()) {
                if (s.player != null) s.offer = s.hands.get(0).done ? "even_money" : "insurance";
            }
            // Counted from the last card's time, so the full window follows the deal.
            deadline = at + INSURANCE_TICKS;
        } else {
            peek(at);
        }
    }

    /** The dealer looks under an ace or a ten: a natural ends the round at once. */
    private void peek(long now) {
        // Unanswered offers count as declined.
        for (Spot s : spots.values()) s.offer = "";
        // The dealer looks only under an ace or a ten-value card; a dealer natural reveals and
        // settles at once, with no turns.
        if ((dealer.get(0).ace() || dealer.get(0).value() == 10) && Hands.blackjack(dealer)) {
            revealHole(now);
            settle(now);
            return;
        }
        phase = BlackjackPub.TURNS;
        acting = actingHand = -1;
        advance(now);
    }

    /** Moves the turn to the next unfinished hand in seat order, or to the dealer. */
    private void advance(long now) {
        // Searches from the acting seat inclusive; at the start acting is -1, so the search begins
        // at seat 0.
        for (Spot s : spots.tailMap(Math.max(0, acting), true).values()) {
            // On the acting seat the search resumes at the acting hand, and later seats start at
            // their first hand.
            int from = s.seat == acting ? Math.max(0, actingHand) : 0;
            for (int i = from; i < s.hands.size(); i++) {
                if (!s.hands.get(i).done) {
                    acting = s.seat;
                    actingHand = i;
                    deadline = now + TURN_TICKS;
                    // A bot's decision is scheduled after its think time, while a human waits on
                    // the turn deadline.
                    nextStep = s.bot != null ? now + BotRounds.thinkTicks(s.bot, OddsService.get().fair()) : -1L;
                    changed();
                    return;
                }
            }
        }
        dealerTurn(now);
    }

    private void turnTick(long now) {
        Spot s = spots.get(acting);
        // A seat whose spot is gone is skipped.
        if (s == null) {
            advance(now);
            return;
        }
        Hand h = s.hands.get(actingHand);
        if (s.bot != null && now >= nextStep) {
            decide(s, h, botPlay(s, h), now);
        } else if (s.bot == null && now >= deadline) {
            decide(s, h, "stand", now);
        }
    }

    /** A bot's play: the book at the top level, no splits or doubles at the middle, hit to 15 at the bottom. */
    private String botPlay(Spot s, Hand h) {
        // A spot without a bot profile plays at the top level.
        int level = s.bot == null ? BotProfile.LEVELS - 1 : s.bot.level();
        // The bottom level hits below 15 and stands otherwise.
        if (level == 0) return Hands.total(h.cards) < 15 ? "hit" : "stand";
        // An unlimited balance keeps money from limiting a bot's options.
        List<String> legal = legal(s, s.hands.indexOf(h), Long.MAX_VALUE);
        // Doubles and splits are suggested only at level 2.
        String pick = Hands.basic(h.cards, dealer.get(0), level == 2 && legal.contains("double"),
                level == 2 && legal.contains("split"));
        // When the suggested play is not legal, such as a surrender not offered, the bot hits.
        return legal.contains(pick) ? pick : "hit";
    }

    private void revealHole(long now) {
        holeShown = true;
        // The hole card's time is moved to now, so it shows as turned at this tick.
        dealerAt.set(1, (int) (now - startTick));
    }

    /** The dealer turns the hole card, then draws while the hands still in play wait on it. */
    private void dealerTurn(long now) {
        phase = BlackjackPub.DEALER;
        acting = actingHand = -1;
        deadline = -1L;
        revealHole(now);
        // The first dealer draw waits one DEALER_STEP after the hole card turns.
        nextStep = now + DEALER_STEP;
        changed();
    }

    private void dealerStep(long now) {
        // A hand is live unless its outcome is already set (surrender, even money), it is bust, or
        // it is an unsplit natural; with no live hand the dealer draws nothing.
        boolean live = spots.values().stream().flatMap(s -> s.hands.stream())
                .anyMatch(h -> h.outcome.isEmpty() && !Hands.bust(h.cards) && !(Hands.blackjack(h.cards) && !h.split));
        // Each draw is DEALER_STEP after the last; when the dealer stops, or no hand is live, the
        // round settles.
        if (live && Hands.dealerHits(dealer, config().dealerHitsSoft17)) {
            dealer.add(draw());
            dealerAt.add((int) (now - startTick));
            nextStep = now + DEALER_STEP;
            changed();
        } else {
            settle(now);
        }
    }

    /** Pays every hand and the insurance, and tells the events what each player's round came to. */
    private void settle(long now) {
        boolean dealerNatural = Hands.blackjack(dealer);
        double payout = config().blackjackPayout;
        for (Spot s : spots.values()) {
            // The insurance stake and its return open the totals for each spot.
            long staked = s.insurance, back = Hands.insuranceReturned(s.insurance, dealerNatural);
            for (Hand h : s.hands) {
                // Outcomes fixed earlier, such as surrender or even money, are kept.
                if (h.outcome.isEmpty()) h.outcome = Hands.outcome(h.cards, h.split, dealer);
                h.ret = Hands.returned(h.outcome, h.bet, payout);
                h.done = true;
                staked += h.bet;
                back += h.ret;
            }
            // For example, a stake of 100 that won at even money, assuming Hands.returned gives
            // stake plus winnings, returns 200 for a net of 100.
            s.net = back - staked;
            s.settled = true;
            ServerPlayer p = player(s);
            // The original stake is remembered, not the doubled or split total.
            if (s.player != null) lastBets.put(s.player, s.bet);
            TokenStake t = s.player == null ? null : stakes.remove(s.player);
            // The token's stake sits in the first hand, so its bet and return decide what the
            // token settlement credits and whether the token comes back.
            if (t != null) back = t.credit(level.getServer(), s.player, back, s.hands.get(0).bet, s.hands.get(0).ret);
            // Bots get no credit, and a human is credited by id, online or not.
            if (s.player != null) Economies.credit(level.getServer(), s.player, back, PAY);
            // Only an online player gets the result event.
            if (p == null) continue;
            BotRounds.resolve(p, new CasinoEvents.PlayResult(GAME, staked, s.net, HOUSE_EDGE, Stake.Kind.CHIPS,
                    true, ownership().isPresent(), false), false);
        }
        phase = BlackjackPub.RESULT;
        acting = actingHand = -1;
        deadline = now + RESULT_TICKS;
        changed();
    }

    /** Clears the felt, seats or stands bots, and places the bets asked to be repeated. */
    private void newRound(long now) {
        // Cards on the felt are counted as discarded before the felt is cleared.
        for (Spot s : spots.values()) for (Hand h : s.hands) discarded += h.cards.size();
        discarded += dealer.size();
        spots.clear();
        dealer.clear();
        dealerAt.clear();
        phase = BlackjackPub.BETTING;
        deadline = -1L;
        // Bot spots were cleared with the rest, so bot seating is balanced again for the new
        // round.
        seatBots();
        for (UUID id : rebets) {
            int seat = seats.indexOf(id);
            ServerPlayer p = level.getServer().getPlayerList().getPlayer(id);
            long last = lastBets.getOrDefault(id, 0L);
            // A repeat is placed only for a seated, online player whose seat is not a bot's, and
            // only if placeable takes the stake; every other request is dropped when rebets
            // clears.
            if (seat >= 0 && p != null && !botAt(seat) && placeable(p, last) == null) {
                spots.put(seat, new Spot(seat, id, null, last));
            }
        }
        rebets.clear();
        changed();
    }

    private @Nullable ServerPlayer player(Spot s) {
        return s.player == null || level == null || level.getServer() == null ? null
                : level.getServer().getPlayerList().getPlayer(s.player);
    }

    // ═══════════════════ seats ═══════════════════

    @Override
    protected boolean canVacate(int seat) {
        // A seat may be left during betting or results, or at any time when it holds no spot in
        // the round.
        return phase == BlackjackPub.BETTING || phase == BlackjackPub.RESULT || !spots.containsKey(seat);
    }

    @Override
    protected void seatVacated(int seat, UUID player) {
        drafts.remove(player);
        rebets.remove(player);
        Spot s = spots.get(seat);
        // Only a bet placed before the deal is refunded; in RESULT the spot is already settled.
        if (phase == BlackjackPub.BETTING && s != null && player.equals(s.player)) {
            spots.remove(seat);
            TokenStake t = stakes.remove(player);
            // With a token, the full stake is passed as the round's return through the token's
            // terms, which decide the wallet credit and whether the token comes back.
            Economies.credit(level.getServer(), player, t == null ? s.bet : t.credit(level.getServer(), player, s.bet), REFUND);
        }
    }

    // ═══════════════════ what is shown ═══════════════════

    /** The round as everyone sees it: the hole card stays hidden until it is turned. */
    BlackjackPub pub() {
        int[] dc = new int[dealer.size()];
        int[] da = new int[dealer.size()];
        for (int i = 0; i < dc.length; i++) {
            // The hole card is sent as -1 until it is turned.
            dc[i] = i == 1 && !holeShown ? -1 : dealer.get(i).code();
            da[i] = dealerAt.get(i);
        }
        List<BlackjackPub.SeatPub> out = new ArrayList<>();
        for (Spot s : spots.values()) {
            List<BlackjackPub.HandPub> hands = new ArrayList<>();
            for (Hand h : s.hands) {
                int[] codes = h.cards.stream().mapToInt(Card::code).toArray();
                int[] at = h.at.stream().mapToInt(Integer::intValue).toArray();
                int flags = (h.doubled ? BlackjackPub.DOUBLED : 0) | (h.split ? BlackjackPub.SPLIT : 0)
                        | (h.done ? BlackjackPub.DONE : 0);
                // An outcome shows once the seat is settled or when it was fixed early; otherwise
                // 0 is sent.
                int outcome = s.settled || !h.outcome.isEmpty() ? BlackjackPub.outcomeCode(h.outcome) : 0;
                hands.add(new BlackjackPub.HandPub(h.bet, flags, outcome, h.ret, codes, at));
            }
            int flags = (s.bot != null ? BlackjackPub.BOT : 0) | (s.settled ? BlackjackPub.SETTLED : 0)
                    | (s.player != null && !viewing(s.player) ? BlackjackPub.AWAY : 0);
            out.add(new BlackjackPub.SeatPub(s.seat, flags, s.bet, s.net, hands));
        }
        // No countdown shows while the dealer plays or a bot acts, since && binds tighter than ||.
        long shown = phase == BlackjackPub.DEALER || phase == BlackjackPub.TURNS && botActing() ? -1L : deadline;
        return new BlackjackPub(seq, startTick, phase, min(), max(), acting, actingHand, shown, dc, da, out);
    }

    private boolean botActing() {
        Spot s = spots.get(acting);
        return s != null && s.bot != null;
    }

    @Override
    protected void writePublic(CompoundTag tag) {
        tag.putIntArray("bj", pub().encode());
    }

    @Override
    protected void readPublic(CompoundTag tag) {
        // A missing array decodes from an empty one.
        clientPub = BlackjackPub.decode(tag.getIntArray("bj").orElse(new int[0]));
    }

    @Override
    protected void writeState(ServerPlayer player, CompoundTag t) {
        UUID id = player.getUUID();
        // The cap's own maximum replaces the table's, so the screen shows this player's limit.
        BetCap cap = cap(player, min(), max());
        cap.write(t);
        t.putLong("min", min());
        t.putLong("max", cap.max());
        t.putBoolean("high_roller", isHighRoller());
        t.putIntArray("pub", pub().encode());
        // The shoe as size, cards dealt, cut position and cards discarded since the shuffle.
        t.putIntArray("shoe", new int[] {shoe.length, dealt, cut(), discarded});
        List<Long> d = drafts.getOrDefault(id, List.of());
        t.putLong("draft", sum(d));
        t.putBoolean("can_undo", !d.isEmpty());
        t.putLong("last_bet", lastBets.getOrDefault(id, 0L));
        t.putBoolean("rebet", rebets.contains(id));
        int seat = seats.indexOf(id);
        Spot s = seat >= 0 ? spots.get(seat) : null;
        // A spot at the player's seat counts only if it is the player's own.
        if (s != null && !id.equals(s.player)) s = null;
        long balance = Economies.get().balance(player);
        // The shown balance includes the held token, matching what over allows to be bet.
        t.putLong("balance", balance + TokenStake.held(player, GAME));
        t.putLong("placed", s == null ? 0L : s.bet);
        // Hands exist only once the round is dealt, so a placed but undealt bet is not in the
        // round.
        t.putBoolean("in_round", s != null && !s.hands.isEmpty());
        boolean mine = s != null && phase == BlackjackPub.TURNS && acting == seat;
        t.putBoolean("my_turn", mine);
        // Legal plays are judged against the wallet alone, as play does.
        t.putString("legal", mine ? String.join(",", legal(s, actingHand, balance)) : "");
        t.putString("offer", s == null || phase != BlackjackPub.INSURANCE ? "" : s.offer);
        // Insurance is offered at half the stake, and only when the wallet covers it.
        t.putLong("insurance_max", s != null && balance >= s.bet / 2 ? s.bet / 2 : 0L);
        // The acting hand is sent 1-based, with 0 when it is not this player's turn.
        t.putInt("hand", mine ? actingHand + 1 : 0);
        t.putInt("hands", s == null ? 0 : s.hands.size());
        t.putBoolean("busy", phase == BlackjackPub.DEALER || phase == BlackjackPub.TURNS && botActing());
        Spot at = spots.get(acting);
        TableSeats.Seat who = seats.at(acting);
        boolean waiting = phase == BlackjackPub.TURNS && !mine && at != null;
        // Names the bot or the seated player whose turn is awaited, or is empty when nothing
        // waits.
        t.putString("waiting_for", !waiting ? "" : at.bot != null ? at.bot.name() : who == null ? "" : who.name());
        t.putBoolean("waiting_bot", waiting && at.bot != null);
    }
}
