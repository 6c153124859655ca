/*
 * Draws the baccarat tables on the client by filling a card-table render state each frame from the
 * table's client-side published snapshot. The fill step places the shoe card and deals both hands.
 * It then stacks chips on the five boxes, writes the three board lines and decorates the seat
 * plates. Deal progress runs through a cached DealAnchors framed on the reveal start tick, while
 * flip progress comes straight from elapsed time. Ticks become milliseconds at 50 ms each, and the
 * betting countdown rounds ticks up to whole seconds at 20 ticks each.
 */
package dev.midator.burmaldaholic.games.baccarat.client;

import dev.midator.burmaldaholic.client.board.BoardCard;
import dev.midator.burmaldaholic.client.table.CardTableRenderer;
import dev.midator.burmaldaholic.client.table.cards.DealAnchors;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.baccarat.BaccaratModule;
import dev.midator.burmaldaholic.games.baccarat.BaccaratTableBlockEntity;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackWorld;

import net.fabricmc.fabric.api.client.rendering.v1.BlockEntityRendererRegistry;
import net.minecraft.client.renderer.blockentity.BlockEntityRendererProvider;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/** Shared client renderer for the regular, High Roller and Chemmy baccarat tables: the shoe, both hands, the box chip
 *  stacks, the board lines and the seat plates. */
public final class BaccaratBoardRenderer extends CardTableRenderer<BaccaratTableBlockEntity, CardTableRenderer.State> {
    /** Card deal and flip animation durations in milliseconds. */
    private static final double DEAL_MS = 320, FLIP_MS = 260;
    /** Horizontal offset of each hand from the table center. */
    static final float HAND_DX = 0.42f;
    /**
     * With STEP 0.13 the first two cards sit at cx - 0.065 and cx + 0.065, and HAND_Z stacks fixed
     * offsets on the felt's near edge.
     */
    static final float STEP = 0.13f, HAND_Z = BlackjackWorld.FELT.z0() + 0.08f + 0.15f + 0.08f, BOX_Z = 0.62f;

    /** Chip stack anchors of the five betting boxes. */
    static final float[][] BOX = {{0.099999994f, BOX_Z}, {0.9f, BOX_Z}, {0.5f, BOX_Z + 0.08f}, {-0.32f, BOX_Z - 0.1f}, {1.3199999f, BOX_Z - 0.1f}};

    public BaccaratBoardRenderer(BlockEntityRendererProvider.Context ctx) { super(ctx); }

    public static void register() {
        BlockEntityRendererRegistry.register(BaccaratModule.TABLE.blockEntityType(), BaccaratBoardRenderer::new);
        BlockEntityRendererRegistry.register(BaccaratModule.HIGH_ROLLER_TABLE.blockEntityType(), BaccaratBoardRenderer::new);
        BlockEntityRendererRegistry.register(BaccaratModule.CHEMMY_TABLE.blockEntityType(), BaccaratBoardRenderer::new);
    }

    @Override public State createRenderState() { return new State(); }
    /**
     * Returning true keeps the table drawn even when the block entity's own bounds leave the view.
     */
    @Override public boolean shouldRenderOffScreen() { return true; }
    /** High-roller tables use theme 2. */
    @Override protected int theme(BaccaratTableBlockEntity be) {
        return be.isHighRoller() ? 2 : super.theme(be);
    }

    @Override protected void fill(BaccaratTableBlockEntity be, State s, float partialTick) {
        BaccaratPub p = be.clientPub();
        s.back = 3;
        double now = s.levelMs;
        // Without a level the game time falls back to 0, which only affects the countdown.
        long gt = be.getLevel() == null ? 0 : be.getLevel().getGameTime();
        float[] shoe = BlackjackWorld.shoe();
        // The shoe is one card turned 90 degrees with face index -1, placed at the shoe anchor
        // that dealt cards also start from.
        BoardCard sc = s.card(shoe[0], shoe[1], 90.0f, 0.22f, 0.3f, -1);
        sc.lift = 0.04f; sc.tilt = 0;
        DealAnchors deals = s.cache(DealAnchors::new);
        // The anchors are framed on the reveal start before either hand asks them for deal
        // progress.
        deals.frame(p.revStart());
        // Player cards use keys 0 and up and banker cards keys 10 and up, so the two hands never
        // share a deal anchor. Winner 2 is the banker, so the player hand dims only on a banker
        // win, and a tie (3) dims neither.
        hand(s, p, p.player(), p.playerDeal(), p.playerRev(), 0.5f - HAND_DX, shoe, now, p.winner() == 2, deals, 0);
        hand(s, p, p.banker(), p.bankerDeal(), p.bankerRev(), 0.5f + HAND_DX, shoe, now, p.winner() == 1, deals, 10);
        for (int k = 0; k < BaccaratPub.BOXES; k++) s.stack(BOX[k][0], BOX[k][1], p.boxes()[k]);
        board(be, s, p, gt);
        // The seat count is at least SEATS and grows when the client reports more seats, so
        // crescent spacing follows the larger number.
        int seats = Math.max(BaccaratTableBlockEntity.SEATS, be.clientSeats().length);
        seatPlates(s, be, (i, n) -> spot(i, seats), (i, pub, ref) -> {
            BaccaratPub.SeatPub sp = p.seat(i);
            if (sp == null) return;                          // no seat data
            ref.acting(sp.has(BaccaratPub.BANKER));
            // The key combines the snapshot hash with the seat index, so each seat gets its own
            // plate line and a new snapshot normally yields new keys.
            ref.detail(p.hashCode() * 31L + i, () -> plateLine(p, sp), 0xFFFFD640);
        });
    }

    /** Player's crescent seat. */
    static float[] spot(int i, int seats) {
        return BoardGeometry.crescentSeat(i, seats);
    }

    /** Lays out one hand around {@code cx}: the first two cards side by side, a third card turned 90 degrees and set
     *  further along z. */
    private void hand(State s, BaccaratPub p, int[] c, int[] deal, int[] rev, float cx, float[] shoe, double now,
                       boolean lost, DealAnchors deals, int keyBase) {
        int n = c.length;
        for (int i = 0; i < n; i++) {
            boolean third = (i == 2);
            float x = third ? cx : cx + (i - 0.5f) * STEP, z = third ? HAND_Z + 0.186f : HAND_Z;
            double dealU = dealU(deals, keyBase + i, now, p.revStart(), deal[i], DEAL_MS);
            // A hidden card (negative code) stays face down at 0. A known card with no reveal tick
            // is fully face up at 1, and otherwise it flips over FLIP_MS from its reveal tick.
            double flipU = c[i] >= 0 ? (rev[i] >= 0 ? u(now, p.revStart(), rev[i], FLIP_MS) : 1) : 0;
            BoardCard card = dealt(s, shoe[0], shoe[1], x, z, third ? 90 : 0, 0.22f, 0.3f,
                    BlackjackWorld.face(c[i]), dealU, flipU);
            // dealt may return null, in which case there is nothing to dim.
            if (card != null && lost) card.dim = true;          // the losing hand is dimmed
        }
    }

    private static double dealU(DealAnchors deals, long key, double nowMs, long startTick, int at, double durMs) {
        // The tick offset becomes a start time in milliseconds: startTick 100 with at 4 gives 5200
        // ms.
        return deals.u(key, nowMs, (startTick + at) * 50.0, durMs);
    }
    private static double u(double nowMs, long startTick, int at, double durMs) {
        double t = nowMs - (startTick + at) * 50.0;
        // The result is clamped to 0..1: t = 130 ms over 260 ms gives 0.5, and a negative t gives
        // 0.
        return Math.max(0, Math.min(1, t / durMs));
    }

    /** Fills the board lines: line 0 is the title plaque, line 1 the hand totals, the betting countdown or a status,
     *  line 2 the result banner, the no-more-bets notice or the Chemmy bank. */
    private void board(BaccaratTableBlockEntity be, State s, BaccaratPub p, long gt) {
        // This rounds the remaining ticks up to seconds: 21 ticks left gives (21 + 19) / 20 = 2,
        // an overdue deadline gives 0, and no deadline gives -1.
        long sec = p.deadline() >= 0 ? Math.max(0, (p.deadline() - gt + 19) / 20) : -1;
        boolean hr = be.isHighRoller();
        // The key changes with the limits, Chemmy mode or High Roller mode, so the title is
        // rebuilt only then. The min/max plaque appears only when a maximum is set and the table
        // is not Chemmy.
        s.line(0, p.min() * 31 + p.max() + (p.chemmy() ? 3 : 0) + (hr ? 7 : 0), () -> {
            Component t = Component.translatable(p.chemmy() ? "gui.burmaldaholic.baccarat.title_chemmy"
                    : hr ? "gui.burmaldaholic.baccarat.title_high_roller" : "gui.burmaldaholic.baccarat.title");
            return p.max() > 0 && !p.chemmy() ? Component.translatable("gui.burmaldaholic.cards.plaque",
                    t, Texts.number(p.min()), Texts.number(p.max())) : t;
        }, 0xFFFFD640);
        // Totals show only once cards exist and the round has left the betting and idle phases.
        boolean dealt = p.player().length + p.banker().length > 0 && p.phase() != BaccaratPub.BETTING
                && p.phase() != BaccaratPub.IDLE;
        if (dealt) {
            int pt = BaccaratPub.total(p.player()), bt = BaccaratPub.total(p.banker());
            // The key packs both totals, so player 7 and banker 5 give 705.
            s.line(1, 100L * pt + bt, () -> Component.translatable("gui.burmaldaholic.baccarat.actionbar", pt, bt), 0xFFF4ECF8);
        } else if (p.phase() == BaccaratPub.BETTING && sec >= 0) {
            // Offsetting by 1000 keeps each countdown second apart from the fixed keys 3 and 4
            // used below.
            s.line(1, 1000 + sec, () -> Component.translatable("gui.burmaldaholic.baccarat.v2.board.betting", sec), 0xFFF4ECF8);
        } else if (p.phase() == BaccaratPub.SHUFFLE)
            s.line(1, 3, () -> Component.translatable("gui.burmaldaholic.baccarat.v2.reason.shuffling"), 0xFFF4ECF8);
        else s.line(1, 4, () -> Component.translatable("gui.burmaldaholic.baccarat.place_bets"), 0xFFF4ECF8);
        if (p.winner() > 0) {
            // Winner 1 is the player, 2 the banker and anything else the tie, and the tie banner
            // alone uses the muted colour.
            String w = p.winner() == 1 ? "player"
                    : p.winner() == 2 ? "banker" : "tie";
            s.line(2, 10 + p.winner(), () -> Component.translatable("gui.burmaldaholic.baccarat.v2.banner." + w),
                    p.winner() == 3 ? 0xFFB8A8D0 : 0xFFFFD640);
        } else if (p.phase() == BaccaratPub.REVEAL || p.phase() == BaccaratPub.NO_MORE_BETS) {
            s.line(2, 20, () -> Component.translatable("gui.burmaldaholic.baccarat.v2.board.no_more_bets"), 0xFFB8A8D0);
        } else if (p.chemmy() && p.bank() > 0) {
            s.line(2, 30 + p.bank(), () -> Component.translatable("gui.burmaldaholic.baccarat.v2.board.bank", Texts.number(p.bank())), 0xFFFFD640);
        }
    }

    /** Seat plate line: the bank for the Chemmy banker, otherwise the seat's total stake and main box; null when
     *  nothing is staked. */
    private static @Nullable Component plateLine(BaccaratPub p, BaccaratPub.SeatPub s) {
        // A Chemmy banker's plate shows the bank even when that seat has staked nothing.
        if (s.has(BaccaratPub.BANKER) && p.chemmy())
            return Component.translatable("gui.burmaldaholic.baccarat.v2.board.bank", Texts.number(p.bank()));
        if (s.total() <= 0) return null;
        return Component.translatable("gui.burmaldaholic.baccarat.v2.plate.line", Texts.number(s.total()),
                Component.translatable("gui.burmaldaholic.baccarat." + BaccaratPub.BOX_IDS[s.mainBox()]));
    }
}
