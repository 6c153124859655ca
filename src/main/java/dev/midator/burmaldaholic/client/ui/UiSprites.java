/*
 * Collects the sprite identifiers for casino screens, HUD, toasts and menus, almost all built
 * through sprite(), which hands the path to FxSprites, so every constant resolves once when the
 * class initialises. Family bundles the three state variants of a button and picks one from its
 * active and highlight flags. The frame helpers wrap any animation counter into their fixed frame
 * count. Sheet pairs a raw texture with its full pixel size, and TabIcon maps menu page ids onto
 * the eleven cells of the tab icon sheets.
 */
package dev.midator.burmaldaholic.client.ui;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.fx.FxSprites;

import java.util.Locale;

import net.minecraft.resources.Identifier;

/**
 * Screen-furniture sprite ids, resolved through {@link FxSprites}, plus the texture sheets
 * used by the menus.
 */
public final class UiSprites {

    /**
     * Only static members are exposed, so the class is never instantiated.
     */
    private UiSprites() {}

    /**
     * Single entry point for sprite paths; CasinoTheme also builds its frame_ and banner_ sprites
     * through it.
     */
    public static Identifier sprite(String path) { return FxSprites.sprite(path); }

    public static final Identifier PANEL_CASINO = sprite("panel/casino");
    public static final Identifier PANEL_INSET = sprite("panel/inset");
    public static final Identifier PANEL_FELT = sprite("panel/felt");
    public static final Identifier PANEL_HUD = sprite("panel/hud");
    public static final Identifier PANEL_HUD_GOLDEN = sprite("panel/hud_golden");

    /** One button family: normal / highlighted / disabled. */
    public record Family(Identifier normal, Identifier highlighted, Identifier disabled) {
        /**
         * Disabled wins over highlight: get(false, true) returns disabled, get(true, true) returns
         * highlighted, and get(true, false) returns normal.
         */
        public Identifier get(boolean active, boolean highlighted) {
            return !active ? disabled : highlighted ? this.highlighted : normal;
        }
        static Family of(String base) {
            // Variants follow a suffix convention, so "widget/casino_button" also needs
            // "widget/casino_button_highlighted" and "widget/casino_button_disabled" to exist.
            return new Family(sprite(base), sprite(base + "_highlighted"), sprite(base + "_disabled"));
        }
    }

    public static final Family BUTTON_SECONDARY = Family.of("widget/casino_button");
    public static final Family BUTTON_PRIMARY = Family.of("widget/casino_button_primary");
    public static final Family BUTTON_DANGER = Family.of("widget/casino_button_danger");

    public static final Family BUTTON_ACTION = Family.of("ui/action_button");
    /**
     * The action family has no pressed variant of its own, so the pressed look is kept as a
     * separate sprite.
     */
    public static final Identifier BUTTON_ACTION_PRESSED = sprite("ui/action_button_pressed");
    public static final Identifier PLATE = sprite("ui/plate");
    public static final Identifier PLATE_GOLD = sprite("ui/plate_gold");

    public static final Identifier SHELL = sprite("menu/shell");
    public static final Identifier SHELL_LOAN = sprite("menu/shell_loan");
    public static final Identifier PAGE = sprite("menu/page");
    public static final Identifier PAGE_LOAN = sprite("menu/page_loan");

    public static final Identifier TAB = sprite("menu/tab");
    public static final Identifier TAB_HOVER = sprite("menu/tab_hover");
    public static final Identifier TAB_SELECTED = sprite("menu/tab_selected");
    public static final Identifier TAB_LOAN = sprite("menu/tab_loan");
    public static final Identifier TAB_LOAN_SELECTED = sprite("menu/tab_loan_selected");

    public static final Identifier HEADER = sprite("menu/header");
    public static final Identifier BALANCE = sprite("menu/balance");
    public static final Identifier ROW = sprite("menu/row");
    public static final Identifier ROW_ALT = sprite("menu/row_alt");
    public static final Identifier ROW_HIGHLIGHT = sprite("menu/row_highlight");
    public static final Identifier ROW_LOAN = sprite("menu/row_loan");
    public static final Identifier PROGRESS = sprite("menu/progress");

    /** Achievement plates: locked, unlocked and gold. */
    public static final Identifier ACH_LOCKED = sprite("menu/ach_plate_locked");
    public static final Identifier ACH_UNLOCKED = sprite("menu/ach_plate_unlocked");
    public static final Identifier ACH_GOLD = sprite("menu/ach_plate_gold");

    public static final Identifier DEBT_METER = sprite("menu/debt_meter");
    public static final Identifier DEBT_SKULL = sprite("menu/debt_skull");

    public static final Identifier STAMP = sprite("menu/stamp");
    public static final Identifier STAMP_OVERDUE = sprite("menu/stamp_overdue");

    public static final Identifier CONTRACT = sprite("menu/contract");
    public static final Identifier OFFER = sprite("menu/offer");
    public static final Identifier OFFER_LOCKED = sprite("menu/offer_locked");

    /** Progress bar fills, one sprite per colour. */
    public enum Fill {
        GOLD, GREEN, RED, LILAC;
        /**
         * The path comes from the constant name lowercased with Locale.ROOT, so GOLD gives
         * "menu/progress_fill_gold" whatever the default locale; renaming a constant changes the
         * sprite it loads.
         */
        public final Identifier id = sprite("menu/progress_fill_" + name().toLowerCase(Locale.ROOT));
    }

    public static final Identifier CHIP_COUNTER = sprite("hud/chip_counter");
    public static final Identifier CHIP_COUNTER_GOLDEN = sprite("hud/chip_counter_golden");
    public static final Identifier CHIP_ICON = sprite("hud/chip_icon");
    public static final Identifier DELTA_UP = sprite("hud/delta_up");
    public static final Identifier DELTA_DOWN = sprite("hud/delta_down");
    /** Animation frames; the frame index wraps around. */
    public static Identifier flame(int frame) { return sprite("hud/flame_" + Math.floorMod(frame, 3)); }

    /**
     * Like flame, three frames; floorMod keeps negative counters in range, so frame -1 gives
     * cloud_2 and frame 7 gives cloud_1.
     */
    public static Identifier cloud(int frame) { return sprite("hud/cloud_" + Math.floorMod(frame, 3)); }

    /**
     * Four frames here, so frame 5 gives badge_shine_1.
     */
    public static Identifier badgeShine(int frame) { return sprite("hud/badge_shine_" + Math.floorMod(frame, 4)); }

    public static final Identifier TOAST_CASINO = sprite("toast/casino");
    public static final Identifier TOAST_ACHIEVEMENT = sprite("toast/achievement");
    public static final Identifier TOAST_PVP = sprite("toast/pvp");
    public static final Identifier TOAST_LOAN = sprite("toast/loan");

    /**
     * Built with Burmaldaholic.id directly rather than sprite(), so this path skips the FxSprites
     * resolution used by the other sprites.
     */
    public static final Identifier BUBBLE_CHEEKY =
            Burmaldaholic.id("burmaldaholic/pvp/bubble_cheeky");

    // ---- texture sheets with their full size ----

    public record Sheet(Identifier id, int w, int h) {}

    /** 11 cells of 16px, one per {@link TabIcon}. */
    public static final Sheet TAB_ICONS_16 = new Sheet(Burmaldaholic.id("textures/gui/core/menu/tab_icons.png"), 176, 16);
    /**
     * Each tab sheet is eleven square cells wide: 11 × 20 = 220 here and 11 × 40 = 440 below,
     * matching 11 × 16 = 176 for the 16px sheet.
     */
    public static final Sheet TAB_ICONS_20 = new Sheet(Burmaldaholic.id("textures/gui/core/menu/tab_icons_20.png"), 220, 20);
    public static final Sheet TAB_ICONS_40 = new Sheet(Burmaldaholic.id("textures/gui/core/menu/tab_icons_40.png"), 440, 40);
    public static final Sheet ACH_MEDALS = new Sheet(Burmaldaholic.id("textures/gui/core/menu/ach_medals.png"), 96, 24);
    public static final Sheet SHARK = new Sheet(Burmaldaholic.id("textures/gui/core/menu/shark.png"), 72, 72);

    /**
     * The eleven constants match the eleven cells of the tab icon sheets, so adding one also means
     * widening those sheets.
     */
    public enum TabIcon {
        WALLET, VIP, CONTRACTS, LOAN, ACHIEVEMENTS, CHALLENGES,
        PVP, MY_CASINO, RULES, CASHIER, SETTINGS;

        /** The icon for a menu page id; unmapped pages get no icon. */
        public static TabIcon forPage(String page) {
            // A null page is switched as the empty string, because switching on a null String
            // throws NullPointerException; it then falls to the default branch.
            return switch (page == null ? "" : page) {
                case "wallet" -> WALLET;
                case "vip" -> VIP;
                case "contracts" -> CONTRACTS;
                case "loan" -> LOAN;
                case "achievements" -> ACHIEVEMENTS;
                case "challenges" -> CHALLENGES;
                // Several page ids share one icon, so "bots", "pvp" and "pvp_admin" all show PVP.
                case "bots", "pvp", "pvp_admin" -> PVP;
                case "my_casino" -> MY_CASINO;
                case "rules" -> RULES;
                case "cashier", "worldgen_shop" -> CASHIER;
                case "settings", "admin" -> SETTINGS;
                // Unmapped pages, including null, return null rather than a fallback icon, so
                // callers must check for it.
                default -> null;
            };
        }
    }
}
