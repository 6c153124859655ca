// Stand-in for blaze3d's InputConstants: only what the mod calls.
package com.mojang.blaze3d.platform;

import java.lang.reflect.Field;
import java.util.Locale;
import net.minecraft.network.chat.Component;

/** GLFW key, mouse button and modifier codes (the mod reads them by field name). */
public class InputConstants {
    public static final int MOUSE_BUTTON_LEFT = 0, MOUSE_BUTTON_RIGHT = 1, MOUSE_BUTTON_MIDDLE = 2;
    public static final int MOD_SHIFT = 1, MOD_CONTROL = 2;
    public static final int KEY_SPACE = 32, KEY_APOSTROPHE = 39, KEY_COMMA = 44, KEY_MINUS = 45,
            KEY_PERIOD = 46, KEY_SLASH = 47, KEY_SEMICOLON = 59, KEY_EQUALS = 61,
            KEY_LBRACKET = 91, KEY_BACKSLASH = 92, KEY_RBRACKET = 93, KEY_GRAVE = 96;
    public static final int KEY_0 = 48, KEY_1 = 49, KEY_2 = 50, KEY_3 = 51, KEY_4 = 52,
            KEY_5 = 53, KEY_6 = 54, KEY_7 = 55, KEY_8 = 56, KEY_9 = 57;
    public static final int KEY_A = 65, KEY_B = 66, KEY_C = 67, KEY_D = 68, KEY_E = 69, KEY_F = 70,
            KEY_G = 71, KEY_H = 72, KEY_I = 73, KEY_J = 74, KEY_K = 75, KEY_L = 76, KEY_M = 77,
            KEY_N = 78, KEY_O = 79, KEY_P = 80, KEY_Q = 81, KEY_R = 82, KEY_S = 83, KEY_T = 84,
            KEY_U = 85, KEY_V = 86, KEY_W = 87, KEY_X = 88, KEY_Y = 89, KEY_Z = 90;
    public static final int KEY_ESCAPE = 256, KEY_RETURN = 257, KEY_TAB = 258, KEY_BACKSPACE = 259,
            KEY_INSERT = 260, KEY_DELETE = 261, KEY_RIGHT = 262, KEY_LEFT = 263, KEY_DOWN = 264,
            KEY_UP = 265, KEY_PAGEUP = 266, KEY_PAGEDOWN = 267, KEY_HOME = 268, KEY_END = 269,
            KEY_CAPSLOCK = 280, KEY_SCROLLLOCK = 281, KEY_NUMLOCK = 282, KEY_PRINTSCREEN = 283,
            KEY_PAUSE = 284;
    public static final int KEY_F1 = 290, KEY_F2 = 291, KEY_F3 = 292, KEY_F4 = 293, KEY_F5 = 294,
            KEY_F6 = 295, KEY_F7 = 296, KEY_F8 = 297, KEY_F9 = 298, KEY_F10 = 299, KEY_F11 = 300,
            KEY_F12 = 301, KEY_F13 = 302, KEY_F14 = 303, KEY_F15 = 304, KEY_F16 = 305,
            KEY_F17 = 306, KEY_F18 = 307, KEY_F19 = 308, KEY_F20 = 309, KEY_F21 = 310,
            KEY_F22 = 311, KEY_F23 = 312, KEY_F24 = 313;
    public static final int KEY_NUMPAD0 = 320, KEY_NUMPAD1 = 321, KEY_NUMPAD2 = 322,
            KEY_NUMPAD3 = 323, KEY_NUMPAD4 = 324, KEY_NUMPAD5 = 325, KEY_NUMPAD6 = 326,
            KEY_NUMPAD7 = 327, KEY_NUMPAD8 = 328, KEY_NUMPAD9 = 329, KEY_NUMPADCOMMA = 330,
            KEY_MULTIPLY = 332, KEY_ADD = 334, KEY_NUMPADENTER = 335, KEY_NUMPADEQUALS = 336;
    public static final int KEY_LSHIFT = 340, KEY_LCONTROL = 341, KEY_LALT = 342,
            KEY_RSHIFT = 344, KEY_RCONTROL = 345, KEY_RALT = 346;

    private InputConstants() {
    }

    /** A key or button of one input type. */
    public record Key(Type type, int value) {
        /**
         * The name shown for the key: the character itself for printable keys, else the name of
         * its {@code KEY_} constant in lower case.
         */
        public Component getDisplayName() {
            // Printable codes show as their lower-cased character and other codes by constant
            // name, so KEY_A gives "a" and KEY_ESCAPE gives "escape"; the game uses a translated
            // or keyboard-layout name instead.
            if (type == Type.KEYSYM && value > KEY_SPACE && value <= KEY_GRAVE) {
                return Component.literal(String.valueOf((char) value).toLowerCase(Locale.ROOT));
            }
            String prefix = type == Type.MOUSE ? "MOUSE_BUTTON_" : "KEY_";
            for (Field f : InputConstants.class.getFields()) {
                try {
                    if (f.getName().startsWith(prefix) && f.getInt(null) == value) {
                        return Component.literal(f.getName().substring(prefix.length()).toLowerCase(Locale.ROOT));
                    }
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
            return Component.literal(prefix.toLowerCase(Locale.ROOT) + value);
        }
    }

    public enum Type {
        KEYSYM, SCANCODE, MOUSE;

        /**
         * Makes a new key on each call, where the game caches one key per code; the records still
         * compare equal by type and value.
         */
        public Key getOrCreate(int code) {
            return new Key(this, code);
        }
    }
}
