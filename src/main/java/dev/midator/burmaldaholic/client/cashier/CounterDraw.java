/*
 * Small drawing helpers for counter tabs: a button that picks its style from a primary flag and
 * its hover state from the mouse position, a filled and outlined panel, and a number formatter
 * that shortens exact thousands.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.ui.v2.V2Button;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.text.Numbers;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * Shared drawing helpers for counter tabs: buttons, a translucent panel and
 * compact number formatting.
 */
final class CounterDraw {
    private CounterDraw() {}

    static void button(GuiGraphicsExtractor g, Font font, Box b, Component label, boolean primary,
            boolean enabled, int mouseX, int mouseY, boolean focused) {
        V2Button.draw(g, font, b, label, null,
                primary ? V2Sprites.ButtonStyle.PRIMARY : V2Sprites.ButtonStyle.NORMAL,
                enabled, b.contains(mouseX, mouseY), false, focused);
    }

    static void panel(GuiGraphicsExtractor g, Box b) {
        V2Draw.fill(g, b, 0x80000000);
        V2Draw.outline(g, b, 0xff341e48);
    }

    static String compact(long n) {
        // Only multiples of 1000 from 1000 up get the k suffix: 25000 becomes 25k, while 2500, 999
        // and negative values are formatted whole.
        return n >= 1000 && n % 1000 == 0 ? Numbers.format(n / 1000) + "k" : Numbers.format(n);
    }
}
