package dev.midator.burmaldaholic.client.ui.v2;

import com.mojang.blaze3d.platform.InputConstants;

import dev.midator.burmaldaholic.client.input.Inputs;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.jspecify.annotations.Nullable;

/**
 * Named-key input for the core {@link KeyMap}/{@link Press}: key names to and from the key codes
 * in {@link Inputs}, mouse buttons to presses, and key cap glyphs through vanilla's
 * {@link InputConstants}.
 */
public final class V2Input {

  private V2Input() {}

  // === toolkit-bound ======================================================================================

  private static final Map<Integer, String> NAME_BY_CODE = new HashMap<>();
  private static final Map<String, Integer> CODE_BY_NAME = new HashMap<>();

  static {
    put("space", Inputs.KEY_SPACE);
    put("enter", Inputs.KEY_RETURN);
    put("tab", Inputs.KEY_TAB);
    put("backspace", Inputs.KEY_BACKSPACE);
    put("delete", Inputs.KEY_DELETE);
    put("escape", Inputs.KEY_ESCAPE);
    // A missing Inputs field throws during class initialisation, so V2Input fails to load at all.
    for (var c = '0'; c <= '9'; c++) put(String.valueOf(c), field("KEY_" + c));
    for (var c = 'a'; c <= 'z'; c++) put(String.valueOf(c), field("KEY_" + Character.toUpperCase(c)));
    // numpad keys read as the same names; putIfAbsent keeps the main keys' mappings first
    NAME_BY_CODE.putIfAbsent(Inputs.KEY_NUMPADENTER, "enter");
    for (var c2 = '0'; c2 <= '9'; c2++) {
      NAME_BY_CODE.putIfAbsent(field("KEY_NUMPAD" + c2), String.valueOf(c2));
    }
  }

  private static void put(final String name, final int code) {
    NAME_BY_CODE.put(code, name);
    CODE_BY_NAME.put(name, code);
  }

  /** A {@link Inputs} key field by name; every name here is known at load time, so failure is a coding error. */
  private static int field(final String name) {
    try {
      return Inputs.class.getField(name).getInt(null);
    } catch (final ReflectiveOperationException e) {
      throw new IllegalStateException("Inputs." + name + " is missing", e);
    }
  }

  // === the edge (vanilla-bound) ===========================================================================

  /** The {@link Press} for a mouse button code, or null for other buttons. */
  public static @Nullable Press press(final int button) {
    if (Inputs.isLeft(button)) return Press.LEFT;
    if (Inputs.isRight(button)) return Press.RIGHT;
    return null;
  }

  /** The {@link KeyMap} name for a key code, or null when it is not mapped. */
  public static @Nullable String keyName(final int code) {
    return NAME_BY_CODE.get(code);
  }

  /** The key code for a {@link KeyMap} name, the inverse of {@link #keyName}; throws on an unknown name. */
  public static int keyCode(final String name) {
    // Lookup is case-insensitive. A null name throws NullPointerException rather than
    // IllegalArgumentException.
    final var c = CODE_BY_NAME.get(name.toLowerCase(java.util.Locale.ROOT));
    if (c == null) throw new IllegalArgumentException("unknown key name '" + name + "'");
    return c;
  }

  private static final Map<String, String> CAPS = new HashMap<>();

  /**
   * Key cap glyph for a key name: the current layout's display name upper-cased when it is a
   * single character, otherwise the {@link KeyMap#plateChar} table's character. null when the
   * name has no plate. Cached per name; any failure falls back to the table.
   */
  public static @Nullable String keyCap(final @Nullable String name) {
    final var us = KeyMap.plateChar(name);
    if (us == null) return null; // no plate for this name
    // Cached under the name as given, so differently cased names get separate entries.
    return CAPS.computeIfAbsent(name, n -> {
      try {
        InputConstants.Type type = null;
        for (final var t : InputConstants.Type.values()) {
          // Matched by constant name, so whichever keyboard type the running version defines is
          // picked. If both are defined, the later one wins.
          if (t.name().equals("KEYSYM") || t.name().equals("KEYBOARD")) type = t;
        }
        if (type == null) return us;
        // keyCode throws for a name that has a plate but no code here. The catch then returns the
        // table character.
        final var shown = type.getOrCreate(keyCode(n)).getDisplayName().getString();
        // Code points, not chars, so a single character outside the basic plane still counts as
        // one glyph.
        return shown.codePointCount(0, shown.length()) == 1 ? shown.toUpperCase(Locale.ROOT) : us;
      } catch (final RuntimeException | LinkageError e) {
        return us;
      }
    });
  }
}
