package dev.midator.burmaldaholic.games.craps.present;

/**
 * Craps' felt board geometry as fractions of its arena, authored against
 * virtual 52×21 cells.
 */
public final class CrapsFeltFractions {

    /* The playable arena, in virtual-cell units. */
    public static final double ARENA_W = 52, ARENA_H = 21;

    private CrapsFeltFractions() {}

    /**
     * This scales a width fraction to virtual cells. For example, DONT_COME_W of 0.17 gives 8.84
     * cells.
     */
    public static double u(double fracW) { return fracW * ARENA_W; }
    public static double v(double fracH) { return fracH * ARENA_H; }

    /* Row heights, top to bottom: place, come, field, don't pass, pass. */
    public static final double PLACE = 0.27, COME = 0.245, FIELD = 0.18, DONT_PASS = 0.115, PASS = 0.19;

    /**
     * This sums the heights of the rows above. The five heights total 1.0, so rowTop(2) is 0.695
     * and rowTop(5) is 1.0. Rows above 5 overrun the array.
     */
    public static double rowTop(int row) {
        double y = 0;
        double[] h = {PLACE, COME, FIELD, DONT_PASS, PASS};
        for (int i = 0; i < row; i++) y += h[i];
        return y;
    }

    /** Width of the don't-come column; the come area starts right after it. */
    public static final double DONT_COME_W = 0.17;

    public static double comeX() { return DONT_COME_W; }
    public static double comeW() { return 1 - DONT_COME_W; }

    public static final double ZONE_FROM = 0.40, TOTAL_AT = 0.72;

    public static final double HOME = 0.09;

    public static final int WALL_T1 = 6, WALL_T2 = 6, WALL_T3 = 10, WALL_ROOMY = 10, WALL_PRINT = 6;

    /** Left edge of the i-th of six point boxes across the come area. */
    public static double pointX0(int i) { return comeX() + comeW() * i / 6; }

    /** Right edge of the i-th of six point boxes across the come area. */
    public static double pointX1(int i) { return comeX() + comeW() * (i + 1) / 6; }

}
