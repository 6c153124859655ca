package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

/**
 * A small stack of timed toasts drawn at the top right of the play area.
 */
public final class V2Toast {

    public static final int MAX = 3;      // the stack depth bound
    public static final int LIFE_MS = 3000; // auto-dismiss duration
    public static final int IN_MS = 160;  // the slide-in duration

    public enum Kind { ERROR, INFO, WIN }

    private record Entry(Kind kind, Component text, long at) {}
    private final List<Entry> entries = new ArrayList<>();
    private Box area = Box.EMPTY;

    /** Push a toast (newest first, bounded to {@link #MAX}). */
    public void show(Kind kind, Component text) {
        // The newest toast sits at index 0, so trimming removes from the tail. A fourth show drops
        // the oldest of the three.
        entries.add(0, new Entry(kind, text, Util.getMillis()));
        while (entries.size() > MAX) entries.remove(entries.size() - 1);
    }

    public void clear() { entries.clear(); }

    /** Newest still-visible toast text (after expiry pruning), or null. */
    public Component latest() {
        prune();
        return entries.isEmpty() ? null : entries.get(0).text();
    }

    /** Receive the play area the toasts are right-aligned in. */
    void place(Box playArea) { this.area = playArea; }

    private void prune() {
        long now = Util.getMillis();
        // A toast expires once its age reaches 3000 ms.
        entries.removeIf(e -> now - e.at() >= LIFE_MS);
    }

    public void draw(GuiGraphicsExtractor g, Font font) {
        prune();
        // Nothing is drawn until place() supplies a non-empty area, but expiry still runs.
        if (area.isEmpty()) return;
        long now = Util.getMillis();
        int y = area.y() + 4;
        // Width is capped at half the area and at 220. A 300px area allows 150px.
        int maxW = Math.min(220, area.w() / 2);
        for (Entry e : entries) {
            // The extra 14 leaves room for the 3px coloured edge and the text insets.
            int w = Math.min(maxW, font.width(e.text()) + 14);
            int h = 15;
            // Slide in, fade out near expiry; reduced motion disables both.
            long age = now - e.at();
            int slide = FxSettings.reduceMotion()
                    ? 0 : (int) Math.max(0f, (1f - age / (float) IN_MS) * (w + 8));
            float fade = FxSettings.reduceMotion()
                    ? 1f : Math.min(1f, (LIFE_MS - age) / 300f);
            // Right-aligned 4px inside the area.
            Box b = new Box(area.right() - 4 - w + slide, y, w, h);
            int edge = switch (e.kind()) {
                case ERROR -> 0xFFFF6E6A;
                case INFO -> 0xFFFFD640;
                case WIN -> 0xFF80FF40;
            };
            // Sprite surface, with a flat fill and outline when the sprite is not drawn.
            if (!V2Draw.sprite(g, V2Sprites.TOAST, b, CasinoPalette.withAlpha(0xFFFFFFFF, fade))) {
                // The fallback fill uses 92% of the fade, so it stays slightly translucent even at
                // full opacity.
                V2Draw.fill(g, b, V2Draw.alpha(0xFF180A28, fade * 0.92f));
                V2Draw.outline(g, b, V2Draw.alpha(0xFF341E48, fade));
            }
            g.fill(b.x(), b.y(), b.x() + 3, b.bottom(), V2Draw.alpha(edge, fade));
            V2Draw.left(g, font, e.text(), new Box(b.x() + 6, b.y(), b.w() - 8, b.h()),
                    0, 1, V2Draw.alpha(0xFFF4ECF8, fade), true);
            // Toasts are 15px tall and stack downward with a 2px gap.
            y += h + 2;
        }
    }
}
