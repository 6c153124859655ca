package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * The total pill: a sprite-backed pill with its text centred on it.
 */
public final class TotalPill {
    private TotalPill() {}

    /** The pill width for the text — one formula, so fit always matches paint. */
    public static int width(Font font, Component text, int scale) {
        // Glyph width plus 8 px of padding, 12 px at scale 2 and above.
        return font.width(text) * scale + (scale >= 2 ? 12 : 8);
    }

    public static void draw(GuiGraphicsExtractor g, Font font, Box box, Component text, int scale) {
        if (box.isEmpty()) return;
        V2Draw.sprite(g, V2Sprites.TOTAL_PILL, box, 0xFF22122F, 0xFF180A28);
        // Centred on the pill.
        V2Draw.centred(g, font, text, box, scale, 0xFFF4ECF8, true);
    }
}
