// Stand-in for Fabric Loader's FabricLoader: only what the mod calls.
package net.fabricmc.loader.api;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.UncheckedIOException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The loader: reads every {@code fabric.mod.json} on the class path, makes the entry points it
 * names, and holds the object share and the game's folders (the config folder is
 * {@code <game dir>/config}).
 */
public final class FabricLoader {
    private static FabricLoader instance;
    private final Path gameDir;
    private final Map<String, Object> shared = new ConcurrentHashMap<>();
    private final ObjectShare objectShare = new ObjectShare() {
        @Override public Object get(String key) { return shared.get(key); }
        @Override public Object put(String key, Object value) { return shared.put(key, value); }
    };
    private final List<JsonObject> mods = new ArrayList<>();

    private FabricLoader(Path gameDir) {
        this.gameDir = gameDir;
        try {
            for (URL url : Collections.list(FabricLoader.class.getClassLoader().getResources("fabric.mod.json"))) {
                try (var in = new InputStreamReader(url.openStream(), StandardCharsets.UTF_8)) {
                    mods.add(JsonParser.parseReader(in).getAsJsonObject());
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    /** Starts the loader for a game directory. */
    public static FabricLoader start(Path gameDir) {
        instance = new FabricLoader(gameDir);
        return instance;
    }

    public static FabricLoader getInstance() {
        if (instance == null) throw new IllegalStateException("The loader has not started");
        return instance;
    }

    public ObjectShare getObjectShare() { return objectShare; }
    public Path getGameDir() { return gameDir; }
    public Path getConfigDir() { return gameDir.resolve("config"); }

    public boolean isModLoaded(String id) {
        return mods.stream().anyMatch(m -> m.get("id").getAsString().equals(id));
    }

    /** The ids of the loaded mods. */
    public List<String> modIds() {
        return mods.stream().map(m -> m.get("id").getAsString()).toList();
    }

    /** A new instance of every class the mods name under {@code entrypoints.<key>}. */
    public <T> List<T> getEntrypoints(String key, Class<T> type) {
        List<T> out = new ArrayList<>();
        for (JsonObject mod : mods) {
            JsonObject eps = mod.getAsJsonObject("entrypoints");
            if (eps == null || !eps.has(key)) continue;
            for (var e : eps.getAsJsonArray(key)) {
                String name = e.isJsonPrimitive() ? e.getAsString() : e.getAsJsonObject().get("value").getAsString();
                try {
                    out.add(type.cast(Class.forName(name).getDeclaredConstructor().newInstance()));
                } catch (ReflectiveOperationException ex) {
                    throw new IllegalStateException("Cannot make entry point " + name, ex);
                }
            }
        }
        return out;
    }
}
