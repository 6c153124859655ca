package dev.midator.burmaldaholic.core.anim.dice;

/**
 * The dice atlases' layout: the die sizes ({@link #CELLS}) that have a sheet, each sheet's frame edge
 * ({@link #FRAME}), and which of a sheet's {@link #GRID}×{@link #GRID} frames shows an orientation. A frame holds
 * the blank cube (the pips are drawn over it), so an orientation is first brought by the cube's symmetries to the
 * one nearest the resting pose; its tilt about x then picks the row, its tilt about y the column.
 */
public final class DieAtlasTable {
    /** Die sizes in px with a sheet, and the edge of one frame of each (room for the tilted cube). */
    public static final int[] CELLS = {16, 24, 32};
    public static final int[] FRAME = {24, 36, 48};
    public static final int GRID = 20;
    /** The largest tilt a frame shows; beyond it the edge frames stand in. */
    private static final double TILT = Math.PI / 3;

    private DieAtlasTable() {}

    /** The sheet index of a die size, -1 when none has that size. */
    public static int cellIndex(int cell) {
        for (int i = 0; i < CELLS.length; i++) if (CELLS[i] == cell) return i;
        return -1;
    }

    /** The frame ({@code row * GRID + column}) that shows orientation {@code q}. */
    public static int frame(double[] q) {
        double[] g = Quat.conj(CubeGroup.element(CubeGroup.nearest(q)), new double[4]);
        double[] r = Quat.mul(q, g, new double[4]);
        if (r[0] < 0) Quat.set(r, -r[0], -r[1], -r[2], -r[3]);
        // the rotation vector: axis times angle
        double s = Math.sqrt(r[1] * r[1] + r[2] * r[2] + r[3] * r[3]);
        double k = s < 1e-9 ? 2 : 2 * Math.atan2(s, r[0]) / s;
        return bin(r[1] * k) * GRID + bin(r[2] * k);
    }

    private static int bin(double tilt) {
        return Math.max(0, Math.min(GRID - 1, (int) Math.floor((tilt / TILT + 1) / 2 * GRID)));
    }
}
