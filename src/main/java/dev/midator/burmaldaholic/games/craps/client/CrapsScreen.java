/*
 * Draws the craps table from the latest state tag, and replays the last throw on a clock rebuilt
 * on the client. Each state arrival stamps a time. Each tick, a fresh view is derived from that
 * stamp and compared with the current one. A changed view re-lays the grid through refresh.
 * layoutPlay caches the CrapsLayout that renderPlay, the chip plan and the dice then use. During a
 * frame, the time since the throw is checked against the CrapsBeats marks to choose the phase to
 * draw: dice in flight, result badge, flying chips, or settled stacks. The dice path and the chip
 * plan are each worked out once per throw and kept until the roll count changes.
 */
package dev.midator.burmaldaholic.games.craps.client;

import dev.midator.burmaldaholic.client.ui.v2.ChipStack;
import dev.midator.burmaldaholic.client.ui.v2.FeltPrint;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DieSample;
import dev.midator.burmaldaholic.core.anim.motion.StageMap;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.craps.logic.CrapsBeats;
import dev.midator.burmaldaholic.games.craps.logic.CrapsGame;
import dev.midator.burmaldaholic.games.craps.logic.CrapsSync;
import dev.midator.burmaldaholic.games.craps.logic.RollEvent;
import dev.midator.burmaldaholic.games.craps.present.CrapsChipBeats;
import dev.midator.burmaldaholic.games.craps.present.CrapsFlow;
import dev.midator.burmaldaholic.games.craps.present.CrapsLayout;
import dev.midator.burmaldaholic.games.craps.present.CrapsThrow;
import dev.midator.burmaldaholic.games.craps.present.CrapsView;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The craps screen: {@link CrapsLayout}'s felt on the v2 table chrome, bets through
 * {@link CrapsFlow} (a chip is armed on the dock, a felt spot takes it), the stacks of every seat,
 * the puck, and the last throw played from the table's {@link CrapsSync}, its chips flown by
 * {@link CrapsChipBeats}.
 */
public final class CrapsScreen extends V2TableScreen<CrapsView> {
    private static final String K = CrapsFlow.K;
    private static final int INK = 0xFFE8D9A0;

    /**
     * Client clock time when the last state arrived; every countdown and replay time is measured
     * from it.
     */
    private long receivedAt;
    private @Nullable CrapsLayout layout;
    /**
     * Starts at -1 so the first throw with a positive roll count is always solved.
     */
    private int solvedRolls = -1;
    private @Nullable DiceRoll roll;
    /**
     * Scratch sample reused for both dice on every frame.
     */
    private final DieSample die = new DieSample();
    private CrapsChipBeats.@Nullable Plan plan;
    /**
     * Starts at -1 so the first throw always builds a chip plan.
     */
    private int plannedRolls = -1;
    /**
     * Compared by identity: a new layout from a resize forces a fresh plan, because flight targets
     * are screen boxes.
     */
    private @Nullable CrapsLayout plannedOn;
    /**
     * Scratch position that CrapsChipBeats.sample fills for each flight in turn.
     */
    private final CrapsChipBeats.Pos chipAt = new CrapsChipBeats.Pos();

    public CrapsScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
        super(menu, inventory, title);
        chrome.bet.multiSpot(true);
        chrome.bet.tools("undo", "clear");
    }

    // ═══════════════════ state ═══════════════════

    @Override
    protected void onStateChanged(CompoundTag state) {
        // Stamped before the superclass handles the state, so anything it derives from age()
        // counts from this arrival.
        receivedAt = Util.getMillis();
        super.onStateChanged(state);
    }

    /** Ms since the last state arrived. */
    private double age() {
        return Util.getMillis() - receivedAt;
    }

    private CrapsSync sync() {
        return state().getIntArray("sync").map(CrapsSync::decode).orElse(CrapsSync.NONE);
    }

    /** Ms since the last throw, counted on from the state's roll age. */
    private double rollMs() {
        // roll_age is in ticks of 50 ms. For example, 10 ticks plus 300 ms since arrival gives 800
        // ms.
        return state().getLongOr("roll_age", 0) * 50.0 + age();
    }

    @Override
    protected CrapsView view(CompoundTag s) {
        CrapsSync sync = sync();
        // The two flags are false before any throw. They turn false again once rollMs() passes the
        // rest and IDLE beats, so the view changes with time even when no new state arrives.
        CrapsBeats beats = CrapsBeats.of(sync.restMs());
        boolean thrown = sync.rolls() > 0;
        return CrapsView.read(s, seconds(s.getLongOr("window_left", 0)), seconds(s.getLongOr("roll_left", -1)),
                thrown && rollMs() < beats.rest, thrown && rollMs() < beats.IDLE);
    }

    /** Whole seconds left of {@code ticks} counted from the state's arrival, -1 for none. */
    private long seconds(long ticks) {
        if (ticks < 0) return -1;
        // Converts to ms, takes off the time since arrival and rounds up to whole seconds, never
        // below 0. For example, 30 ticks is 1500 ms; with 600 ms elapsed that leaves 900 ms, which
        // shows as 1.
        return (long) Math.max(0, Math.ceil((ticks * 50.0 - age()) / 1000.0));
    }

    @Override
    protected void containerTick() {
        super.containerTick();
        // No view exists until the first state has been read.
        if (view == null) return;
        CrapsView next = view(state());
        // Relies on CrapsView equality, so refresh runs only when a shown second or a phase flag
        // actually changes.
        if (!next.equals(view)) {
            view = next;
            refresh();
        }
    }

    @Override
    protected void refresh() {
        super.refresh();
        // Before init there is no font, and text widths can't be measured.
        if (view == null || font == null) return;
        CrapsFlow.Status st = CrapsFlow.status(view);
        chrome.status.set(tr(st.line1()), tr(st.line2()));
    }

    private static Component tr(CrapsFlow.Line line) {
        return V2Draw.tr(line.key(), line.args());
    }

    @Override
    protected Flow<CrapsView> flow() {
        return CrapsFlow.FLOW;
    }

    // ═══════════════════ felt ═══════════════════

    @Override
    protected void layoutPlay(TableGrid grid, CrapsView v, HitMap hits) {
        CrapsLayout l = CrapsLayout.of(grid);
        layout = l;
        boolean open = CrapsFlow.chips(v).enabled();
        // Every felt spot is registered, but the spots are enabled only while the chip flow
        // accepts bets.
        l.spots().forEach((id, box) -> hits.add(id, box, open));
    }

    @Override
    public boolean onTarget(String id, boolean enabled, Press press) {
        CrapsView v = view;
        // Ids other than felt spots return false and are left to the rest of the chrome.
        if (v == null || !id.startsWith("felt.")) return false;
        long chip = chrome.bet.selected();
        CrapsFlow.Click c = CrapsFlow.click(v, id, chip);
        // A click that can't be sent flashes its error on the spot and sends nothing.
        if (!c.sends()) {
            chrome.flash(id, c.errorKey(), c.errorArgs());
            return true;
        }
        CompoundTag args = new CompoundTag();
        // A new bet names its kind. Any other action addresses an existing bet by its id.
        if (c.action().equals("bet")) args.putString("kind", c.kind());
        else args.putInt("id", c.betId());
        args.putLong("amount", c.amount());
        sendTracked(c.action(), args, id, c.amount());
        // If the stake was raised to the table minimum, a hint says so.
        CrapsFlow.Line raised = CrapsFlow.minRaised(v, c, chip);
        if (raised != null) chrome.status.hint(tr(raised));
        return true;
    }

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, CrapsView v, int mouseX, int mouseY, float partial) {
        CrapsLayout l = layout;
        if (l == null) return;
        CrapsSync sync = sync();
        CrapsBeats beats = CrapsBeats.of(sync.restMs());
        double t = rollMs();
        // The result badge, total and new point appear only after the BADGE beat of a real throw.
        boolean shown = sync.rolls() > 0 && t >= beats.BADGE;
        // while the dice fly, the felt still shows the table as it was before the throw
        int point = shown ? v.point() : sync.pointBefore();

        // The ring turns gold under the mouse and stays faint ink elsewhere.
        l.spots().forEach((id, box) -> FeltPrint.ring(g, box, box.contains(mouseX, mouseY) ? 0xFFFFD640 : 0x66E8D9A0));
        for (int p : CrapsLayout.POINTS) {
            Box glyph = l.pointGlyph(p);
            // The current point's number is drawn in gold. A point of 0 matches none of them.
            V2Draw.centred(g, font, Component.literal(Integer.toString(p)), new Box(l.point(p).x(), glyph.y(), l.point(p).w(), glyph.h()), l.pointScale,
                    p == point ? 0xFFFFD640 : INK, true);
        }
        word(g, l.comeWord, "come");
        word(g, l.fieldWord, "field");
        word(g, l.dontPassWord, "dont_pass");
        word(g, l.passWord, "pass");
        word(g, l.oddsWord, "odds");
        V2Draw.centred(g, font, V2Draw.tr(K + "felt.dont_come"), l.dontCome.offset(0, -l.dontCome.h() / 4), 1, INK, false);
        for (int i = 0; i < l.fieldGlyphs.length; i++) {
            int n = l.fieldNumbers[i];
            Box b = l.fieldGlyphs[i];
            V2Draw.centred(g, font, Component.literal(Integer.toString(n)), Box.centredAt(b.cx(), b.y() + 4, 16, 8), 1, INK, false);
            // Only 2 and 12 carry a payout label, taken from the game's field multipliers.
            if (n == 2 || n == 12) {
                V2Draw.centred(g, font, V2Draw.tr(K + "felt.pays", n == 2 ? CrapsGame.FIELD_TWO : CrapsGame.FIELD_TWELVE), new Box(b.x() - 4, b.y() + 9, b.w() + 8, 8), 1, 0xFFFFD640, false);
            }
        }

        // the puck
        Box puck = l.puckBox(point);
        // Dark with light text when off, light with dark text when on.
        V2Draw.pill(g, puck, point == 0 ? 0xFF2A2A30 : 0xFFF4ECF8, 0xFF101014);
        V2Draw.centred(g, font, V2Draw.tr(K + (point == 0 ? "puck.off" : "puck.on")), puck, 1,
                point == 0 ? 0xFFF4ECF8 : 0xFF101014, false);

        // every stack on the felt: yours, your odds, the others'; a come bet still travelling waits for its landing
        List<Box> tags = new ArrayList<>();
        // Chip flights are planned only while the throw is still inside its IDLE window. After
        // that, only the view's bets are drawn.
        CrapsChipBeats.Plan chips = sync.rolls() > 0 && t < beats.IDLE ? plan(l, sync, beats) : null;
        for (CrapsView.BetPub b : v.bets()) {
            // A bet that is still travelling isn't drawn at its new spot until its flight has
            // landed.
            if (chips != null && t < chips.travelLanding(b.kind(), b.point(), b.mine())) continue;
            stack(g, l, b.kind(), b.point(), b.mine(), b.flat(), b.odds(), tags);
        }
        if (chips != null) {
            // until the chips beat the settled and travelling bets lie where they were, then they fly
            if (t < beats.CHIPS) {
                // Before the CHIPS beat, the settled bets are drawn where they lay before the
                // throw.
                for (CrapsChipBeats.Res r : chips.res()) stack(g, l, r.kind(), r.point(), r.mine(), r.flat(), r.odds(), tags);
            } else {
                flights(g, l, chips, t, tags);
            }
        }
        dice(g, l, sync, t, beats);
        if (shown) {
            V2Draw.centred(g, font, Component.literal(Integer.toString(sync.total())), l.total, 1, 0xFFF4ECF8, true);
            int ev = sync.event();
            // An out-of-range event code is ignored instead of indexing past the enum.
            if (ev >= 0 && ev < RollEvent.Kind.values().length) {
                String name = RollEvent.Kind.values()[ev].name().toLowerCase(java.util.Locale.ROOT);
                Box caption = l.pointCaption;
                V2Draw.left(g, font, V2Draw.tr(K + "event." + name, sync.total()),
                        new Box(caption.x(), caption.y() - 4, l.come.right() - caption.x(), caption.h()), 0, 1, 0xFFFFD640, true);
            }
        }
        // Your net appears only once the chips start moving.
        if (sync.rolls() > 0 && t >= beats.CHIPS) {
            Long net = myNet();
            if (net != null) {
                Component c = V2Draw.net(net);
                V2Draw.text(g, font, c, l.felt.right() - font.width(c) - 4, l.backWall.bottom() + 2, 1, V2Draw.netColor(net), true);
            }
        }
        for (var e : l.spots().entrySet()) {
            if (e.getValue().contains(mouseX, mouseY)) {
                // The hovered spot's help line is drawn on the back wall.
                V2Draw.centred(g, font, tr(CrapsFlow.hover(e.getKey(), v)), l.backWall, 1, INK, false);
            }
        }
    }

    /** One bet's stacks: the flat in its owner's layer, the odds beside it, and your value tag. */
    private void stack(GuiGraphicsExtractor g, CrapsLayout l, String kind, int point, boolean mine, long flat, long odds, List<Box> tags) {
        Box at = l.stack(kind, point, mine ? CrapsLayout.Layer.MINE : CrapsLayout.Layer.OTHERS);
        ChipStack.draw(g, at, flat);
        if (odds > 0) ChipStack.draw(g, l.stack(kind, point, CrapsLayout.Layer.ODDS), odds);
        // Your tag shows the whole amount on the spot: flat plus odds.
        if (mine) tag(g, l, at, Component.literal(Long.toString(flat + odds)), 0xFFFFD640, tags);
    }

    private void tag(GuiGraphicsExtractor g, CrapsLayout l, Box at, Component text, int color, List<Box> tags) {
        // tags gathers every value tag drawn this frame and is passed to valueTag for each new
        // one.
        Box tag = l.valueTag(at, 1, font.width(text) + 4, tags);
        V2Draw.pill(g, tag, 0xCC101014, color);
        V2Draw.centred(g, font, text, tag, 1, color, false);
    }

    /** The last throw's chip flights, planned once per throw and layout from the state's last-roll list. */
    private CrapsChipBeats.Plan plan(CrapsLayout l, CrapsSync sync, CrapsBeats beats) {
        // A plan is rebuilt only when the roll count or the layout changes, so it is made once per
        // throw and stays the same across frames.
        if (plan == null || plannedRolls != sync.rolls() || plannedOn != l) {
            List<CrapsChipBeats.Res> res = new ArrayList<>();
            ListTag last = state().getListOrEmpty("last");
            for (int i = 0; i < last.size(); i++) {
                CompoundTag r = last.getCompoundOrEmpty(i);
                // Missing fields fall back to empty strings and zeros.
                res.add(new CrapsChipBeats.Res(r.getStringOr("kind", ""), r.getIntOr("point", 0), r.getBooleanOr("mine", false),
                        r.getStringOr("outcome", ""), r.getLongOr("flat", 0), r.getLongOr("odds", 0), r.getLongOr("ret", 0),
                        r.getIntOr("moved", 0)));
            }
            // The seven-out flag is passed along so the plan can handle that throw differently.
            plan = CrapsChipBeats.plan(res, l.chipBoxes(chrome.top.balance.box()), beats,
                    sync.event() == RollEvent.Kind.SEVEN_OUT.ordinal());
            plannedRolls = sync.rolls();
            plannedOn = l;
        }
        return plan;
    }

    /** Every chip in flight at {@code t}: your stacks carry their value tags, pay discs fly alone; then the money pills. */
    private void flights(GuiGraphicsExtractor g, CrapsLayout l, CrapsChipBeats.Plan chips, double t, List<Box> tags) {
        for (CrapsChipBeats.Flight f : chips.flights()) {
            CrapsChipBeats.sample(f, t, chipAt);
            if (!chipAt.visible) continue;
            // A pay disc is square. A stack takes the layout's stack height.
            Box at = new Box((int) Math.round(chipAt.x), (int) Math.round(chipAt.y), f.size(), f.denom() > 0 ? f.size() : l.stackH());
            if (f.denom() > 0) {
                ChipStack.disc(g, at.x(), at.y(), f.size(), f.denom(), chipAt.alpha);
            } else {
                ChipStack.draw(g, at, f.amount(), chipAt.alpha);
                if (f.mine()) tag(g, l, at, Component.literal(Long.toString(f.amount())), 0xFFFFD640, tags);
            }
        }
        for (CrapsChipBeats.Pill p : chips.pills()) {
            // Each money pill is visible only in its own time window [from, to).
            if (t >= p.from() && t < p.to()) tag(g, l, p.at(), V2Draw.net(p.net()), V2Draw.netColor(p.net()), tags);
        }
    }

    private void word(GuiGraphicsExtractor g, Box b, String id) {
        V2Draw.centred(g, font, V2Draw.tr(K + "felt." + id), b, 1, INK, false);
    }

    /** Your net from the last throw, null if none of your bets settled on it. */
    private @Nullable Long myNet() {
        ListTag last = state().getListOrEmpty("last");
        Long net = null;
        for (int i = 0; i < last.size(); i++) {
            CompoundTag r = last.getCompoundOrEmpty(i);
            // Moved bets didn't settle, so they are skipped. Net is ret minus flat minus odds; for
            // example, flat 10, odds 20 and ret 60 gives +30.
            if (!r.getBooleanOr("mine", false) || r.getStringOr("outcome", "").equals("move")) continue;
            long n = r.getLongOr("ret", 0) - r.getLongOr("flat", 0) - r.getLongOr("odds", 0);
            net = net == null ? n : net + n;
        }
        return net;
    }

    /** The two dice: the synced throw's flight, at rest after it, or waiting at the shooter's end. */
    private void dice(GuiGraphicsExtractor g, CrapsLayout l, CrapsSync sync, double t, CrapsBeats beats) {
        StageMap map = l.arenaMap();
        // Needs a real face value before a path can be solved.
        if (sync.rolls() > 0 && sync.d1() > 0) {
            // The physics path is solved once per roll number, from the synced seed and final
            // faces.
            if (solvedRolls != sync.rolls()) {
                solvedRolls = sync.rolls();
                roll = CrapsThrow.solve(sync.shooterSide(), sync.seed(), sync.d1(), sync.d2(), sync.pointBefore());
            }
        }
        DiceRoll r = roll;
        for (int d = 0; d < 2; d++) {
            int face;
            double x, y;
            // The path is sampled up to the rest beat, then held still. Once stickDrag passes, the
            // dice go back to the shooter's release point.
            if (r != null && t < beats.stickDrag()) {
                r.sample(d, Math.min(t, beats.rest), die);
                x = map.x(die.x);
                y = map.yLifted(die.y, die.zLow);
                // After rest the synced faces are shown, so the numbers match the server's result.
                face = t >= beats.rest ? (d == 0 ? sync.d1() : sync.d2()) : r.topFace(d, t);
            } else {
                double[] home = CrapsThrow.release(sync.nextSide(), d);
                x = map.x(home[0]);
                y = map.y(home[1]);
                // Before any throw has been solved, the dice show 1 and 4.
                face = r == null ? 1 + 3 * d : d == 0 ? sync.d1() : sync.d2();
            }
            Box b = Box.centredAt((int) Math.round(x), (int) Math.round(y), l.die, l.die);
            V2Draw.pill(g, b, 0xFFF4ECF8, 0xFF8A1C1C);
            V2Draw.centred(g, font, Component.literal(Integer.toString(face)), b, 1, 0xFF101014, false);
        }
    }
}
