/*
 * Holds the state of the typed bet-amount panel: whether it is open, the typed text, the mode and
 * cost it was opened with, and the box of each button. The host calls open with a seed, then
 * layout (which does nothing while closed), then hits to register the buttons and draw to paint
 * them. Edits arrive through type, backspace and set, and BetAmount does the digit handling. The
 * fresh flag makes the first typed digit replace the seed. pressed stamps a button so draw can
 * flash it briefly.
 */
package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.BetAmount;
import dev.midator.burmaldaholic.core.ui.v2.BetView;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The typed amount entry: a panel above the dock with half, the amount field, double, max and
 * ok buttons. Digits are handled by {@link BetAmount}; while open, {@link #typingKey} tells the
 * host which keys the entry takes.
 */
public final class BetEntry {

    // --- Command ids ---------------------------------------------------------------------
    public static final String OPEN = "entry.open";
    /**
     * Every command id starts with "entry.", which is what owns() checks; OPEN is never registered
     * by hits.
     */
    public static final String HALF = "entry.half";
    public static final String FIELD = "entry.field";
    public static final String DOUBLE = "entry.double";
    public static final String MAX = "entry.max";
    public static final String OK = "entry.ok";

    // --- Translation keys ----------------------------------------------------------------
    public static final String K = "gui.burmaldaholic.core.v2.entry.";
    public static final String KEY_OPEN = K + "open";
    public static final String KEY_HINT = K + "hint";
    public static final String KEY_OK = K + "ok";
    public static final String KEY_HALF = K + "half";
    public static final String KEY_DOUBLE = K + "double";
    public static final String KEY_UNIT = K + "unit";
    public static final String KEY_COST = K + "cost";
    /**
     * Unlike the keys above, this one sits outside the K prefix, in the common namespace.
     */
    public static final String KEY_MAX = "gui.burmaldaholic.common.max";

    // --- State ---------------------------------------------------------------------------
    private boolean open;
    private String text = "";
    private BetAmount.Mode mode = BetAmount.Mode.BET;
    private BetAmount.Cost cost = BetAmount.ONE;
    private Box panel = Box.EMPTY;
    private Box half = Box.EMPTY;
    private Box field = Box.EMPTY;
    private Box dbl = Box.EMPTY;
    private Box max = Box.EMPTY;
    private Box ok = Box.EMPTY;

    /**
     * An empty id matches no button, and a start time of -1 makes now - pressedAt huge, so nothing
     * flashes before the first press.
     */
    private String pressedId = "";
    private long pressedAt = -1;
    /**
     * The start point of the caret blink cycle in draw.
     */
    private long openedAt;
    /** Right after opening, the first typed digit replaces the seeded value instead of appending. */
    private boolean fresh;

    public boolean isOpen() { return open; }

    public String text() { return text; }

    public long value() { return BetAmount.parse(text); }

    public BetAmount.Mode mode() { return mode; }

    public BetAmount.Cost cost() { return cost; }

    /** Opens the entry seeded with {@code initial} (0 or less = empty). */
    void open(BetAmount.Mode mode, BetAmount.Cost cost, long initial) {
        this.open = true;
        this.mode = mode;
        this.cost = cost;
        // A seed of 0 or less leaves the text empty, so draw shows the placeholder.
        this.text = initial > 0 ? Long.toString(initial) : "";
        this.fresh = true;
        this.openedAt = Util.getMillis();
    }

    public void close() {
        this.open = false;
        // Drops the stale geometry; layout rebuilds every box once the entry is open again.
        this.ok = this.max = this.dbl = this.field = this.half = this.panel = Box.EMPTY;
    }

    // --- Input ---------------------------------------------------------------------------

    void set(long value) {
        text = value > 0 ? Long.toString(value) : "";
        // A value set by a button counts as edited, so the next digit appends instead of replacing
        // it.
        fresh = false;
    }

    void type(char c) {
        // Example: opened with 500, typing '7' first clears the text, then BetAmount.type("", '7')
        // runs.
        if (fresh) {
            text = "";
            fresh = false;
        }
        text = BetAmount.type(text, c);
    }

    void backspace() {
        // Backspace also ends fresh, so it trims the seeded value rather than letting the next
        // digit wipe it.
        fresh = false;
        text = BetAmount.backspace(text);
    }

    // --- Layout --------------------------------------------------------------------------

    /**
     * Lays the panel out above the dock near {@code anchorX}, clamped to the play area. The field
     * is sized for at least "888888888".
     */
    void layout(TableGrid grid, Font font, int anchorX) {
        if (!open) return;
        int h = grid.tier.buttonH;
        // The half button is at least the button height, or its label width plus 8 when that is
        // wider.
        int sq = Math.max(h, font.width(Component.translatable(KEY_HALF)) + 8);
        // The width is the wider of 888,888,888 and the current value (minimum 1), plus 12 for
        // padding and caret, so a longer typed number widens the field.
        int fw = Math.max(font.width(Texts.number(888_888_888L)),
                font.width(Texts.number(Math.max(1, value())))) + 12;
        int mw = V2Button.width(font, Component.translatable(KEY_MAX), null);
        int dw = Math.max(h, font.width(Component.translatable(KEY_DOUBLE)) + 8);
        int ow = V2Button.width(font, Component.translatable(KEY_OK), null);

        int gap = 2;
        int pad = 3;
        // Two paddings, the five element widths, and four gaps between the five elements.
        int w = pad * 2 + sq + fw + dw + mw + ow + gap * 4;
        Box play = grid.play;
        // The left edge is anchorX - pad, clamped into the play area with a 2-pixel margin.
        // Example: play from 0 to 400, w = 300, anchorX = 150 gives min(147, 98) = 98. If w is
        // wider than the play area, max wins and the left edge is play.x + 2.
        int x = Math.max(play.x() + 2, Math.min(anchorX - pad, play.right() - 2 - w));
        // The panel height is h + 2*pad; it sits that far plus 2 pixels above the dock's top.
        int y = grid.dock.y() - h - pad * 2 - 2;
        this.panel = new Box(x, y, Math.min(w, play.w() - 4), h + pad * 2);
        // The elements run left to right (half, field, double, max, ok), each gap pixels after the
        // last, all pad below the panel top.
        int cx = x + pad;
        this.half = new Box(cx, y + pad, sq, h);
        cx = half.right() + gap;
        this.field = new Box(cx, y + pad, fw, h);
        cx = field.right() + gap;
        this.dbl = new Box(cx, y + pad, dw, h);
        cx = dbl.right() + gap;
        this.max = new Box(cx, y + pad, mw, h);
        cx = max.right() + gap;
        this.ok = new Box(cx, y + pad, ow, h);
    }

    void hits(HitMap hits) {
        // All five targets are always enabled; the panel background itself registers no hit.
        if (!open || panel.isEmpty()) return;
        hits.add(HALF, half, true);
        hits.add(FIELD, field, true);
        hits.add(DOUBLE, dbl, true);
        hits.add(MAX, max, true);
        hits.add(OK, ok, true);
    }

    public Box panel() { return panel; }

    void pressed(String id) {
        pressedId = id;
        pressedAt = Util.getMillis();
    }

    /** Whether {@code id} belongs to the entry. */
    public static boolean owns(String id) { return id.startsWith("entry."); }

    // --- Drawing -------------------------------------------------------------------------

    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, @Nullable BetView view) {
        if (!open || panel.isEmpty()) return;
        // Drawn on a new stratum, above the content beneath it.
        g.nextStratum();
        V2Draw.pill(g, panel, 0xFF180A28, 0xFFB07010);
        long now = Util.getMillis();
        button(g, font, HALF, half, Component.translatable(KEY_HALF), mx, my, now, V2Sprites.ButtonStyle.NORMAL);
        button(g, font, DOUBLE, dbl, Component.translatable(KEY_DOUBLE), mx, my, now, V2Sprites.ButtonStyle.NORMAL);
        button(g, font, MAX, max, Component.translatable(KEY_MAX), mx, my, now, V2Sprites.ButtonStyle.NORMAL);
        button(g, font, OK, ok, Component.translatable(KEY_OK), mx, my, now, V2Sprites.ButtonStyle.PRIMARY);

        // The field: right-aligned value, a placeholder when blank, and a blinking caret.
        V2Draw.pill(g, field, 0xFF341E48, 0xFFFFD640);
        // The placeholder is muted; a seeded (fresh) value is drawn at 75% alpha because the next
        // digit replaces it; a typed value is full gold.
        long v = value();
        Component shown = text.isEmpty() ? Component.translatable("gui.burmaldaholic.core.v2.bet")
                : Texts.number(v);
        int color = text.isEmpty() ? 0xFFC0B0DC : (fresh ? V2Draw.alpha(0xFFFFD640, 0.75f) : 0xFFFFD640);
        int tw = font.width(shown);
        // The text is right-aligned 6 pixels in, which leaves the column at right-5 free for the
        // caret. The vertical centring assumes 8-pixel glyphs.
        int tx = field.right() - 6 - tw;
        V2Draw.text(g, font, shown, tx, field.y() + (field.h() - 8) / 2, 1, color, true);
        // The caret shows only once the text is edited. It blinks in 500 ms phases from openedAt:
        // visible from 0 to 499 ms, hidden from 500 to 999 ms, and so on.
        if (!fresh && (now - openedAt) / 500 % 2 == 0) {
            g.fill(field.right() - 5, field.y() + 3, field.right() - 4, field.bottom() - 3, 0xFFFFD640);
        }
    }

    private void button(GuiGraphicsExtractor g, Font font, String id, Box b, Component label,
                        int mx, int my, long now, V2Sprites.ButtonStyle style) {
        // A button reads as pressed for 120 ms after pressed() is called with its id.
        V2Button.draw(g, font, b, label, null, style, true, b.contains(mx, my),
                id.equals(pressedId) && now - pressedAt < 120, false);
    }

    /** Whether the entry takes this key while open. */
    public static boolean typingKey(@Nullable String name) {
        // Any one-character name (for example "7" or "a") counts, plus the editing and closing
        // keys; null and names like "tab" do not.
        return name != null && (name.length() == 1
                || name.equals("backspace") || name.equals("delete")
                || name.equals("enter") || name.equals("escape"));
    }
}
