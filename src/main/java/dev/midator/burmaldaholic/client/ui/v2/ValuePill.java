package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A small value pill: a styled frame sprite with centred text.
 */
public final class ValuePill {

    private ValuePill() {}

    /** Pill style; picks the frame sprite and colours. */
    public enum Style { YOU, OTHER, WIN, LOSE, PUSH }

    /** Horizontal text padding inside the frame. */
    public static final int PAD = 3;

    /** Pill box width for a label. */
    public static int width(Font font, Component text) {
        // Text that is 40px wide gives a 46px pill.
        return font.width(text) + PAD * 2;
    }

    public static void draw(GuiGraphicsExtractor g, Font font, Box box, Component text, Style style) {
        // An empty box draws nothing.
        if (box.isEmpty()) return;
        int fill = switch (style) {
            case YOU -> 0xFF1C4A52;
            case OTHER -> 0xFF22122F;
            case WIN -> 0xFF2E8C28;
            case LOSE -> 0xFFB0242E;
            case PUSH -> 0xFF4A5A78;
        };
        int rim = switch (style) {
            case YOU -> 0xFF5CE8E0;
            case OTHER -> 0xFF180A28;
            case WIN, LOSE, PUSH -> 0xFF180A28;
        };
        int color = switch (style) {
            case YOU -> 0xFF5CE8E0;
            case OTHER -> 0xFFF4ECF8;
            case WIN -> 0xFFF4ECF8;
            case LOSE -> 0xFFF4ECF8;
            case PUSH -> 0xFFF4ECF8;
        };
        // The fill and rim colours are passed along with the style's frame sprite.
        V2Draw.sprite(g, V2Sprites.valuePill(style), box, fill, rim);
        V2Draw.centred(g, font, text, box, 1, color, true);
    }

    /** Maps a net result to the win/lose/push style. */
    public static Style ofNet(long net) {
        // A net of exactly zero counts as a push.
        return net > 0 ? Style.WIN : net < 0 ? Style.LOSE : Style.PUSH;
    }
}
