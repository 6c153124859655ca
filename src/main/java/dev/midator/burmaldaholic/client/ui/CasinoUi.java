package dev.midator.burmaldaholic.client.ui;

import dev.midator.burmaldaholic.client.fx.FxSprites;
import dev.midator.burmaldaholic.core.ui.UiLayout;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.resources.Identifier;
import net.minecraft.util.FormattedCharSequence;
import net.minecraft.util.FormattedCharSink;

/** Drawing and text helpers shared by every casino screen. */
public final class CasinoUi {
    private static final String ELLIPSIS = "…";

    private CasinoUi() {}

    /** The text as it reads when it fits {@code maxW}; otherwise cut to fit with an ellipsis. */
    public static FormattedCharSequence fit(Font font, Component text, int maxW) {
        FormattedCharSequence all = text.getVisualOrderText();
        if (font.width(all) <= maxW) return all;
        int room = maxW - font.width(ELLIPSIS);
        StringBuilder kept = new StringBuilder();
        all.accept((index, style, cp) -> {
            String next = kept + new String(Character.toChars(cp));
            if (font.width(next) > room) return false;
            kept.appendCodePoint(cp);
            return true;
        });
        String cut = room <= 0 ? "" : kept.toString();
        return sink -> emit(cut + ELLIPSIS, sink);
    }

    private static boolean emit(String s, FormattedCharSink sink) {
        for (int i = 0; i < s.length(); ) {
            int cp = s.codePointAt(i);
            if (!sink.accept(i, Style.EMPTY, cp)) return false;
            i += Character.charCount(cp);
        }
        return true;
    }

    /** Hands a line to the game's narrator. */
    public static void say(Component text) {
        Minecraft.getInstance().getNarrator().saySystemNow(text);
    }

    /** The theme's backdrop covering {@code r}, cropped from the centre to keep its aspect. */
    public static void backdrop(GuiGraphicsExtractor g, CasinoTheme theme, UiLayout.Rect r) {
        if (r.w() <= 0 || r.h() <= 0) return;
        g.fill(r.x(), r.y(), r.x() + r.w(), r.y() + r.h(), 0xFF180A28);
        float s = Math.max(r.w() / (float) theme.backdropW, r.h() / (float) theme.backdropH);
        int cw = Math.round(r.w() / s), ch = Math.round(r.h() / s);
        g.pose().pushMatrix();
        g.pose().translate(r.x(), r.y());
        g.pose().scale(s, s);
        g.blit(RenderPipelines.GUI_TEXTURED, theme.backdrop, 0, 0, (theme.backdropW - cw) / 2f,
                (theme.backdropH - ch) / 2f, cw, ch, theme.backdropW, theme.backdropH, 0xFFFFFFFF);
        g.pose().popMatrix();
    }

    /** A sunken panel: dark fill, shadow on the top and left, light on the bottom and right. */
    public static void inset(GuiGraphicsExtractor g, int x, int y, int w, int h) {
        g.fill(x, y, x + w, y + h, 0xC0100818);
        g.fill(x, y, x + w, y + 1, 0xFF05020A);
        g.fill(x, y, x + 1, y + h, 0xFF05020A);
        g.fill(x, y + h - 1, x + w, y + h, 0x40FFFFFF);
        g.fill(x + w - 1, y, x + w, y + h, 0x40FFFFFF);
    }

    /** A GUI sprite stretched to the box; nothing when the sprite is missing. */
    public static void sprite(GuiGraphicsExtractor g, Identifier id, int x, int y, int w, int h) {
        FxSprites.blit(g, id, x, y, w, h, 0xFFFFFFFF);
    }
}
