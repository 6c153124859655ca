package dev.midator.burmaldaholic.client.fx.motion;

import dev.midator.burmaldaholic.client.fx.FxSprites;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.resources.Identifier;

/** Pixel-grid-safe stamps for effect overlays. Each drawer pushes its own pose, translates to the snapped (x, y) and applies the scale in the matrix, then draws at the origin.

|k| is the snap grid, clamped to 1..MAX_K. */
public final class SnapDraw {
    /** The largest pixel grid the drawer snaps to. */
    static final int MAX_K = 64;

    private SnapDraw() {}

    /** Untinted blitF (argb -1). */
    public static void blitF(GuiGraphicsExtractor g, Identifier sprite, double x, double y, int w, int h, int k) {
        blitF(g, sprite, x, y, w, h, -1, k);
    }

    public static void blitF(GuiGraphicsExtractor g, Identifier sprite, double x, double y, int w, int h, int argb, int k) {
        // argb and k passed in swapped order: a small argb with an out-of-range k is taken as transposed.
        if (legacySwapped(argb, k)) { int t = argb; argb = k; k = t; }
        // The top byte is alpha. A fully transparent stamp returns before anything is pushed.
        if (argb >>> 24 == 0) return;
        // false means nothing was pushed, so returning without a pop keeps the pose stack
        // balanced.
        if (!push(g, x, y, 1.0, k)) return;
        FxSprites.blit(g, sprite, 0, 0, w, h, argb);
        g.pose().popMatrix();
    }

    /** Scaled blitF; anchored at the snapped (x,y), scale applied after the translate. */
    public static void blitF(GuiGraphicsExtractor g, Identifier sprite, double x, double y, int w, int h, int argb, double scale, int k) {
        if (argb >>> 24 == 0) return;
        if (!push(g, x, y, scale, k)) return;
        FxSprites.blit(g, sprite, 0, 0, w, h, argb);
        g.pose().popMatrix();
    }

    /** Region blit with the same matrix anchor, optional scale. w/h <= 0 and alpha 0 draw nothing. */
    public static void regionF(GuiGraphicsExtractor g, Identifier tex, int texW, int texH, int u, int v, int w, int h, double x, double y, int argb, double scale, int k) {
        // This parses as argb >>> 24, because subtraction binds tighter than >>>.
        if (w <= 0 || h <= 0 || argb >>> 32 - 8 == 0) return;
        if (!push(g, x, y, scale, k)) return;
        TableGfx.region(g, tex, texW, texH, u, v, w, h, 0, 0, argb);
        g.pose().popMatrix();
    }

    /** frame(), anchored + scaled the same way. */
    public static void frameF(GuiGraphicsExtractor g, String spritePath, int fw, int fh, int frames, int index, double x, double y, int argb, double scale, int k) {
        if (argb >>> 32 - 8 == 0) return;
        if (!push(g, x, y, scale, k)) return;
        TableGfx.frame(g, spritePath, fw, fh, frames, index, 0, 0, argb);
        g.pose().popMatrix();
    }

    /** Unscaled region/frame. */
    public static void regionF(GuiGraphicsExtractor g, Identifier tex, int texW, int texH, int u, int v, int w, int h, double x, double y, int argb, int k) {
        regionF(g, tex, texW, texH, u, v, w, h, x, y, argb, 1.0, k);
    }

    public static void frameF(GuiGraphicsExtractor g, String spritePath, int fw, int fh, int frames, int index, double x, double y, int argb, int k) {
        frameF(g, spritePath, fw, fh, frames, index, x, y, argb, 1.0, k);
    }

    private static boolean push(GuiGraphicsExtractor g, double x, double y, double scale, int k) {
        // !(scale > 0) also rejects NaN. Any rejected scale or position draws nothing and pushes
        // nothing.
        if (!(scale > 0) || Double.isInfinite(scale) || !Double.isFinite(x) || !Double.isFinite(y)) return false;
        // Example: a k of 0 becomes 1, and a k of 100 becomes 64.
        int kk = Math.max(1, Math.min(MAX_K, k));
        g.pose().pushMatrix();
        g.pose().translate(PixelSnap.snapF(x, kk), PixelSnap.snapF(y, kk));
        // Scaling after the translate grows the stamp from the snapped anchor rather than from the
        // screen origin.
        if (scale != 1.0) g.pose().scale((float) scale, (float) scale);
        return true;
    }

    /** True when k is outside 1..MAX_K while argb lies inside it - the shape of a call with argb and k swapped. */
    static boolean legacySwapped(int argb, int k) {
        return (k < 1 || k > MAX_K) && argb >= 1 && argb <= MAX_K;
    }

}
