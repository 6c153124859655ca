/*
 * Runs the plinko screen on the client. view() rebuilds the display from each server state: it
 * acknowledges the staged bet when a drop with a new sequence arrives, and once a drop has landed
 * it records it in the static session history. The ball's place comes from MotionClock measured
 * from the drop's start tick, so the screen and the world renderer agree. While the ball falls,
 * the shown balance leaves out the payout and the view stays busy. containerTick rebuilds the view
 * at the moment of landing, and gates and risk targets send tracked actions to the server.
 */
package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.ui.v2.BetPort;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.extras.logic.Payouts;
import dev.midator.burmaldaholic.games.extras.logic.PlinkoDrop;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.ExtrasKeys;
import dev.midator.burmaldaholic.games.extras.present.ExtrasLayout;
import dev.midator.burmaldaholic.games.extras.present.ExtrasView;
import dev.midator.burmaldaholic.games.extras.present.LocalBet;
import dev.midator.burmaldaholic.games.extras.present.LocalBets;
import dev.midator.burmaldaholic.games.extras.present.MachinePub;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The plinko machine's screen: the risk picked in the side column, the stake built from the chip rail (kept per
 * machine in {@link LocalBets}), the board with the falling ball and the bins of the risk's table. A ball falls on the
 * level clock from the server's start tick, as in the machine in the world; once it lands it joins the last balls
 * and may raise the top prize, both kept for the session.
 */
public final class PlinkoScreen extends V2TableScreen<ExtrasView> {
    /**
     * Prefix of the three risk target ids, "risk.0" to "risk.2"; onTarget parses the digit after
     * it as the risk to send.
     */
    private static final String RISK = "risk.";
    /** the session's last balls ({@code {multiplier, paid}}, newest first), its top prize and the last ball counted */
    private static final List<double[]> LAST = new ArrayList<>();
    private static long top;
    /**
     * Starts at -1 so that the first landed drop is counted.
     */
    private static long counted = -1;

    private final LocalBet bet;
    private @Nullable PlinkoDrop drop;
    private boolean falling;

    public PlinkoScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        // Keyed by the machine's block position, so each machine keeps its own staged bet.
        bet = LocalBets.of("plinko", menu.pos().asLong());
    }

    /** Forgets the session's balls and top prize. */
    static void clearSession() {
        LAST.clear();
        top = 0;
        counted = -1;
    }

    private int risk() {
        return state().getIntOr("risk", 0);
    }

    @Override
    protected ExtrasView view(CompoundTag s) {
        PlinkoDrop next = s.getCompound("plinko").map(PlinkoDrop::fromTag).orElse(null);
        // A drop with an unseen sequence answers the bet that was sent, so a pending bet is
        // acknowledged only then.
        if (next != null && (drop == null || next.seq() != drop.seq()) && bet.pending() > 0) bet.ack();
        drop = next;
        falling = drop != null && !drop.over(ms(0));
        // view() runs on every state change and every local repaint; the key check keeps one
        // landed drop from being added twice.
        if (drop != null && !falling && key(drop) != counted) {
            counted = key(drop);
            LAST.addFirst(new double[]{drop.mult(), drop.paid()});
            if (LAST.size() > 4) LAST.removeLast();
            top = Math.max(top, drop.paid());
        }
        long balance = s.getLongOr("balance", 0);
        // Keeps the staged bet within the max bet and the balance the server reported.
        bet.clamp(maxBet(), balance);
        boolean busy = s.getBooleanOr("busy", false) || falling;
        double[] table = Payouts.PLINKO[risk()];
        // The possible win is the stake times bin 0's multiplier, floored. A stake of 10 at a
        // multiplier of 2.5 gives 25.
        return ExtrasView.chips(bet.view(minBet(), maxBet(), balance, busy), busy, null,
                (long) Math.floor(bet.amount() * table[0]));
    }

    private static long key(PlinkoDrop d) {
        return d.start() * 31 + d.seq();
    }

    private double ms(float partial) {
        return drop == null ? 0 : MotionClock.msSince(drop.start(), partial);
    }

    @Override
    protected Flow<ExtrasView> flow() {
        return ExtrasFlow.PLINKO;
    }

    @Override
    protected BetPort betPort() {
        // Each chip or tool change runs local(), which rebuilds the view from the unchanged server
        // state so the new bet shows at once.
        return ExtrasDraw.port(bet, this::maxBet, () -> state().getLongOr("balance", 0), this::local);
    }

    private void local() {
        view = view(state());
        refresh();
    }

    @Override
    public long balance() {
        // While the ball falls, the payout is already in the server's balance, so it is taken back
        // out. A balance of 150 with 50 paid shows 100 until the ball lands.
        return falling && drop != null ? super.balance() - drop.paid() : super.balance();
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // Rebuilds the view on the tick the ball lands. This clears falling, counts the ball and
        // lets the balance show the payout.
        if (falling && drop != null && drop.over(ms(0))) local();
    }

    @Override
    public void onGate(String id, Gate g) {
        if (!g.action().equals("drop")) {
            super.onGate(id, g);
            return;
        }
        CompoundTag args = new CompoundTag();
        // The amount is read before sent() marks the bet as in flight.
        args.putLong("amount", bet.amount());
        bet.sent();
        sendTracked("drop", args, "", bet.amount());
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        if (!id.startsWith(RISK)) return false;
        CompoundTag args = new CompoundTag();
        args.putInt("risk", Integer.parseInt(id.substring(RISK.length())));
        // A press on a disabled row is still consumed but sends nothing.
        if (enabled) sendTracked("risk", args, "", 0);
        return true;
    }

    @Override
    protected void layoutPlay(TableGrid grid, ExtrasView v, HitMap hits) {
        ExtrasLayout.Scene sc = ExtrasLayout.plinko(grid);
        // Risk rows accept presses only while neither the server nor the falling ball keeps the
        // view busy.
        for (int r = 0; r < 3; r++) hits.add(RISK + r, sc.row(14, r), !v.busy());
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, ExtrasView v, int mouseX, int mouseY, float partial) {
        ExtrasLayout.Scene sc = ExtrasLayout.plinko(grid);
        Box o = sc.object();
        V2Draw.fill(g, o, 0xFF1C0E30);
        double[] table = Payouts.PLINKO[risk()];
        // Row r holds r + 3 pegs centred on the middle; row 0, for example, has pegs at -1, 0 and
        // 1 spacings.
        for (int row = 0; row < Payouts.PLINKO_ROWS; row++)
            for (int k = 0; k <= row + 2; k++) V2Draw.fill(g, Box.centredAt(px(o, k - (row + 2) / 2.0), py(o, row + 0.5), 2, 2), 0xFFB0A0D0);
        for (int bin = 0; bin <= Payouts.PLINKO_ROWS; bin++)
            V2Draw.centred(g, font, Component.literal(MachinePub.compact(table[bin])),
                    Box.centredAt(px(o, bin - Payouts.PLINKO_ROWS / 2.0), o.bottom() - 6, 22, 10), 1,
                    SceneKit.multColor(table[bin], table[0]), false);
        if (drop != null) {
            // Uses the frame's partial tick so the ball moves smoothly between ticks.
            double[] p = drop.pos(ms(partial));
            V2Draw.centred(g, font, Component.literal("●"), Box.centredAt(px(o, p[0]), py(o, p[1]), 10, 10), 1, 0xFFFFD640, true);
        }
        Box side = sc.side();
        SceneKit.caption(g, font, V2Draw.tr(ExtrasKeys.RISK), side, side.y() + 1);
        for (int r = 0; r < 3; r++)
            SceneKit.toggle(g, font, sc.row(14, r), V2Draw.tr("gui.burmaldaholic.extras.plinko.risk." + r), r == risk(), true, mouseX, mouseY);
        // As used below, at[0] is how many rows of last balls fit and at[1] is the caption's
        // offset. at[2] is the first cell row, and at[3] is the top prize's offset, negative when
        // it doesn't fit.
        int[] at = ExtrasLayout.plinkoSide(sc, LAST.size(), grid.play.bottom() - side.y());
        if (at[0] > 0) {
            SceneKit.caption(g, font, V2Draw.tr(ExtrasKeys.LAST_BALLS), side, side.y() + at[1] + 1);
            // Two balls go in each row, so at most 2 × at[0] of the newest are listed.
            for (int i = 0; i < Math.min(LAST.size(), 2 * at[0]); i++) {
                double[] b = LAST.get(i);
                ExtrasDraw.line(g, font, Component.literal("×" + MachinePub.compact(b[0])), sc.cell(at[2], i / 2, i % 2),
                        SceneKit.multColor(b[0], table[0]));
            }
        }
        if (at[3] >= 0)
            ExtrasDraw.line(g, font, V2Draw.tr(ExtrasKeys.TOP_PRIZE).copy().append(" ").append(Texts.chips(top)),
                    new Box(side.x(), side.y() + at[3], side.w(), 12), 0xFFFFD640);
        // The multiplier and result show only once the ball has landed.
        if (drop != null && !falling)
            V2Draw.centred(g, font, Component.literal("×" + MachinePub.compact(drop.mult()) + "  ").append(ExtrasDraw.result(drop.paid(), drop.stake())),
                    new Box(o.x(), o.y() + 2, o.w(), 10), 1, V2Draw.netColor(drop.paid() - drop.stake()), true);
    }

    /** A board x (peg spacings from the middle) and y (rows) on the screen. */
    private static int px(Box o, double x) {
        // The width spans PLINKO_ROWS + 3 spacings, room for the widest peg row; x 0 is the
        // board's centre.
        return o.cx() + (int) Math.round(x * o.w() / (Payouts.PLINKO_ROWS + 3.0));
    }

    private static int py(Box o, double y) {
        // Rows start 14 pixels below the top, and PLINKO_ROWS + 1 rows share the height less 30
        // pixels.
        return o.y() + 14 + (int) Math.round(y * (o.h() - 30) / (Payouts.PLINKO_ROWS + 1.0));
    }

    /// the ball now: its board x and y and the time into the drop
    double[] poseProbe() {
        double[] p = drop == null ? new double[]{0, 0} : drop.pos(ms(0));
        return new double[]{p[0], p[1], ms(0)};
    }
}
