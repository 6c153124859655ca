package dev.midator.burmaldaholic.client.table.cards;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;

/** The card drawers' primitives: a texture region stretched to a box, tinted text, faded colours. */
public final class CardGfx {
    private CardGfx() {}

    /** The region {@code (u, v, uw, vh)} of a {@code texW x texH} texture drawn over {@code (x, y, w, h)}. */
    public static void tex(GuiGraphicsExtractor g, Identifier tex, int x, int y, int w, int h,
                           int u, int v, int uw, int vh, int texW, int texH, int argb) {
        if (w <= 0 || h <= 0 || uw <= 0 || vh <= 0) return;
        g.pose().pushMatrix();
        g.pose().translate(x, y);
        g.pose().scale(w / (float) uw, h / (float) vh);
        g.blit(RenderPipelines.GUI_TEXTURED, tex, 0, 0, u, v, uw, vh, texW, texH, argb);
        g.pose().popMatrix();
    }

    public static void text(GuiGraphicsExtractor g, Font font, Component text, int x, int y, int argb, boolean shadow) {
        g.text(font, text, x, y, argb, shadow);
    }

    /** {@code argb} with its alpha scaled by {@code a}. */
    public static int alpha(int argb, double a) {
        return CasinoPalette.withAlpha(argb, (float) ((argb >>> 24) / 255.0 * a));
    }
}
