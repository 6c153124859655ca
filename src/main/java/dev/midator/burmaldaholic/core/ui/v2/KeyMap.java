package dev.midator.burmaldaholic.core.ui.v2;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import org.jspecify.annotations.Nullable;

/**
 * Key bindings of the v2 controls: a key name (as {@code V2Input} names keys) to the id of the
 * target it presses. An empty map binds nothing.
 */
public final class KeyMap {
    private final Map<String, String> idByKey = new LinkedHashMap<>();

    /** Target ids shared by the controls and their bindings. */
    public static final class Ids {
        private Ids() {}

        /** The chip at this index of the rail. */
        public static String chip(int index) { return "chip." + index; }

        /** A bet tool: undo, clear, rebet or double. */
        public static String tool(String tool) { return "tool." + tool; }

        /** A game action button. */
        public static String action(String action) { return "action." + action; }
    }

    /** The table bindings: space deals, 1-9 arm the rail's chips, u/c/r/d run the bet tools. */
    public static KeyMap standard() {
        KeyMap m = new KeyMap();
        m.idByKey.put("space", "primary");
        for (int i = 0; i < 9; i++) m.idByKey.put(String.valueOf(i + 1), Ids.chip(i));
        for (String t : BetGates.TOOLS) m.idByKey.put(t.substring(0, 1), Ids.tool(t));
        return m;
    }

    /** The target a key presses. */
    public Optional<String> idFor(@Nullable String key) {
        return key == null ? Optional.empty() : Optional.ofNullable(idByKey.get(key));
    }

    /** The key bound to a target, or null when none is. */
    public @Nullable String keyOf(String id) {
        for (var e : idByKey.entrySet()) if (e.getValue().equals(id)) return e.getKey();
        return null;
    }

    /** Vanilla's translation key for a named key without a one-character cap, or null. */
    public static @Nullable String vanillaNameKey(@Nullable String key) {
        if (key == null) return null;
        return switch (key) {
            case "space", "enter", "tab", "backspace", "delete", "escape" -> "key.keyboard." + key;
            default -> null;
        };
    }

    /** The cap character of a letter or digit key, or null when the key has no plate. */
    public static @Nullable String plateChar(@Nullable String name) {
        if (name == null || name.length() != 1) return null;
        char c = name.charAt(0);
        return (c >= 'a' && c <= 'z') || (c >= '0' && c <= '9') ? String.valueOf(Character.toUpperCase(c)) : null;
    }
}
