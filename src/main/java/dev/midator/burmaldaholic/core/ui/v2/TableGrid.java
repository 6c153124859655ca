package dev.midator.burmaldaholic.core.ui.v2;

/**
 * Frame geometry for the v2 surfaces: the {@link Viewport}, its {@link Tier} and
 * {@link Room}, the main bands of the frame and a 12-column grid. Surfaces ask this
 * class for rectangles instead of doing their own pixel math.
 */
public final class TableGrid {

    /** 12-column grid, 4px gutters. */
    public static final int COLUMNS = 12;
    public static final int GUTTER = 4;

    public final Viewport viewport;
    public final Tier tier;
    public final Room room;

    /** Whole frame. */
    public final Box screen;
    /** Top strip: y 0..topBar, full width. */
    public final Box topBar;
    /** Play field between the top strip and the dock, full width. */
    public final Box play;
    /** Bottom action bar: full width, the lowest {@code dock} px. */
    public final Box dock;

    public final int colW;  // width of one column (gutters excluded), at least 1

    public TableGrid(Viewport viewport) {
        this.viewport = viewport;
        int g = viewport.frameW(), gh = viewport.frameH();
        this.tier = Tier.of(g, gh);
        this.room = Room.of(g, gh);
        Tier t = this.tier;
        this.screen = new Box(0, 0, g, gh);
        this.topBar = new Box(0, 0, g, t.topBar);
        this.dock   = new Box(0, gh - t.dock, g, t.dock);
        this.play   = new Box(0, t.topBar, g, gh - t.topBar - t.dock);
        // Example: width 400, margin 8 gives (400 - 16 - 44) / 12 = 28. Leftover pixels stay at
        // the right.
        int cw = (g - 2 * t.margin - (COLUMNS - 1) * GUTTER) / COLUMNS;
        this.colW = Math.max(1, cw);
    }

    public static TableGrid of(int w, int h) { return new TableGrid(new Viewport(w, h, 1, 1.0F)); }

    /** The room bucket the frame falls in. */
    public Room room() { return room; }

    /** True when the frame is in the roomy bucket. */
    public boolean roomy() { return room == Room.ROOMY; }

    /** The tier's margin. */
    public int m() { return tier.margin; }

    /** A fraction point on the play field, as a pixel position. */
    public int fx(double fx) { return play.x() + (int) Math.round(fx * play.w()); }
    /**
     * Both fractions are rounded to the nearest pixel of the play field.
     */
    public int fy(double fy) { return play.y() + (int) Math.round(fy * play.h()); }

    /**
     * Box spanning grid columns {@code first..last} (1-based, inclusive), starting at the
     * margin; the caller supplies y and height.
     */
    public Box columns(int first, int last, int y, int h) {
        if (first < 1 || last > COLUMNS || first > last)
            throw new IllegalArgumentException(first + ".." + last);
        int x0 = tier.margin + (first - 1) * (colW + GUTTER);
        // The last column's right gutter is excluded. Example: colW 28, margin 8, columns 1..12
        // span x 8..388.
        int x1 = tier.margin + last * (colW + GUTTER) - GUTTER;
        return new Box(x0, y, x1 - x0, h);
    }

    /** The felt inside {@link #play}: one m() inset each side, 2 at the top and 4 at the bottom. */
    public Box felt() {
        // Height loses 6: 2 at the top plus 4 at the bottom.
        return new Box(play.x() + m(), play.y() + 2, play.w() - 2 * m(), play.h() - 6);
    }
}
