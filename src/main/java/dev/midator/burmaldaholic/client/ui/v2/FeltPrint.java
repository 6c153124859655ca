package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.List;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Text and outlines printed onto the felt. Pure draw helpers with no state of their own.
 */
public final class FeltPrint {

    private FeltPrint() {
    }

    /**
     * Draws {@code text} centred in {@code box}, unless its line would overlap any of the
     * {@code content} boxes, in which case nothing is drawn. Returns whether it drew.
     */
    public static boolean draw(GuiGraphicsExtractor g, Font font, Box box, Component text,
                               float alpha, List<Box> content) {
        // Width is capped at the box so the overlap test matches the clipped line.
        int w = Math.min(font.width(text), box.w());
        Box t = box.centred(w, font.lineHeight);
        for (Box c : content) {
            // Any single overlap suppresses the whole label.
            if (t.intersects(c)) return false;
        }
        // Centred in the full box, which matches where t was measured.
        V2Draw.centred(g, font, text, box, 1,
                CasinoPalette.withAlpha(0xFFE8D9A0, alpha), false);
        return true;
    }

    /**
     * An open seat's outline; on hover it turns gold, gains an inner ring and shows the "sit"
     * label.
     */
    public static void seatBox(GuiGraphicsExtractor g, Font font, Box box, boolean hover) {
        // The idle outline is faint, at 35% alpha.
        int c = hover ? 0xFFFFD640 : CasinoPalette.withAlpha(0xFFE8D9A0, 0.35f);
        ring(g, box, c);
        if (hover) {
            ring(g, box.inset(1), CasinoPalette.withAlpha(0xFFFFD640, 0.5f));
            V2Draw.centred(g, font, Component.translatable("gui.burmaldaholic.core.v2.sit"),
                    box, 1, 0xFFFFD640, true);
        }
    }

    /**
     * A one-pixel outline with diagonally cut corners; boxes smaller than 6 pixels on a side
     * are skipped.
     */
    public static void ring(GuiGraphicsExtractor g, Box b, int c) {
        // Below 6 px the corner cuts would leave almost no straight edge.
        if (b.w() < 6 || b.h() < 6) return;
        // Cut size is a quarter of the shorter side. A 16×12 box gives r = 3.
        int r = Math.min(b.w(), b.h()) / 4;
        // Each straight edge stops r pixels short of both corners.
        g.fill(b.x() + r, b.y(), b.right() - r, b.y() + 1, c);
        g.fill(b.x() + r, b.bottom() - 1, b.right() - r, b.bottom(), c);
        g.fill(b.x(), b.y() + r, b.x() + 1, b.bottom() - r, c);
        g.fill(b.right() - 1, b.y() + r, b.right(), b.bottom() - r, c);
        // One pixel per step fills the diagonal from the horizontal edge to the vertical edge at
        // each corner.
        for (int i = 1; i < r; i++) {
            int d = r - i;
            g.fill(b.x() + i, b.y() + d, b.x() + i + 1, b.y() + d + 1, c);
            g.fill(b.right() - i - 1, b.y() + d, b.right() - i, b.y() + d + 1, c);
            g.fill(b.x() + i, b.bottom() - d - 1, b.x() + i + 1, b.bottom() - d, c);
            g.fill(b.right() - i - 1, b.bottom() - d - 1, b.right() - i, b.bottom() - d, c);
        }
    }
}
