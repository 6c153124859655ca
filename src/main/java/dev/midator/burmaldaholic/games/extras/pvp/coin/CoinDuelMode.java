package dev.midator.burmaldaholic.games.extras.pvp.coin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.midator.burmaldaholic.core.pvp.Pvp;

import java.util.random.RandomGenerator;

import net.minecraft.nbt.CompoundTag;

import org.jspecify.annotations.Nullable;

/** The coin duel: the challenger calls a side, the other player has the other; one flip, no ties. */
public final class CoinDuelMode implements Pvp.Mode<String> {
    public static final String HEADS = "heads";
    public static final String TAILS = "tails";
    /** The coin is in the air this long, then lands. */
    public static final int FLIP_MS = 2000;
    /** The face stays up this long before the pot moves. */
    public static final int HOLD_MS = 2000;

    @Override public String id() { return "coin"; }

    @Override public String defaults() { return HEADS; }

    @Override public JsonElement encodeParams(String call) {
        JsonObject o = new JsonObject();
        o.addProperty("call", call);
        return o;
    }

    @Override public @Nullable String decodeParams(JsonElement json) {
        return json instanceof JsonObject o && o.has("call") ? option(o.get("call").getAsString()) : null;
    }

    @Override public @Nullable String option(String word) {
        return word.equals(HEADS) || word.equals(TAILS) ? word : null;
    }

    @Override public Pvp.Outcome play(String call, RandomGenerator random) {
        String face = random.nextBoolean() ? HEADS : TAILS;
        CompoundTag show = new CompoundTag();
        show.putString("call", call);
        show.putString("face", face);
        return new Pvp.Outcome(face.equals(call) ? 0 : 1, (FLIP_MS + HOLD_MS) / 50, show);
    }
}
