/*
 * Describes a table's felt in local block units: centre, size, height, rail, corner radius and an
 * optional roulette wheel disc, built per game and part by of(); onFelt tests local points against
 * it and seat placement in TableFootprint uses outerCornerRadius.
 */
package dev.midator.burmaldaholic.core.table.parts;

public record FeltFrame(TableGame.FeltShape shape, double cx, double cz, double w, double d, double top, double rail,
        double cornerRadius, double wheelCx, double wheelCz, double wheelDiameter, boolean compact) {

    public static final double FELT_Y = 0.875;

    public static final double RAIL_TOP = 15.5 / 16.0;

    public static final double CONTENT_LIFT = 0.25 / 16.0;

    public static final double RAIL = 2.0 / 16.0;

    public static final double COMPACT_TOP = 1.015625;

    public static final double CORNER = 14.0 / 16.0;

    public static FeltFrame of(TableGame game, TablePart part) {
        if (part == TablePart.SINGLE) return new FeltFrame(game.shape(), 0.5, 0.5,
                1.0, 1.0, COMPACT_TOP, 0.0, 0.0, Double.NaN, Double.NaN, 0.0, true);
        // Full tables inset the footprint by 0.25 overall, so 3 by 2 gives 2.75 by 1.75, centred
        // at x 0.5, z 0.0.
        double fullW = game.width() - 0.25;
        double fullD = game.depth() - 0.25;
        double cx = 0.5, cz = 0.0;
        return switch (game.shape()) {
            case CRESCENT, OVAL -> new FeltFrame(game.shape(), cx, cz, fullW, fullD, FELT_Y, RAIL,
                    CORNER, Double.NaN, Double.NaN, 0.0, false);
            case RECT -> new FeltFrame(game.shape(), cx, cz, fullW, fullD, FELT_Y, RAIL,
                    0.0, Double.NaN, Double.NaN, 0.0, false);
            // Roulette felt spans x 0 to 1.875 and the wheel disc, centre x -0.5 and diameter 1.0,
            // spans -1.0 to 0.
            case ROULETTE -> new FeltFrame(game.shape(), 0.9375, cz, 1.875, fullD,
                    FELT_Y, RAIL, 0.0, -0.5, 0.0, 1.0, false);
        };
    }

    public boolean hasWheel() {
        return wheelDiameter > 0.0;
    }

    /**
     * Radius of the rail's outer edge: OVAL rounds every corner, CRESCENT only the front ones, and
     * compact frames none; full OVAL gives 14/16 + 2/16 = 1.0.
     */
    public double outerCornerRadius(boolean front) {
        boolean rounded = switch (shape) {
            case OVAL -> true;
            case CRESCENT -> front;
            case RECT, ROULETTE -> false;
        };
        return rounded && !compact ? cornerRadius + rail : 0.0;
    }

    public static double[] partOrigin(TablePart part) {
        return new double[] { part.r(), part.f() };
    }

    /**
     * The wheel disc is tested first, then the rectangle, then the corner circle inside a rounded
     * corner zone. Full OVAL has rc 0.875, so its ends are half circles: px 1.3, pz 0.5 is 0.94
     * from the corner centre (0.5, 0) and falls off the felt.
     */
    public boolean onFelt(double x, double z) {
        if (hasWheel() && Math.hypot(x - wheelCx, z - wheelCz) <= wheelDiameter / 2.0) return true;
        double hx = w / 2.0, hz = d / 2.0;
        double px = Math.abs(x - cx), pz = Math.abs(z - cz);
        if (px > hx || pz > hz) return false;
        double rc = switch (shape) {
            case CRESCENT -> (z - cz) > 0.0 ? cornerRadius : 0.0;
            case OVAL -> cornerRadius;
            case RECT, ROULETTE -> 0.0;
        };
        rc = Math.min(rc, Math.min(hx, hz));
        if (rc > 0.0 && px > hx - rc && pz > hz - rc) {
            return Math.hypot(px - (hx - rc), pz - (hz - rc)) <= rc;
        }
        return true;
    }
}
