package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The single bet-size control: {@code − value +}, driven by two gates. Keys can be
 * bound to the minus and plus buttons.
 *
 * <p>The value is scene truth, rendered here: it is never edited optimistically.
 */
public final class Stepper {
    private static final Component MINUS_GLYPH = Texts.raw("\u2212");
    private static final Component PLUS_GLYPH = Texts.raw("+");
    /**
     * The value pill is never narrower than the width of this sample text.
     */
    private static final Component WIDEST = Texts.raw("888 888");

    public static final String MINUS = "stepper.minus";
    public static final String VALUE = "stepper.value";
    public static final String PLUS = "stepper.plus";

    public static final int GAP = 2;

    private @Nullable Gate minus;
    private @Nullable Gate plus;
    private Component value = Component.empty();
    private @Nullable String keyMinus, keyPlus;

    private Box box = Box.EMPTY;
    private Box minusBox = Box.EMPTY;
    private Box valueBox = Box.EMPTY;
    private Box plusBox = Box.EMPTY;

    private String pressedId = "";
    private long pressedAt = -1L;

    /** Per-id horizontal shake offset, supplied by the host. */
    ToIntFunction<String> shake = (id) -> 0;

    public void set(Gate minus, Gate plus, Component value, @Nullable String keyMinus, @Nullable String keyPlus) {
        this.minus = minus;
        this.plus = plus;
        this.value = value;
        this.keyMinus = keyMinus;
        this.keyPlus = keyPlus;
    }

    public void clear() {
        // Only the gates and boxes are dropped; value and keys stay. visible() turns false, so
        // draw, hits and key lookup all stop.
        this.minus = this.plus = null;
        this.plusBox = this.valueBox = this.minusBox = this.box = Box.EMPTY;
    }

    public boolean visible() {
        return minus != null && plus != null;
    }

    public @Nullable Gate minus() {
        return minus;
    }

    public @Nullable Gate plus() {
        return plus;
    }

    public Component value() {
        return value;
    }

    public @Nullable Gate gate(String id) {
        return MINUS.equals(id) ? minus : PLUS.equals(id) ? plus : null;
    }

    public @Nullable String idForKey(@Nullable String key) {
        // Bound keys resolve only while the stepper is visible.
        if (!visible() || key == null) return null;
        if (key.equals(keyMinus)) return MINUS;
        if (key.equals(keyPlus)) return PLUS;
        return null;
    }

    public @Nullable String keyOf(String id) {
        return MINUS.equals(id) ? keyMinus : PLUS.equals(id) ? keyPlus : null;
    }

    /** The width wanted at the tier's button height. */
    public int measure(Font font, Tier tier) {
        if (!visible()) return 0;
        // Two square buttons at the button height plus a value pill wide enough
        // for the value.
        return 2 * tier.buttonH + 2 * GAP + valueW(font);
    }

    /** The value's width floor — six digits or the value itself. */
    private int valueW(Font font) {
        // 8 px is the padding around the text.
        return Math.max(font.width(value), font.width(WIDEST)) + 8;
    }

    public Box box() {
        return box;
    }

    /** Square buttons at the slot height; the value takes what is left. */
    void place(Box slot) {
        this.box = slot;
        if (slot.isEmpty() || !visible()) {
            this.minusBox = this.valueBox = this.plusBox = Box.EMPTY;
            return;
        }
        // For example, a slot with w=60, h=20 gives minus at 0..20, plus at 40..60, and the value
        // at x=22 with w=16. Math.max keeps the value width at 0 in a slot narrower than two
        // buttons.
        int s = slot.h();
        this.minusBox = new Box(slot.x(), slot.y(), s, s);
        this.plusBox = new Box(slot.right() - s, slot.y(), s, s);
        this.valueBox = new Box(minusBox.right() + GAP, slot.y(), Math.max(0,
                plusBox.x() - GAP - minusBox.right() - GAP), s);
    }

    void hits(HitMap hits) {
        if (!visible() || box.isEmpty()) return;
        // visible() above guarantees that both gates are non-null here.
        hits.add(MINUS, minusBox, minus.enabled());
        // The value is always a live hit, even when both gates are disabled.
        hits.add(VALUE, valueBox, true);
        hits.add(PLUS, plusBox, plus.enabled());
    }

    void pressed(String id) {
        this.pressedId = id;
        this.pressedAt = Util.getMillis();
    }

    public void draw(GuiGraphicsExtractor g, Font font, int mx, int my, String focusedId) {
        if (!visible() || box.isEmpty()) return;
        long now = Util.getMillis();
        drawButton(g, font, MINUS, minusBox, minus, MINUS_GLYPH, mx, my, now, focusedId);
        drawButton(g, font, PLUS, plusBox, plus, PLUS_GLYPH, mx, my, now, focusedId);

        // The value carries the colour: server truth, rendered, never edited
        // optimistically.
        Box v = valueBox.offset(shake.applyAsInt(VALUE), 0);
        V2Draw.pill(g, v, 0xFF180A28, 0xFF341E48);
        V2Draw.centred(g, font, value, v, 1, 0xFFFFD640, true);
        if (VALUE.equals(focusedId)) V2Draw.outline(g, valueBox.inset(-1), 0xFFFFD640);
    }

    private void drawButton(GuiGraphicsExtractor g, Font font, String id, Box b, Gate gate,
            Component glyph, int mx, int my, long now, String focusedId) {
        // Hover is tested against the unshaken box, so shaking never flickers the hover state.
        Box at = b.offset(shake.applyAsInt(id), 0);
        // The pressed look lingers for 120 ms after a press.
        V2Button.draw(g, font, at, glyph, null, V2Sprites.ButtonStyle.NORMAL,
                gate.enabled(), b.contains(mx, my),
                id.equals(pressedId) && now - pressedAt < 120,
                id.equals(focusedId));
    }


}
