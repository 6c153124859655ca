/*
 * Plays dice against the house on the client on top of StakeScene, handing drawing and sounds to a
 * DiceArena under the DiceStage's offset and scale. A press stores its level time in ms. When the
 * result arrives, arrived() builds a new Show from it whose offset is how long the cups have
 * already shaken, keeps the old show as prev for a short sweep, and clears the press. The roll's
 * time runs from arrival and is capped at two rounds. Once it reaches one ROUND_MS, the strip
 * shows both totals and the outcome with the net or the returned stake.
 */
package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.motion.MotionClock;
import dev.midator.burmaldaholic.client.fx.motion.MotionFx;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.extras.present.DiceStage;
import dev.midator.burmaldaholic.games.extras.present.ExtrasFlow;
import dev.midator.burmaldaholic.games.extras.present.ExtrasView;

import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * Dice against the house: stake from the chip rail and roll. Both cups shake from the press; when the server's
 * faces arrive the {@link DiceArena} throws them (the player's pair on the left, the house's on the right) with the
 * physics of {@code core/anim/dice}, counts the pips and settles the pot.
 */
final class DiceScreen extends StakeScene {
    private final DiceArena arena = new DiceArena();
    /**
     * show is the roll on the table; prev is the one it replaced, drawn only during the first 400
     * ms of the sweep.
     */
    private DiceArena.@Nullable Show show, prev;
    /** level ms the roll was pressed at (NaN when not waiting) */
    private double pressAt = Double.NaN;

    DiceScreen(CompoundTag state) {
        super("dice", Component.translatable("gui.burmaldaholic.extras.dice.title"), state, ExtrasFlow.DICE);
        // an old roll shows at rest
        if (!result().isEmpty()) show = show(result(), DuelTimeline.SHAKE_LEAD);
    }

    private static double now(float partial) {
        return MotionClock.levelMs(partial);
    }

    private DiceArena.Show show(CompoundTag r, double offset) {
        // Missing faces become two zeros; the player's pair is first and the house's second, as
        // the arena expects.
        int[][] faces = {r.getIntArray("player").orElse(new int[2]), r.getIntArray("house").orElse(new int[2])};
        // A house roll is a single round with this player at index 0 and "push" as the fallback
        // outcome.
        DiceArena.Show s = new DiceArena.Show(r.getIntOr("seq", 0), r.getIntOr("seed", 0), false, r.getLongOr("start", 0), 0,
                List.<int[][]>of(faces), r.getStringOr("outcome", "push"), r.getLongOr("net", 0), false, arena.cache());
        // The offset is set after construction, on the show's own field.
        s.offset = offset;
        return s;
    }

    /** The roll's time: ms since its result arrived. */
    double t(float partial) {
        // With no show the time is 0, and the cap keeps it from growing after the roll has
        // settled.
        return show == null ? 0 : Math.min(ms(partial), 2 * DuelTimeline.ROUND_MS);
    }

    DiceStage stage() {
        return DiceStage.of(chrome.grid());
    }

    @Override
    void press() {
        // The press time is taken without a partial tick, the same way arrived() measures against
        // it.
        pressAt = now(0);
    }

    @Override
    protected void arrived(CompoundTag result) {
        prev = show;
        // the cups keep shaking from the press on
        show = show(result, Double.isNaN(pressAt) ? DuelTimeline.SHAKE_LEAD : Math.max(DuelTimeline.SHAKE_LEAD, now(0) - pressAt));
        pressAt = Double.NaN;
    }

    @Override
    public void showError(Component message) {
        // An error ends the waiting shake, since no result will follow.
        pressAt = Double.NaN;
        super.showError(message);
    }

    @Override
    protected double playMs() {
        return DuelTimeline.ROUND_MS;
    }

    @Override
    protected long winUpTo() {
        // A win pays double the stake.
        return 2 * bet.amount();
    }

    @Override
    protected void layoutPlay(TableGrid grid, ExtrasView v, HitMap hits) {}

    @Override
    protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, ExtrasView v, int mouseX, int mouseY, float partial) {
        DiceStage st = stage();
        // wait is NaN unless a press is still waiting for its result.
        double t = t(partial), wait = Double.isNaN(pressAt) ? Double.NaN : now(partial) - pressAt;
        // prev sweeps out over the first 400 ms: at t = 100 the sweep is 0.25.
        double sweep = prev != null && t < 400 ? t / 400 : Double.NaN;
        boolean reduced = MotionFx.reduced();
        g.pose().pushMatrix();
        g.pose().translate((float) st.ox(), (float) st.oy());
        g.pose().scale((float) st.scale(), (float) st.scale());
        arena.draw(g, new DiceArena.Frame(st, font, reduced, Util.getMillis()), show, t, wait, prev, sweep, "house");
        g.pose().popMatrix();
        arena.sounds(show, t, wait, reduced);
        Box strip = st.strip();
        CompoundTag r = result();
        // The strip stays empty until the round has played out; because t stops at two rounds, it
        // stays drawn after that.
        if (show == null || t < DuelTimeline.ROUND_MS) return;
        int[] mine = r.getIntArray("player").orElse(new int[2]), house = r.getIntArray("house").orElse(new int[2]);
        long stake = r.getLongOr("stake", 0), net = r.getLongOr("net", 0);
        ExtrasDraw.line(g, font, V2Draw.tr("gui.burmaldaholic.extras.dice.totals", mine[0] + mine[1], house[0] + house[1]),
                new Box(strip.x(), strip.y(), strip.w(), st.row()), 0xFFFFFFFF);
        // A push with net 0 shows the returned stake; any other net shows the total against the
        // stake.
        ExtrasDraw.line(g, font, V2Draw.tr("gui.burmaldaholic.extras.dice." + r.getStringOr("outcome", "push"))
                        .copy().append("  ").append(net == 0 ? V2Draw.tr("gui.burmaldaholic.extras.stake_back", Texts.chips(stake))
                                : ExtrasDraw.result(stake + net, stake)),
                new Box(strip.x(), strip.y() + st.row() + 2, strip.w(), st.row()), V2Draw.netColor(net));
    }

    @Override
    public void removed() {
        // Stops the arena's sounds when the screen closes.
        arena.silence();
        super.removed();
    }
}
