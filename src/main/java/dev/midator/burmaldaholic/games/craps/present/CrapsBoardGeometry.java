package dev.midator.burmaldaholic.games.craps.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;

/**
 * The craps layout in texel units of the printed felt: the wall, the six point bands and the
 * betting regions, plus the mappings from texels to table space and from the dice grid to texels,
 * and the anchors for chip stacks, the puck and the dealer's bank.
 */
public final class CrapsBoardGeometry {
    /** Printed-bitmap dimensions (texels). */
    public static final int PRINT_W = 256;

    /**
     * At SCALE the print maps exactly onto the surface: 256 × 1/128 = 2.0 = W and 176 × 1/128 =
     * 1.375 = D.
     */
    public static final int PRINT_H = 176;

    /** Table surface width and depth in world blocks. */
    public static final float W = 2.0f;

    public static final float D = 1.375f;
    /** One texel in world blocks. */
    public static final float SCALE = 0.0078125f;

    /** Margin around the whole layout (texels). */
    public static final int M = 4;

    /** Spacing between neighbouring regions (texels). */
    public static final int GAP = 3;

    /** The felt wall band along the top edge (texels). */
    public static final Box WALL = new Box(M, M, PRINT_W - 2 * M, CrapsFeltFractions.WALL_PRINT);

    /** Top of the point row, below the wall band (texels). */
    public static final int ROWS_Y = 12;

    public static final float WALL_HEIGHT = 0.030f;
    /** Die edge length in world blocks. */
    public static final float DIE = 0.078f;

    /** The six point bands, in {@link CrapsLayout#POINTS} order. */
    public static final Box[] POINTS = new Box[6];

    /** The betting regions below and beside the point row. */
    public static final Box DONT_COME;

    public static final Box COME;
    public static final Box FIELD;
    public static final Box DONT_PASS;
    public static final Box PASS;

    /** Centers of the field's seven number cells. */
    public static final int[] FIELD_CX = new int[7];

    static {
        // These are texel values that shadow the world-size fields: W = 248 and H = 160, so avail
        // = 148.
        int W = PRINT_W - 2 * M;
        int H = PRINT_H - M - ROWS_Y;
        // height left for the five rows after the four gaps between them, split by shares
        int avail = H - 4 * GAP;
        int hPla = (int) Math.round(avail * CrapsFeltFractions.PLACE);
        int hCom = (int) Math.round(avail * CrapsFeltFractions.COME);
        int hFld = (int) Math.round(avail * CrapsFeltFractions.FIELD);
        int hOdd = (int) Math.round(avail * CrapsFeltFractions.DONT_PASS);
        // PASS takes the remainder, so the five rows always sum to avail whatever the rounding.
        int hPas = avail - hPla - hCom - hFld - hOdd;
        int dcW = (int) Math.round(W * CrapsFeltFractions.DONT_COME_W);
        int px0 = M + dcW + GAP;
        int pw = (PRINT_W - M) - px0;
        for (int i = 0; i < 6; i++) {
            // Each band's right edge is computed like the next band's left edge, so the six bands
            // tile pw without drift.
            int x1 = px0 + pw * i / 6;
            int x2 = px0 + pw * (i + 1) / 6;
            // every band but the last leaves a gap to its right neighbour
            int w = x2 - x1 - (i < 5 ? GAP : 0);
            POINTS[i] = new Box(x1, ROWS_Y, w, hPla);
        }
        int cy = ROWS_Y + hPla + GAP;
        int fy = cy + hCom + GAP;
        int dpy = fy + hFld + GAP;
        int py = dpy + hOdd + GAP;
        // DON'T COME spans the point row and the come row on the left
        DONT_COME = new Box(M, ROWS_Y, dcW, hPla + GAP + hCom);
        COME = new Box(px0, cy, pw, hCom);
        FIELD = new Box(M, fy, W, hFld);
        DONT_PASS = new Box(M, dpy, W, hOdd);
        PASS = new Box(M, py, W, hPas);
        // The number cells start 20% in and stop 6 texels short of the right edge. The centers sit
        // at odd fourteenths: 1/14, 3/14 … 13/14 of fw.
        int fx0 = FIELD.x() + (int) Math.round(FIELD.w() * 0.2);
        int fx1 = FIELD.right() - 6;
        int fw = fx1 - fx0;
        for (int i = 0; i < 7; i++) FIELD_CX[i] = fx0 + fw * (2 * i + 1) / 14;
    }

    private CrapsBoardGeometry() {}

    // ---- texel -> table space ----

    public static float x(double px) {
        // Texel 0 maps to -0.5 and texel 256 maps to 1.5.
        return (float) (-0.5 + px * SCALE);
    }

    public static float z(double py) {
        // Texel 0 maps to -0.1875 and texel 176 maps to 1.1875.
        return (float) (-0.1875 + py * SCALE);
    }

    // ---- the dice grid -> texels ----

    /** Half the die's edge in texels. */
    public static double dieHalfPx() {
        // 0.078 × 128 / 2 is about 4.99 texels.
        return DIE / SCALE / 2.0;
    }

    /** Texels per grid unit along x. */
    public static double sx() {
        return 4.769230769230769;
    }

    /** Texels per grid unit along y: v from r to 21 - r spans the felt below the wall, inset by half a die. */
    public static double sy() {
        // This r must equal the one in py, so that v = r lands on top and the far end lands on
        // bot.
        double r = 1.25;
        double top = WALL.bottom() + dieHalfPx();
        double bot = PRINT_H - M - dieHalfPx();
        return (bot - top) / (CrapsFeltFractions.ARENA_H - 2.0 * r);
    }

    public static double px(double u) {
        return M + u * sx();
    }

    public static double py(double v) {
        double r = 1.25;
        return WALL.bottom() + dieHalfPx() + (v - r) * sy();
    }

    // ---- the fixed spots ----

    /** The point band for a landed point. */
    public static Box point(int p) {
        for (int i = 0; i < CrapsLayout.POINTS.length; i++)
            if (CrapsLayout.POINTS[i] == p) return POINTS[i];
        // Point 0 and non-points throw, so callers test point != 0 first.
        throw new IllegalArgumentException("not a point: " + p);
    }

    /**
     * The chip-stack anchor (texel center) for a bet. {@code seat} spreads different players'
     * stacks within one zone.
     */
    public static double[] stack(String kind, int point, boolean odds, int seat) {
        // Negative seats wrap into 0..7; for example, -1 becomes 7.
        int s = Math.floorMod(seat, 8);
        if (point != 0) {
            switch (kind) {
                case "come":
                case "dont_come":
                    // come bets moved onto their point's band: come on the left, don't come on
                    // the right, odds shifted toward the middle
                    boolean dc = "dont_come".equals(kind);
                    Box b = point(point);
                    double tx = dc ? 0.72 : 0.28;
                    tx += odds ? (dc ? -0.18 : 0.18) : 0;
                    // ty steps through 0.62, 0.68 and 0.74 by s % 3. In the x term, s / 3 * 3
                    // shifts seats 0–2, 3–5 and 6–7 by 0, 3 and 6 texels.
                    double ty = 0.62 + 0.12 * (s % 3) / 2.0;
                    return new double[]{b.x() + b.w() * tx + s / 3 * 3, b.y() + b.h() * ty};
            }
        }
        // A come bet with no point lands here, and unknown kinds fall to PASS.
        Box a = switch (kind) {
            case "dont_come" -> DONT_COME;
            case "come" -> COME;
            case "field" -> FIELD;
            case "dont_pass" -> DONT_PASS;
            default -> PASS; // pass
        };
        // fractions of the region: seats fan rightward, odds nudged a little further right
        double tx = 0.18 + 0.1 * s + (odds ? 0.045 : 0);
        double ty = "field".equals(kind) ? 0.72 : ("dont_come".equals(kind) ? 0.35 + 0.08 * s : 0.55);
        // DON'T COME stacks seats downward; odds sit right of the flat bet
        if ("dont_come".equals(kind)) tx = odds ? 0.7 : 0.4;
        // COME stacks sit near the right end of the region
        if ("come".equals(kind)) tx = 0.82 + 0.02 * (s % 4) + (odds ? 0.06 : 0);
        return new double[]{a.x() + a.w() * tx, a.y() + a.h() * ty};
    }

    /** The puck's spot: in DON'T COME's top right corner while off, else on the point's band. */
    public static double[] puck(int point) {
        if (point == 0)
            return new double[]{DONT_COME.right() - 11, DONT_COME.y() + 11};
        Box b = point(point);
        return new double[]{b.cx(), b.y() + 12};
    }

    /** The dealer's bank: horizontally centered, just below the wall band. */
    public static double[] bank() {
        return new double[]{PRINT_W / 2.0, WALL.bottom() + 6};
    }
}
