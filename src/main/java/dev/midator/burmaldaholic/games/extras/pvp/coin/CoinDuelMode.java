package dev.midator.burmaldaholic.games.extras.pvp.coin;

import dev.midator.burmaldaholic.core.pvp.Pvp;
import dev.midator.burmaldaholic.games.extras.pvp.OptionMode;

import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;

/** The coin duel: the challenger calls a side, the other player has the other; one flip, no ties. */
public final class CoinDuelMode extends OptionMode {
    public static final String HEADS = "heads";
    public static final String TAILS = "tails";
    /** The coin is in the air this long, then lands. */
    public static final int FLIP_MS = 2000;
    /** The face stays up this long before the pot moves. */
    public static final int HOLD_MS = 2000;

    public CoinDuelMode() {
        super("coin", HEADS, TAILS);
    }

    @Override public Pvp.Outcome play(String call, RandomGenerator random) {
        String face = random.nextBoolean() ? HEADS : TAILS;
        CompoundTag show = new CompoundTag();
        show.putString("call", call);
        show.putString("face", face);
        return new Pvp.Outcome(face.equals(call) ? 0 : 1, (FLIP_MS + HOLD_MS) / 50, show);
    }
}
