package dev.midator.burmaldaholic.games.extras.pvp.scratch;

import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.core.pvp.logic.Settlement;
import dev.midator.burmaldaholic.games.extras.pvp.OptionMode;

import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;

/**
 * The scratch showdown: both players get a card of the chosen kind and scratch it cell by cell at the
 * same pace; the bigger total takes the pot, equal totals give both stakes back.
 */
public final class ScratchShowdownMode extends OptionMode {
    public static final String BASIC = "basic";
    public static final String GOLD = "gold";
    public static final int CELLS = 9;
    /** Cell values and their weights: low values are common. */
    static final int[] VALUES = {1, 2, 3, 5, 10, 25};
    private static final int[] WEIGHTS = {30, 25, 20, 14, 8, 3};
    /** A cell is scratched on both cards every this many ms. */
    public static final int CELL_MS = 300;
    public static final int HOLD_MS = 2000;

    public ScratchShowdownMode() {
        super("scratch", BASIC, GOLD);
    }

    @Override public Pvp.Outcome play(String kind, RandomGenerator random) {
        int[] cells = new int[CELLS * 2];
        int[] totals = new int[2];
        for (int i = 0; i < cells.length; i++) {
            cells[i] = draw(random);
            totals[i / CELLS] += cells[i];
        }
        CompoundTag show = new CompoundTag();
        show.putString("kind", kind);
        show.putIntArray("cells", cells);
        show.putIntArray("totals", totals);
        int winner = totals[0] == totals[1] ? Settlement.TIE : totals[0] > totals[1] ? 0 : 1;
        return new Pvp.Outcome(winner, (CELLS * CELL_MS + HOLD_MS) / 50, show);
    }

    private static int draw(RandomGenerator random) {
        int r = random.nextInt(100);
        for (int i = 0; i < VALUES.length; i++) {
            r -= WEIGHTS[i];
            if (r < 0) return VALUES[i];
        }
        return VALUES[0];
    }
}
