/*
 * Maps each icon name to a fixed text symbol and draws it with the client font, centred in the
 * given box, for icons that have no sprite.
 */
package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.Map;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/** The drawn fallback of an icon whose sprite is missing: its symbol, centred in the box. */
public final class Glyphs {
    private static final Map<String, String> SYMBOLS = Map.of(
            "undo", "↶", "clear", "✕", "rebet", "↻", "double", "×2",
            "settings", "⚙", "rules", "?", "leave", "⏏");

    private Glyphs() {}

    public static void draw(GuiGraphicsExtractor g, String name, Box box, int argb) {
        if (box.isEmpty()) return;
        Font font = Minecraft.getInstance().font;
        Component s = Component.literal(SYMBOLS.getOrDefault(name, "•"));
        // Integer halving does the centring: a symbol 7 px wide in a box centred at x 50 starts at
        // x 47, and an empty box draws nothing.
        g.text(font, s, box.cx() - font.width(s) / 2, box.cy() - font.lineHeight / 2, argb, false);
    }
}
