package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.FxSprites;
import dev.midator.burmaldaholic.core.ui.v2.Stamps;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * Registry mapping v2 element names to GUI sprite ids under {@code v2/}.
 */
public final class V2Sprites {

    private V2Sprites() {}

    /** Sprite id in the v2 art namespace. */
    public static Identifier v2(String path) {
        // Every v2 id goes through FxSprites.sprite with a "v2/" prefix.
        return FxSprites.sprite("v2/" + path);
    }

    // ───────────────── Chrome ─────────────────
    public static final Identifier TOPBAR = v2("topbar");
    public static final Identifier DOCK = v2("dock");
    public static final Identifier BANNER = v2("banner");
    public static final Identifier TOAST = v2("toast");
    public static final Identifier FELT_VIGNETTE = v2("felt_vignette");
    public static final Identifier FOCUS_RING = v2("focus_ring");
    public static final Identifier KEY_HINT = v2("key_hint");

    // ───────────────── Glyphs ─────────────────
    /** Chip glyph for the topbar/balance. */
    public static final Identifier CHIP_ICON = v2("chip_icon");

    // ───────────────── Named frames ─────────────────
    /** Balance pill frame. */
    public static final Identifier BALANCE = v2("balance_pill");

    /** Frame edge for full-bleed surfaces. */
    public static final Identifier FRAME_EDGE = v2("frame_edge");

    /** Title pill. */
    public static final Identifier TITLE_PILL = v2("title_pill");

    /** Info pill (limits and bet summary). */
    public static final Identifier INFO_PILL = v2("info_pill");

    /** Emphasis pill for totals. */
    public static final Identifier TOTAL_PILL = v2("total_pill");

    // ───────────────── Button styles ─────────────────
    /** Button sprite families, each with hover, pressed and disabled variants. */
    public enum ButtonStyle {
        /** primary actions */
        PRIMARY("button_primary"),
        /** neutral secondary actions */
        NORMAL("button"),
        /** destructive actions */
        DANGER("button_danger"),
        /** topbar icon button */
        ICON("icon_button");

        private final String base;
        ButtonStyle(String base) { this.base = base; }

        /** Sprite for the current interaction state: disabled dominates, then pressed, hover, rest. */
        public Identifier sprite(boolean enabled, boolean hover, boolean pressed) {
            // Disabled wins over pressed, which wins over hover. PRIMARY disabled and hovered
            // gives "button_primary_disabled", and PRIMARY hovered only gives
            // "button_primary_hover".
            return v2(base + (!enabled ? "_disabled" : pressed ? "_pressed" : hover ? "_hover" : ""));
        }
    }

    // ───────────────── Icon family ─────────────────
    /** Icon by name; {@code size >= 16} picks the large {@code _l} variant. */
    public static Identifier icon(String name, int size) {
        // icon("coin", 16) gives "v2/icon/coin_l", while any size below 16 gives "v2/icon/coin".
        return v2("icon/" + name + (size >= 16 ? "_l" : ""));
    }

    /** The small (12px) icon variant. */
    @Deprecated
    public static Identifier icon(String name) { return icon(name, 12); }

    /** Icon size for a {@code box}x{@code box} control: 16 from 22px boxes up, 12 below. */
    public static int iconSize(int box) { return box >= 22 ? 16 : 12; }

    /** Chip-rail selection ring, sized to the chip face ({@code _s} ≤20 / {@code _l} ≥32). */
    public static Identifier chipRing(int chipSize) {
        // The thresholds are the same as for chip(). A 24px chip gets the unsuffixed ring, a 20px
        // chip gets "_s" and a 32px chip gets "_l".
        return v2("chip_selected_ring" + (chipSize >= 32 ? "_l" : chipSize <= 20 ? "_s" : ""));
    }

    // ───────────────── Chips ─────────────────
    /** Chip face by denomination and render size: {@code _l} ≥32, {@code _s} ≤20, unsuffixed between. */
    public static Identifier chip(long denom, int size) {
        // The denomination is written in decimal, so chip(100, 32) gives "v2/chip_100_l". Each
        // denomination and size band in use needs its own sprite.
        return v2("chip_" + denom + (size >= 32 ? "_l" : size <= 20 ? "_s" : ""));
    }

    /** Felt disc by denomination and size: {@code _l} ≥16, {@code _s} ≤10, unsuffixed between. */
    public static Identifier disc(long denom, int size) {
        // Discs use smaller bands than chips: 16 and up is "_l", 10 and below is "_s", and 11 to
        // 15 is unsuffixed.
        return v2("felt_disc_" + denom + (size >= 16 ? "_l" : size <= 10 ? "_s" : ""));
    }

    // ───────────────── Value pills ─────────────────
    /** Value-pill frame by style. */
    public static Identifier valuePill(ValuePill.Style style) {
        // This switch has no default, so adding a Style constant will not compile until it is
        // mapped here.
        return v2(switch (style) {
            case YOU -> "value_pill_you";
            case WIN -> "value_pill_win";
            case LOSE -> "value_pill_lose";
            case PUSH -> "value_pill_push";
            case OTHER -> "value_pill";
        });
    }

    // ───────────────── Seat plates ─────────────────
    /** Seat plate by kind. */
    public static Identifier plate(SeatPlate.Kind kind) {
        return v2(switch (kind) {
            case YOU -> "plate_you";
            case ACTING -> "plate_acting";
            case OTHER -> "plate";
        });
    }

    // ───────────────── HUD stamps ─────────────────
    /** Stamp sprite for a stamp kind. */
    public static Identifier stamp(Stamps.Kind kind) {
        // Lowercased with Locale.ROOT so the id does not depend on the user's locale. A kind
        // FOO_BAR maps to "stamp_foo_bar".
        return v2("stamp_" + kind.name().toLowerCase(Locale.ROOT));
    }

    /** Compact dot variant of a stamp. */
    public static Identifier stampDot(Stamps.Kind kind) {
        return v2("stamp_dot_" + kind.name().toLowerCase(Locale.ROOT));
    }
}
