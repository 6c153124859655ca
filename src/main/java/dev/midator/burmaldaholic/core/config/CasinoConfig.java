package dev.midator.burmaldaholic.core.config;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.core.config.sections.BaccaratConfig;
import dev.midator.burmaldaholic.core.config.sections.BlackjackConfig;
import dev.midator.burmaldaholic.core.config.sections.EconomyConfig;
import dev.midator.burmaldaholic.core.config.sections.StoreConfig;
import dev.midator.burmaldaholic.core.config.sections.StreakConfig;
import dev.midator.burmaldaholic.core.config.sections.VipConfig;
import dev.midator.burmaldaholic.core.config.sections.WagerConfig;
import dev.midator.burmaldaholic.core.config.sections.WorldgenConfig;

import java.io.IOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Supplier;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's config: one JSON file in the config folder, {@code burmaldaholic.json}, with a
 * section per core concern and, under {@code modules}, a section per module that asked for one.
 * Read at start: what the file lacks takes its default, numbers are clamped to their
 * {@link Range}, and the result is written back, so the file always shows every value in force.
 */
public final class CasinoConfig {
    public static final String FILE = Burmaldaholic.MOD_ID + ".json";
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    private static final Map<String, Supplier<?>> SECTIONS = new LinkedHashMap<>();
    static {
        SECTIONS.put("economy", EconomyConfig::new);
        SECTIONS.put("store", StoreConfig::new);
        SECTIONS.put("vip", VipConfig::new);
        SECTIONS.put("streak", StreakConfig::new);
        SECTIONS.put("blackjack", BlackjackConfig::new);
        SECTIONS.put("baccarat", BaccaratConfig::new);
        SECTIONS.put("wager", WagerConfig::new);
        SECTIONS.put("worldgen", WorldgenConfig::new);
    }

    private static final Map<String, Object> values = new LinkedHashMap<>();
    private static final Map<String, ConfigHandle<?>> modules = new LinkedHashMap<>();
    private static JsonObject moduleJson = new JsonObject();
    private static Path file;
    /** False while the file on disk could not be read: it is then left as the user wrote it. */
    private static boolean writable;

    private CasinoConfig() {}

    public static EconomyConfig economy() { return section("economy"); }
    public static StoreConfig store() { return section("store"); }
    public static VipConfig vip() { return section("vip"); }
    public static StreakConfig streak() { return section("streak"); }
    public static BlackjackConfig blackjack() { return section("blackjack"); }
    public static BaccaratConfig baccarat() { return section("baccarat"); }
    public static WagerConfig wager() { return section("wager"); }
    public static WorldgenConfig worldgen() { return section("worldgen"); }

    @SuppressWarnings("unchecked")
    private static synchronized <T> T section(String name) {
        return (T) values.computeIfAbsent(name, n -> SECTIONS.get(n).get());
    }

    /** Reads the file in the loader's config folder (see the class comment). */
    public static void load() {
        load(FabricLoader.getInstance().getConfigDir().resolve(FILE));
    }

    static synchronized void load(Path path) {
        file = path;
        JsonObject root = new JsonObject();
        writable = true;
        try {
            if (Files.exists(path)) root = JsonParser.parseString(Files.readString(path, StandardCharsets.UTF_8)).getAsJsonObject();
        } catch (IOException | RuntimeException e) {
            Burmaldaholic.LOGGER.error("[config] can't read {}, using the defaults", path, e);
            writable = false;
        }
        for (var e : SECTIONS.entrySet()) values.put(e.getKey(), read(root.get(e.getKey()), null, e.getValue()));
        moduleJson = root.has("modules") && root.get("modules").isJsonObject() ? root.getAsJsonObject("modules") : new JsonObject();
        modules.values().forEach(CasinoConfig::reload);
        save();
    }

    /** A module's section under {@code modules.<name>}, read now and on every later load. */
    public static synchronized <T> ConfigHandle<T> module(String name, Class<T> type, Supplier<T> factory) {
        ConfigHandle<T> h = new ConfigHandle<>(name, type, factory);
        modules.put(name, h);
        reload(h);
        save();
        return h;
    }

    private static <T> void reload(ConfigHandle<T> h) {
        h.value = read(moduleJson.get(h.name), h.type, h.factory);
    }

    /** The section {@code json} holds, or its defaults; {@code type} null reads it as the default's class. */
    @SuppressWarnings("unchecked")
    private static <T> T read(JsonElement json, Class<T> type, Supplier<T> factory) {
        T value = factory.get();
        if (json != null && json.isJsonObject()) {
            try {
                value = GSON.fromJson(json, type != null ? type : (Class<T>) value.getClass());
            } catch (JsonParseException e) {
                Burmaldaholic.LOGGER.error("[config] bad section {}, using its defaults", json, e);
                writable = false;
                value = factory.get();
            }
        }
        clamp(value);
        return value;
    }

    /** Clamps every {@link Range} field, through nested sections, maps and lists. */
    static void clamp(Object o) {
        if (o instanceof Map<?, ?> m) {
            m.values().forEach(CasinoConfig::clamp);
            return;
        }
        if (o instanceof Collection<?> c) {
            c.forEach(CasinoConfig::clamp);
            return;
        }
        if (o == null || !o.getClass().getName().startsWith("dev.midator.burmaldaholic.")) return;
        for (Field f : o.getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) continue;
            try {
                Object v = f.get(o);
                Range r = f.getAnnotation(Range.class);
                if (r != null && v instanceof Number n && !Modifier.isFinal(f.getModifiers())) f.set(o, clamp(f.getType(), n, r));
                else clamp(v);
            } catch (IllegalAccessException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** {@code n} as a value of {@code type}, held within {@code r} (none: unbounded). */
    public static Object clamp(Class<?> type, Number n, Range r) {
        double v = r == null ? n.doubleValue() : Math.max(r.min(), Math.min(r.max(), n.doubleValue()));
        if (type == int.class) return (int) v;
        if (type == long.class) return (long) v;
        if (type == float.class) return (float) v;
        return v;
    }

    /** Every section in force, core ones first, then the modules', by name. */
    public static synchronized Map<String, Object> sections() {
        Map<String, Object> all = new LinkedHashMap<>();
        SECTIONS.keySet().forEach(n -> all.put(n, section(n)));
        modules.forEach((n, h) -> all.put(all.containsKey(n) ? "modules." + n : n, h.value));
        return all;
    }

    /** Writes the values in force to the file. */
    public static synchronized void save() {
        if (file == null || !writable) return;
        JsonObject root = new JsonObject();
        values.forEach((name, v) -> root.add(name, GSON.toJsonTree(v)));
        JsonObject mods = moduleJson.deepCopy();
        modules.forEach((name, h) -> mods.add(name, GSON.toJsonTree(h.value)));
        root.add("modules", mods);
        try {
            Files.createDirectories(file.getParent());
            Files.writeString(file, GSON.toJson(root), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Burmaldaholic.LOGGER.error("[config] can't write {}", file, e);
        }
    }
}
