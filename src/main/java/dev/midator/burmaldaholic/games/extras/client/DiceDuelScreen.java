package dev.midator.burmaldaholic.games.extras.client;

import dev.midator.burmaldaholic.client.fx.motion.MotionFx;
import dev.midator.burmaldaholic.client.pvp.kit.PvpFrame;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.games.extras.client.pvp.PvpMatchScreen;
import dev.midator.burmaldaholic.games.extras.present.DiceStage;
import dev.midator.burmaldaholic.games.extras.pvp.dice.DiceDuelMode;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.util.Util;

/**
 * The dice duel on screen: the {@link DiceArena} in its PvP form, this player's cup and dice on the left lane and
 * the opponent's mirrored on the right, every round (a tie rolls again) on the {@link DuelTimeline} from the
 * match's start tick.
 */
public final class DiceDuelScreen extends PvpMatchScreen {
    private final DiceArena arena = new DiceArena();
    private final DiceArena.Show show;

    public DiceDuelScreen(CompoundTag state) {
        super(state);
        // the arena takes each round by order: this player's pair first
        List<int[][]> rounds = new ArrayList<>();
        for (int[][] r : DiceDuelMode.rounds(show().getIntArray("rounds").orElse(new int[0])))
            rounds.add(new int[][]{r[me()], r[1 - me()]});
        int winner = state.getIntOr("winner", -1);
        long stake = state.getLongOr("stake", 0);
        show = new DiceArena.Show(matchId(), show().getIntOr("seed", 0), true, state.getLongOr("start", 0), me(),
                rounds, winner < 0 ? "push" : winner == me() ? "win" : "lose", winner < 0 ? 0 : winner == me() ? stake : -stake,
                false, arena.cache());
    }

    @Override
    protected double revealMs() {
        return DuelTimeline.roundStart(show.roundCount() - 1) + 2380.0;
    }

    /** The arena plays the verdict's sounds itself. */
    @Override
    protected void revealed(int winner) {}

    @Override
    protected void play(GuiGraphicsExtractor g, PvpFrame.Layout l, double t) {
        DiceStage st = DiceStage.of(l.grid());
        boolean reduced = MotionFx.reduced();
        g.pose().pushMatrix();
        g.pose().translate((float) st.ox(), (float) st.oy());
        g.pose().scale((float) st.scale(), (float) st.scale());
        arena.draw(g, new DiceArena.Frame(st, font, reduced, Util.getMillis()), show, t, Double.NaN, null, Double.NaN, "pvp");
        g.pose().popMatrix();
        arena.sounds(show, t, Double.NaN, reduced);
    }

    @Override
    public void removed() {
        arena.silence();
        super.removed();
    }
}
