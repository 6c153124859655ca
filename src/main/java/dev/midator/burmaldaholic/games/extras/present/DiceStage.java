package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.anim.motion.ArtScale;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;

/**
 * The dice stage: a 360×140 art-px illustration scaled to the table through
 * {@link dev.midator.burmaldaholic.core.anim.motion.ArtScale}. Art coordinates map to physical ones through
 * {@link #x}/{@link #y}; {@link #box} and {@link #plate} give covering physical boxes.
 */
public record DiceStage(ArtScale.Result art, double ox, double oy, Box strip, int row, boolean roomy) {

    /** Art-logical size of the stage, in art px. */
    public static final int W = 360;
    /**
     * Same values as ExtrasLayout.DICE_W and DICE_H.
     */
    public static final int H = 140;

    /**
     * Physical px between the strip and the art below it.
     */
    public static final int GAP = 4;

    public static DiceStage of(TableGrid g) {
        Box play = g.play;
        int row = ExtrasLayout.rowH(g.tier);
        // The stage spans all columns; the strip sits on top and the art gets the height left below it.
        Box all = g.columns(1, 12, play.y() + 2, play.h() - 4);
        // Example: a T2 row of 20 gives a 48 px strip, so the art starts 52 px below all.y().
        int strip = 2 * row + 8;
        int top = all.y() + strip + GAP;
        int availH = all.bottom() - top;
        ArtScale.Result art = ArtScale.pick(W, H, all.w(), availH, Math.max(1, g.viewport.k()));
        double ox = art.originX(all.x(), all.w());
        double oy = art.originY(top, availH);
        // The strip starts at the art's left edge, but never left of the columns.
        int sx = (int) Math.floor(Math.max(all.x(), ox));
        int sw = (int) Math.min(all.w(), Math.ceil(art.w()));
        // The strip is at least as wide as the art, and at least 300 px when the columns allow it.
        // Art 200 px wide in 500 px of columns gives a 300 px strip.
        Box stripBox = new Box(sx, all.y() + 2, Math.max(sw, Math.min(all.w(), 300)), strip);
        // Widening to 300 px can overrun the columns; this shifts the strip left so its right edge
        // meets theirs.
        if (stripBox.right() > all.right()) stripBox = new Box(all.right() - stripBox.w(), stripBox.y(), stripBox.w(), strip);
        return new DiceStage(art, ox, oy, stripBox, row, g.roomy());
    }

    public double scale() {
        return art.scale();
    }

    public int k() {
        return art.k();
    }

    /** Physical pixels per art px, at least 1. */
    public int n() {
        return Math.max(1, art.physPerArt());
    }

    public double x(double artX) {
        // Example: ox 10, scale 2, artX 5 gives 20.
        return ox + artX * art.scale();
    }

    public double y(double artY) {
        return oy + artY * art.scale();
    }

    public Box arena() {
        int x0 = (int) Math.floor(ox);
        int y0 = (int) Math.floor(oy);
        // The origin is floored and the far edge ceiled, so fractional edges stay inside the box.
        return new Box(x0, y0, (int) Math.ceil(ox + art.w()) - x0, (int) Math.ceil(oy + art.h()) - y0);
    }

    /** An art-space rect as the physical box covering it. */
    public Box box(double ax, double ay, double aw, double ah) {
        int x0 = (int) Math.floor(x(ax));
        int y0 = (int) Math.floor(y(ay));
        // Example: x(ax) 10.4 and x(ax + aw) 20.2 give x 10 and w 11.
        return new Box(x0, y0, (int) Math.ceil(x(ax + aw)) - x0, (int) Math.ceil(y(ay + ah)) - y0);
    }

    /**
     * A plate in physical px: {@code w} wide, centred on art {@code cx}, vertically centred in the art band
     * starting at y 6 and 14 art px tall (top-aligned when taller than the band).
     */
    public Box plate(int cx, int w, int h) {
        // w / 2 is integer division, so an odd width sits one px left of centre.
        int x = (int) Math.round(x(cx)) - w / 2;
        // The band is 14 art px, so 28 px at scale 2; a 20 px plate is then pushed down 4 px.
        int y = (int) Math.round(y(6) + Math.max(0, (14 * scale() - h) / 2));
        return new Box(x, y, w, h);
    }
}
