package dev.midator.burmaldaholic.games.blackjack.client;

import dev.midator.burmaldaholic.client.board.BoardCard;
import dev.midator.burmaldaholic.client.table.CardTableRenderer;
import dev.midator.burmaldaholic.client.table.cards.DealAnchors;
import dev.midator.burmaldaholic.core.table.TablePublic;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.blackjack.BlackjackModule;
import dev.midator.burmaldaholic.games.blackjack.BlackjackTableBlockEntity;
import dev.midator.burmaldaholic.games.blackjack.logic.Card;
import dev.midator.burmaldaholic.games.blackjack.logic.Hands;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackPub;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackWorld;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import org.jspecify.annotations.Nullable;

/**
 * Block-entity renderer for the blackjack table: the shoe, the dealer's hand,
 * each seat's hand(s) and chip stacks, the board lines and the seat plates.
 * Shared drawing comes from {@link CardTableRenderer}; here sit the per-table
 * deal memory, the hole-card flip, and the game's own board lines and plate text.
 */
public final class BlackjackBoardRenderer extends CardTableRenderer<BlackjackTableBlockEntity, CardTableRenderer.State> {
    /**
     * Animation lengths in milliseconds; deal ticks turn into milliseconds at 50 ms per tick.
     */
    static final double DEAL_MS = 320.0;
    static final double FLIP_MS = 260.0;

    /** Client-only memory per table: which deal we're drawing and the hole card's reveal time. */
    private static final class Mem {
        /**
         * -1 marks that no deal has been seen yet.
         */
        int seq = -1;
        /**
         * -1: the hole card is not yet seen this deal. 0: it was face-up on first sight and uses
         * the normal flip timing. Above 0: the time it turned face-up.
         */
        double holeSeenMs = -1.0;
        boolean holeWasHidden;
        final DealAnchors deals = new DealAnchors();
    }

    public BlackjackBoardRenderer(BlockEntityRendererProvider.Context ctx) {
        super(ctx);
    }

    /**
     * Wires the board to both block-entity types — the plain table and the
     * high-roller one share the renderer.
     */
    public static void register() {
        BlockEntityRendererRegistry.register(
                BlackjackModule.TABLE.blockEntityType(),
                BlackjackBoardRenderer::new);
        BlockEntityRendererRegistry.register(
                BlackjackModule.HIGH_ROLLER_TABLE.blockEntityType(),
                BlackjackBoardRenderer::new);
    }

    @Override
    public State createRenderState() {
        return new State();
    }

    @Override
    public boolean shouldRenderOffScreen() {
        return true;
    }

    @Override
    protected int theme(BlackjackTableBlockEntity be) {
        return be.isHighRoller() ? 2 : super.theme(be);
    }

    @Override
    protected void fill(BlackjackTableBlockEntity be, State s, float partialTick) {
        BlackjackPub p = be.clientPub();
        Mem mem = s.cache(Mem::new);
        // With no level the game time is taken as 0.
        long gameTime = be.getLevel() == null ? 0L : be.getLevel().getGameTime();
        double now = s.levelMs;
        // Any change in the deal sequence clears the hole-card state, so the next deal's hole card
        // starts hidden-or-unseen again.
        if (mem.seq != p.seq()) {
            mem.seq = p.seq(); // new deal — reset the hole-card reveal
            mem.holeSeenMs = -1.0;
            mem.holeWasHidden = false;
        }
        mem.deals.frame(p.startTick());

        // The shoe: one face-down card anchoring where every glide begins.
        float[] shoe = BlackjackWorld.shoe();
        BoardCard sc = s.card(shoe[0], shoe[1], 90f, 0.22f, 0.30f, -1);
        sc.lift = 0.04f;
        sc.tilt = 0f;

        // Dealer row: each card glides in from the shoe, then flips.
        int dn = p.dealer().length;
        for (int i = 0; i < dn; i++) {
            int code = p.dealer()[i];
            double dealU = dealU(mem, 1000 + i, now, p.startTick(), p.dealerAt()[i], DEAL_MS);
            // The flip starts 120 ms after the card's deal tick, once the glide is under way.
            double flipU = u(now, p.startTick(), p.dealerAt()[i], 120, FLIP_MS);
            if (i == 1) {
                // Hole card: if it was seen face-down this deal, flip it from the moment it turned up.
                if (code < 0) mem.holeWasHidden = true;
                else if (mem.holeSeenMs < 0) mem.holeSeenMs = mem.holeWasHidden ? now : 0;
                // Only a late reveal overrides the flip, so it plays from the reveal rather than
                // jumping to done.
                if (code >= 0 && mem.holeSeenMs > 0) {
                    flipU = Math.max(0, Math.min(1, (now - mem.holeSeenMs) / FLIP_MS));
                }
            }
            // The row is laid out for at least two cards, even while only one is dealt.
            float[] pos = BlackjackWorld.dealer(i, Math.max(2, dn));
            dealt(s, shoe[0], shoe[1], pos[0], pos[1], 0f, BlackjackWorld.DEALER_W, BlackjackWorld.DEALER_H, BlackjackWorld.face(code), dealU, flipU);
        }

        int seats = seatCount(be, p);
        for (BlackjackPub.SeatPub sp : p.seats()) {
            float[] base = BlackjackWorld.seat(sp.seat(), seats);
            int hc = sp.hands().size();
            // chips on the felt: every live stake, split hands included
            long stake = 0;
            boolean actingRow = p.acting() == sp.seat();
            for (int h = 0; h < hc; h++) {
                BlackjackPub.HandPub hp = sp.hands().get(h);
                stake += hp.bet();
                int n = hp.cards().length;
                for (int k = 0; k < n; k++) {
                    float[] pos = BlackjackWorld.seatCard(base, h, hc, k, n);
                    // Key per seat, hand and card, e.g. seat 2, hand 1, card 3 gives 213.
                    double dealU = dealU(mem, sp.seat() * 100L + h * 10L + k, now, p.startTick(), hp.at()[k], DEAL_MS);
                    double flipU = u(now, p.startTick(), hp.at()[k], 120, FLIP_MS);
                    BoardCard card = dealt(s, shoe[0], shoe[1], pos[0], pos[1], base[2], BlackjackWorld.SEAT_W, BlackjackWorld.SEAT_H,
                            BlackjackWorld.face(hp.cards()[k]), dealU, flipU);
                    if (card != null) {
                        // Busted or lost hands dim.
                        if (hp.outcome() > 0 && lost(hp.outcomeId())) card.dim = true;
                        if (actingRow && h == p.actingHand()) card.lift += 0.01f; // the acting hand sits raised
                    }
                }
            }
            float[] chips = BlackjackWorld.stack(base);
            // Before any hand is dealt, the seat's bet is the stake shown.
            if (hc == 0) stake = sp.bet();
            s.stack(chips[0], chips[1], stake);
            // winnings sit in a second stack beside the stake once settled
            if (sp.has(BlackjackPub.SETTLED) && sp.net() > 0) {
                // The seat angle is in degrees; the winnings stack sits 0.16 along it from the
                // stake.
                double ang = Math.toRadians(base[2]);
                s.stack(chips[0] + 0.16f * (float) Math.cos(ang), chips[1] + 0.16f * (float) Math.sin(ang), sp.net());
            }
        }
        board(be, s, p, gameTime);
        seatPlates(s, be, (idx, count) -> BlackjackWorld.seat(idx, seats), (idx, sp, ref) -> {
            BlackjackPub.SeatPub cur = p.seat(idx);
            if (cur == null) return;
            ref.acting(p.acting() == idx);
            long key = p.hashCode() * 31L + idx; // one cache key per seat and board state
            ref.detail(key, () -> plateLine(cur), plateColor(cur));
        });
    }

    /**
     * The seat count to lay out: the table's seats or the highest seat in play,
     * never fewer than five.
     */
    static int seatCount(BlackjackTableBlockEntity be, BlackjackPub p) {
        // At least 1 even when the table reports no seats, before the floor of five.
        int n = Math.max(1, be.clientSeats().length);
        for (BlackjackPub.SeatPub sp : p.seats()) n = Math.max(n, sp.seat() + 1);
        return Math.max(n, 5);
    }

    /**
     * The board lines: the title plaque (with limits), then the status — the
     * betting countdown, or the dealer's total followed by the result, the
     * dealer drawing, or the acting player.
     */
    private void board(BlackjackTableBlockEntity be, State s, BlackjackPub p, long gameTime) {
        // Remaining ticks rounded up to whole seconds, e.g. 21 ticks gives 2. A past deadline
        // shows 0, and a negative deadline means none, giving -1.
        long second = p.deadline() >= 0
                ? Math.max(0, (p.deadline() - gameTime + 19) / 20) : -1;
        boolean hr = be.isHighRoller();
        // The cache key changes with either limit or the high-roller flag, so the title is rebuilt
        // when any of them changes.
        s.line(0, p.min() * 31L + p.max() + (hr ? 7 : 0), () -> {
            Component title = Component.translatable(hr
                    ? "gui.burmaldaholic.blackjack.title_high_roller"
                    : "gui.burmaldaholic.blackjack.title");
            return p.max() > 0 ? Component.translatable("gui.burmaldaholic.cards.plaque",
                    title, Texts.number(p.min()), Texts.number(p.max())) : title;
        }, 0xFFFFD640);

        // Dealer cards alone do not make a round; during betting the countdown shows instead.
        boolean round = p.dealer().length > 0 && p.phase() != BlackjackPub.BETTING;
        if (!round) {
            // Between rounds: count down to the betting deadline when there is one.
            s.line(1, 1000 + second, () -> second >= 0
                    ? Component.translatable("gui.burmaldaholic.blackjack.v2.board.betting_in", second)
                    : Component.translatable("gui.burmaldaholic.blackjack.v2.board.betting"), 0xFFF4ECF8);
            return;
        }
        // The dealer's total counts only the face-up cards.
        s.line(1, Arrays.hashCode(p.dealer()), () -> Component.translatable(
                "gui.burmaldaholic.blackjack.v2.board.dealer", totalText(p.dealer())), 0xFFF4ECF8);

        if (p.phase() == BlackjackPub.RESULT) {
            // Headline for the biggest winner; the plates carry the whole table.
            BlackjackPub.SeatPub best = null;
            for (BlackjackPub.SeatPub sp : p.seats()) {
                if (!sp.has(BlackjackPub.SETTLED)) continue;
                // On a tie the first settled seat in order keeps the headline.
                if (best == null || sp.net() > best.net()) best = sp;
            }
            // With no seat settled yet, the result line is left out.
            if (best == null) return;
            BlackjackPub.SeatPub b = best;
            Component who = seatName(be, b.seat());
            s.line(2, p.hashCode(), () -> Component.translatable(
                    "gui.burmaldaholic.blackjack.v2.board.result", who, signed(b.net())),
                    b.net() > 0 ? 0xFF80FF40 : b.net() < 0 ? 0xFFFF6E6A : 0xFFB8A8D0);
        } else if (p.phase() == BlackjackPub.DEALER) {
            s.line(2, 7, () -> Component.translatable(
                    "gui.burmaldaholic.blackjack.v2.board.dealer_draws"), 0xFFB8A8D0);
        } else if (p.acting() >= 0) {
            Component who = seatName(be, p.acting());
            // The key changes with both the acting seat and the second, so a turn change or a tick
            // of the countdown refreshes the line.
            s.line(2, p.acting() * 1000L + second, () -> second >= 0
                    ? Component.translatable("gui.burmaldaholic.blackjack.v2.board.turn", who, second)
                    : who, 0xFFB8A8D0);
        }
    }

    private static Component seatName(BlackjackTableBlockEntity be, int seat) {
        TablePublic.SeatPub[] seats = be.clientSeats();
        return (seat >= 0 && seat < seats.length && seats[seat] != null)
                ? seats[seat].displayName() : Texts.raw("?");
    }

    private static @Nullable Component plateLine(BlackjackPub.SeatPub sp) {
        // With split hands the stake is the sum of every hand's bet; before any hand it is the
        // seat's bet.
        long stake = sp.hands().isEmpty()
                ? sp.bet() : sp.hands().stream().mapToLong(BlackjackPub.HandPub::bet).sum();
        if (sp.has(BlackjackPub.SETTLED)) {
            return Component.translatable("gui.burmaldaholic.blackjack.v2.plate.line",
                    signed(sp.net()), Component.translatable(
                            "gui.burmaldaholic.blackjack.v2.stamp." + word(sp)));
        }
        if (stake <= 0) return null;
        // Totals appear only once the first hand holds cards; otherwise just the stake.
        if (!(sp.hands().isEmpty() || sp.hands().get(0).cards().length == 0)) {
            // cards on the felt: the stake and each hand's total
            MutableComponent totals = null;
            for (BlackjackPub.HandPub hp : sp.hands()) {
                Component t = totalText(hp.cards());
                // The first total stands alone, and each later one is joined onto the running
                // text.
                totals = totals == null ? Component.empty().append(t)
                        : Component.translatable("gui.burmaldaholic.cards.join", totals, t);
            }
            return Component.translatable("gui.burmaldaholic.blackjack.v2.plate.line",
                    Texts.number(stake), totals);
        }
        return Texts.number(stake);
    }

    private static int plateColor(BlackjackPub.SeatPub sp) {
        if (!sp.has(BlackjackPub.SETTLED)) return 0xFFFFD640;
        return sp.net() > 0 ? 0xFF80FF40 : sp.net() < 0 ? 0xFFFF6E6A : 0xFFB8A8D0;
    }

    private static boolean lost(String outcome) {
        return outcome.equals("bust") || outcome.equals("lose")
                || outcome.equals("dealer_blackjack") || outcome.equals("surrender");
    }

    private static double dealU(Mem mem, long key, double nowMs, long startTick, int at, double durMs) {
        return mem.deals.u(key, nowMs, (startTick + at) * 50.0, durMs);
    }

    /** An animation's progress in [0, 1], starting {@code delayMs} after the card's deal tick. */
    static double u(double nowMs, long startTick, int at, double delayMs, double durMs) {
        // For example, a deal tick 4 after start is 200 ms, plus the delay.
        double t = nowMs - (startTick + at) * 50.0 - delayMs;
        return Math.max(0, Math.min(1, t / durMs));
    }

    /** The best-ranked head word across a seat's hands. */
    public static String word(BlackjackPub.SeatPub sp) {
        // A seat with no hands reads as "lose". Rank -1 lets the first hand always count, and ties
        // keep the earlier hand.
        String best = "lose";
        int rank = -1;
        for (BlackjackPub.HandPub hp : sp.hands()) {
            String w = word(hp.outcomeId());
            int r = switch (w) {
                case "blackjack" -> 6;
                case "even_money" -> 5;
                case "win" -> 4;
                case "push" -> 3;
                case "surrender" -> 2;
                case "bust" -> 1;
                default -> 0;
            };
            if (r > rank) {
                rank = r;
                best = w;
            }
        }
        return best;
    }

    /** The head word of one outcome — e.g. {@code "dealer_bust"} reads as a win. */
    public static String word(String outcome) {
        return switch (outcome) {
            case "blackjack" -> "blackjack";
            case "push" -> "push";
            case "bust" -> "bust";
            case "surrender" -> "surrender";
            case "even_money" -> "even_money";
            // Any outcome not listed, such as "dealer_blackjack", reads as "lose".
            case "win", "dealer_bust" -> "win";
            default -> "lose";
        };
    }

    public static Component signed(long net) {
        if (net > 0) return Component.translatable(
                "gui.burmaldaholic.blackjack.v2.plus", Texts.number(net));
        if (net < 0) return Component.translatable(
                "gui.burmaldaholic.blackjack.v2.minus", Texts.number(-net));
        // Zero shows without a sign.
        return Texts.number(0L);
    }

    /** A hand's total over its face-up cards, soft shown both ways. */
    public static Component totalText(int[] codes) {
        List<Card> cs = new ArrayList<>();
        // Codes outside 0..51, such as face-down cards, are left out of the total.
        for (int c : codes) if (c >= 0 && c < 52) cs.add(Card.fromCode(c));
        int[] t = Hands.displayTotals(cs);
        // Two totals mean a soft hand, shown as both values.
        return t.length == 2
                ? Component.translatable("gui.burmaldaholic.blackjack.v2.total_soft", t[0], t[1])
                : Texts.number(t[0]);
    }
}
