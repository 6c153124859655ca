package dev.midator.burmaldaholic.games.extras.pvp;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import dev.midator.burmaldaholic.core.pvp.Pvp;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * An extras mode whose params are one option word of its own (the coin's call, the scratch card's kind), the
 * first by default; a mode without options plays with the empty word.
 */
public abstract class OptionMode implements Pvp.Mode<String> {
    private final String id;
    private final List<String> options;

    protected OptionMode(String id, String... options) {
        this.id = id;
        this.options = List.of(options);
    }

    @Override public String id() { return id; }

    @Override public String defaults() { return options.isEmpty() ? "" : options.get(0); }

    @Override public JsonElement encodeParams(String option) {
        JsonObject o = new JsonObject();
        o.addProperty("option", option);
        return o;
    }

    @Override public @Nullable String decodeParams(JsonElement json) {
        if (!(json instanceof JsonObject o) || !o.has("option")) return null;
        String word = o.get("option").getAsString();
        return word.equals(defaults()) ? word : option(word);
    }

    @Override public @Nullable String option(String word) {
        return options.contains(word) ? word : null;
    }
}
