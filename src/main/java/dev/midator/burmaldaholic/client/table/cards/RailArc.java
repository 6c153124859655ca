package dev.midator.burmaldaholic.client.table.cards;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws the table rail as an elliptical arc across the play box, with thickness
 * depending on the tier.
 */
public final class RailArc {
    private RailArc() {}

    public static void draw(GuiGraphicsExtractor g, Box play, Tier t,
                            int bottom, int sideY, int rail, int dark, int hi) {
        // Thickness in pixels: T3 is 10, T2 is 8, any other tier is 6.
        int th = t == Tier.T3 ? 10 : (t == Tier.T2 ? 8 : 6);
        double cx = play.x() + play.w() / 2.0;
        double a = play.w() * 0.62; // reach past both short edges
        // k is the ellipse height at the left edge, about 0.59 for a = 0.62w. b makes the arc
        // reach bottom at the centre and sideY at both edges.
        double k = Math.sqrt(1.0 - Math.pow((play.x() - cx) / a, 2));
        double b = (bottom - sideY) / (1.0 - k);
        double cy = bottom - b;
        int prev = -1;
        for (int x = play.x(); x < play.right(); x++) {
            double u = (x + 0.5 - cx) / a;
            int y = (int) Math.round(cy + b * Math.sqrt(Math.max(0, 1.0 - u * u)));
            if (y < play.y()) {
                continue;
            }
            // Vertical fill between columns keeps the curve gap-free where it is
            // steepest (the rounded corners).
            int top = prev < 0 ? y : Math.min(y, prev), bot = prev < 0 ? y : Math.max(y, prev);
            // The band extends th/2 above the topmost and below the lowest row between this column
            // and the previous one.
            int y0 = top - th / 2, y1 = bot + th / 2;
            g.fill(x, y0, x + 1, y1, rail);
            g.fill(x, y0, x + 1, y0 + 1, dark);
            g.fill(x, y0 + 1, x + 1, y0 + 2, hi);
            g.fill(x, y0 + th / 2, x + 1, y0 + th / 2 + 1, 0xFFB07010); // mid-line band
            g.fill(x, y1 - 1, x + 1, y1, dark);
            prev = y;
        }
    }
}
