package dev.midator.burmaldaholic.client.table.fx;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.client.fx.FxSprites;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.renderer.RenderPipelines;
import net.minecraft.resources.Identifier;

/**
 * The table screens' art: sprite ids under {@code tables/}, the sprite's own texture file, texture
 * sheets, regions and strip frames, and tint helpers.
 */
public final class TableGfx {
    private TableGfx() {}

    /** The GUI sprite {@code tables/<path>}. */
    public static Identifier sprite(String path) {
        return FxSprites.sprite("tables/" + path);
    }

    /** The texture file behind {@link #sprite}, for drawing it by regions. */
    public static Identifier spriteFile(String path) {
        return Burmaldaholic.id("textures/gui/sprites/tables/" + path + ".png");
    }

    /** A texture sheet under {@code textures/gui/}. */
    public static Identifier sheet(String path) {
        return Burmaldaholic.id("textures/gui/" + path + ".png");
    }

    /** The sprite {@code tables/<path>} stretched to the box. */
    public static void blit(GuiGraphicsExtractor g, String path, int x, int y, int w, int h, int argb) {
        FxSprites.blit(g, sprite(path), x, y, w, h, argb);
    }

    /** The region {@code (u, v, w, h)} of a {@code texW x texH} texture at {@code (x, y)}. */
    public static void region(GuiGraphicsExtractor g, Identifier tex, int texW, int texH, int u, int v, int w, int h,
                              int x, int y, int argb) {
        if (w > 0 && h > 0) g.blit(RenderPipelines.GUI_TEXTURED, tex, x, y, u, v, w, h, texW, texH, argb);
    }

    /** {@link #region}, mirrored left to right. */
    public static void regionMirrored(GuiGraphicsExtractor g, Identifier tex, int texW, int texH, int u, int v,
                                      int w, int h, int x, int y) {
        g.pose().pushMatrix();
        g.pose().translate(x + w, y);
        g.pose().scale(-1f, 1f);
        region(g, tex, texW, texH, u, v, w, h, 0, 0, 0xFFFFFFFF);
        g.pose().popMatrix();
    }

    /** Frame {@code index} of a horizontal strip of {@code frames} frames, each {@code fw x fh}. */
    public static void frame(GuiGraphicsExtractor g, String path, int fw, int fh, int frames, int index,
                             int x, int y, int argb) {
        int i = Math.floorMod(index, Math.max(1, frames));
        region(g, spriteFile(path), fw * frames, fh, i * fw, 0, fw, fh, x, y, argb);
    }

    /** {@code argb} with its alpha scaled by {@code a}. */
    public static int alpha(int argb, double a) {
        return CasinoPalette.withAlpha(argb, (float) ((argb >>> 24) / 255.0 * a));
    }

    /** White at alpha {@code a}: an untinted fade. */
    public static int fade(double a) {
        return alpha(0xFFFFFFFF, a);
    }

    /** The colour {@code t} of the way from {@code a} to {@code b}, per channel. */
    public static int lerp(int a, int b, double t) {
        double u = Math.max(0, Math.min(1, t));
        int out = 0;
        for (int shift = 0; shift < 32; shift += 8) {
            int ca = a >>> shift & 0xFF, cb = b >>> shift & 0xFF;
            out |= (int) Math.round(ca + (cb - ca) * u) << shift;
        }
        return out;
    }
}
