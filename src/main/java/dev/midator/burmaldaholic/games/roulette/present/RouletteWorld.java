/*
 * Gives the table's world-space geometry and maps layout print positions, player seats and chip
 * amounts into it. Layout pixels from PRINT are divided by PX_PER_BLOCK and offset by LAYOUT_X and
 * LAYOUT_Z, and the height of the wheel bowl is a step-and-ramp function of radius.
 */
package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.games.roulette.logic.Layout;
import dev.midator.burmaldaholic.games.roulette.logic.LayoutGrid;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;

public final class RouletteWorld {
    private RouletteWorld() {}

    public static final float FELT_W = 2.0f;
    public static final float FELT_D = 1.4f;
    public static final float RAIL = 0.08f;

    public static final float WHEEL_X = -0.52f;
    public static final float WHEEL_Z = -0.02f;
    public static final float WHEEL_R = 0.42f;
    public static final float HEAD_R = 0.275625f;
    public static final float BALL_POCKET_R = 0.19595215f;
    public static final float BALL_TRACK_R = 0.328125f;

    public static final LayoutGrid PRINT = new LayoutGrid(
            10, 10, 12, 10,
            8, 8,
            0, 2);
    public static final float PX_PER_BLOCK = 144f;
    public static final float LAYOUT_X = 0.02f;
    public static final float LAYOUT_W = PRINT.width() / PX_PER_BLOCK;
    public static final float LAYOUT_D = PRINT.height() / PX_PER_BLOCK;
    /**
     * Puts the layout's top edge at -LAYOUT_D/2 - 0.04, so the printed area is centred in depth
     * and then shifted 0.04 toward negative z.
     */
    public static final float LAYOUT_Z = -LAYOUT_D / 2f - 0.04f;

    public static final float CHIP_D = 0.07f;
    public static final float CHIP_H = 0.012f;
    public static final int MAX_DISCS = 6;
    public static final float PLATE_OUT = 0.12f;
    public static final float PLATE_UP = 0.35f;
    public static final float BOARD_Z = -0.7f;
    public static final float BOARD_UP = 1.25f;

    public static final float BOWL_FLOOR_Y = 0.84375f;
    public static final float BOWL_OPENING = 0.8125f;
    public static final float RW_OF_OPENING = 0.985f;
    /**
     * Takes half the diameter, then the bowl opening, then a further 0.985 of that, so a diameter
     * of 2 gives 1 * 0.8125 * 0.985 = 0.8003.
     */
    public static float rw(double wheelDiameter) {
        return (float) ((wheelDiameter / 2.0) * BOWL_OPENING * RW_OF_OPENING);
    }
    public static final float Y_ROTOR = 0.106f;
    public static final float Y_CONE_FOOT = 0.12f;
    public static final float Y_TRACK = 0.17f;
    public static final float Y_WALL = 0.212f;
    public static final float COMPACT_HEIGHT = 0.3f;

    public static final float R_ROTOR = 0.82608694f;
    public static final float R_CONE_FOOT = 0.835f;
    public static final float R_TRACK_IN = 0.935f;

    public static final float BALL_D = 0.068f;

    public static final float ART_PX = 0.010869565f;

    public static float surfaceY(double r, float rw) { return surfaceY(r, rw, 1f); }

    // Height of the bowl profile at radius r, scaled by h.
    public static float surfaceY(double r, float rw, float h) {
        float k = h;
        if (r < R_ROTOR) return Y_ROTOR * k;
        if (r < R_CONE_FOOT) return Y_CONE_FOOT * k;
        // Between the cone foot and the inner edge of the track, the height rises linearly, so r =
        // 0.885 gives 0.12 + 0.05 * 0.5 = 0.145 before scaling by h.
        if (r < R_TRACK_IN)
            return (float) (Y_CONE_FOOT + (Y_TRACK - Y_CONE_FOOT) * (r - R_CONE_FOOT) / (R_TRACK_IN - R_CONE_FOOT)) * k;
        return Y_TRACK * k;
    }
    public static float[] stack(Spot s) {
        int[] c = PRINT.center(s);
        return new float[] { LAYOUT_X + c[0] / PX_PER_BLOCK, LAYOUT_Z + c[1] / PX_PER_BLOCK };
    }

    public static float[] cell(int n) {
        Layout.Rect r = PRINT.cell(n);
        return new float[] { LAYOUT_X + (r.x() + r.w() / 2f) / PX_PER_BLOCK,
                LAYOUT_Z + (r.y() + r.h() / 2f) / PX_PER_BLOCK };
    }

    public static float[] plate(int i, int n) {
        n = Math.max(1, n);
        // Clamps the index to 0..n-1 and centres each seat in one of n equal slots spanning x from
        // -0.8 to 0.8; with n = 4, seat 0 lands at -0.8 + 1.6 * 0.125 = -0.6.
        float x = -0.80f + 1.60f * ((Math.max(0, Math.min(n - 1, i)) + 0.5f) / n);
        return new float[] { x, 0.90f };
    }

    // Number of chip discs drawn for an amount, capped at MAX_DISCS.
    public static int discs(long amount) {
        if (amount <= 0) return 0;
        int n = 1; long a = amount;
        // Each extra disc needs the remaining amount to be at least 5 and then divides it by 3, so
        // 100 goes 100, 33, 11, 3 and yields 4 discs.
        while (a >= 5 && n < MAX_DISCS) { n++; a /= 3; }
        return n;
    }

    public enum Lod {
        A, B, C;

        /**
         * Both bounds are inclusive: a distance of exactly 8 is A and exactly 16 is B.
         */
        public static Lod of(double dist) { return dist <= 8 ? A : dist <= 16 ? B : C; }
    }
}
