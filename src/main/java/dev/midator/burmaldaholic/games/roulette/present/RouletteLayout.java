package dev.midator.burmaldaholic.games.roulette.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;
import dev.midator.burmaldaholic.games.roulette.logic.BetType;
import dev.midator.burmaldaholic.games.roulette.logic.Layout;
import dev.midator.burmaldaholic.games.roulette.logic.LayoutGrid;
import dev.midator.burmaldaholic.games.roulette.logic.Racetrack;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

/**
 * Pixel geometry of the roulette table, derived from a {@link TableGrid}:
 * the wheel column with its history pills, the number grid, the call bets
 * and the chip stacks. Input hit-testing stays in game px via {@link #hit}.
 */
public final class RouletteLayout {

    // ---------- Recipe ----------
    /** Wheel diameters; the largest that fits the column is used. */
    public static final int[] WHEELS = {72, 104, 144};
    /**
     * Roomy panels may also use a 208 px wheel if the column is wide enough.
     */
    public static final int[] WHEELS_ROOMY = {72, 104, 144, 208};
    /** History pill geometry (px). */
    public static final int PILL_W = 23, PILL_H = 13, PILL_PITCH_X = 26, PILL_PITCH_Y = 15;
    /**
     * Height of a number glyph box; glyph() centers it vertically on the cell.
     */
    public static final int GLYPH_H = 8;
    /** Stack drawing: at most MAX_DISCS discs are shown. */
    public static final int DISC_RISE = 1, MAX_DISCS = 4;

    // ---------- Regions ----------
    public final TableGrid grid;
    public final Tier tier;
    public final Box column;   // the wheel/history column
    public final Box wheel;    // centered in the column
    public final List<Box> pills;
    public final Box historyLabel;
    public final int wheelD;

    public final LayoutGrid cells;  // grid geometry, relative to (gx, gy)
    public final int gx, gy;        // the grid's top-left origin
    public final Box layout;        // the whole betting grid, absolute
    public final List<Box> calls;   // the four call bets, left to right, absolute

    // ---------- Proportions ----------
    public final int chip, rise, pad;

    private RouletteLayout(TableGrid g) {
        this.grid = g;
        this.tier = g.tier;
        int m = g.m();
        Box p = g.play;
        int w = p.w(), h = p.h();

        // Height in px of the outside-bet rows and of the call row, per tier.
        int oh = switch (tier) { case T1 -> 14; case T2 -> 17; case T3 -> 22; };
        int callGap = tier == Tier.T1 ? 6 : 8;

        int top0 = p.y() + (tier == Tier.T1 ? 8 : 10);
        int top = top0;
        boolean roomy = g.roomy();
        // The wheel column takes a fixed fraction of the playfield width.
        int colW = (int) Math.round(w * (tier == Tier.T3 ? 0.26 : 0.25));
        // Cell width cap: a per-tier floor, otherwise a share of the height.
        int cap = switch (tier) { case T1 -> 21; case T2 -> 23; case T3 -> 30; };
        // The per-tier value is a floor: roomy panels take 10% of the height (at most 54), others
        // 11% (at most 40). Example: a roomy panel 400 high gives min(54, 40) = 40, which replaces
        // a T1 floor of 21.
        cap = Math.max(cap, Math.min(roomy ? 54 : 40, (int) (h * (roomy ? 0.10 : 0.11))));
        int lx = m + colW + 6;                   // grid's left, beside the column
        // The width is split into 14 cell shares and never drops below 8 px.
        int cw = Math.max(8, Math.min(cap, (w - m - lx - 4) / 14));
        // Space left for the three number rows: the playfield height minus the top offset, the two
        // outside rows, the call row with its gap, and an 8 px margin.
        int chMax = (h - (top - p.y()) - 2 * oh - (oh + callGap) - 8) / 3;
        // The smallest cell height at which the first fallback {2, 1, 0} passes the test below:
        // (ch + 1) / 2 >= 9 + feltChip.
        int chNeed = 2 * (6 + tier.feltChip + 3) - 1;
        // Prefer 1.8 × cw, raised to chNeed, but never above chMax and never below 12. Example: cw
        // = 20 with room to spare gives 36, unless chNeed is larger.
        int chInit = Math.max(12, Math.min(Math.max((int) (1.80 * cw), chNeed), chMax));

        // Pick the first (pad, rise, chip shrink) triple whose chip stack
        // fits in the lower half of a cell; the last one is the fallback.
        int[][] fallbacks = {{2, 1, 0}, {1, 1, 0}, {1, 0, 0}, {1, 0, 2}, {1, 0, 4}};
        // Used when no triple fits, so chip, pad and rise are always set.
        int[] face = fallbacks[fallbacks.length - 1];

        for (int[] fb : fallbacks) {
            // Half the cell height, rounded up, must hold a 4 px margin, the pad, the possibly
            // shrunk chip and three rises (the discs above the first, with MAX_DISCS = 4).
            if ((chInit + 1) / 2 >= 4 + fb[0] + tier.feltChip - fb[2] + 3 * fb[1]) { face = fb; break; }
        }
        pad = face[0]; rise = face[1]; chip = tier.feltChip - face[2];
        int e = Math.max(3, cw / 5);
        cells = new LayoutGrid(cw, cw, chInit, cw, oh, oh, 0, e);

        if (roomy) {
            // Center the grid and call row vertically in the free space.
            int block = cells.height() + callGap + oh;
            // Half of the free height goes above the block, with a 10 px allowance. The offset is
            // never negative, so a cramped panel stays at top0.
            top += Math.max(0, (h - (top0 - p.y()) - block - 10) / 2);
        }
        int free = w - m - lx;
        // Centers the grid in the width to the right of lx. It never starts left of lx.
        gx = lx + Math.max(0, (free - cells.width()) / 2);
        gy = top;
        layout = new Box(gx, gy, cells.width(), cells.height());

        int cy = layout.bottom() + callGap;
        int gap = tier == Tier.T1 ? 4 : 6;
        // Four boxes with three gaps between them. The last box stretches to layout.right() and
        // absorbs the rounding remainder. Example: width 300, gap 6 gives bw = 70, and the last
        // box is 72 wide.
        int bw = (layout.w() - 3 * gap) / 4;
        List<Box> c = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            int x = layout.x() + i * (bw + gap);
            int right = (i == 3) ? layout.right() : (x + bw);
            c.add(new Box(x, cy, right - x, oh));
        }
        calls = List.copyOf(c);

        this.column = new Box(m, p.y(), colW, h);
        // The wheel is capped by the column width and the playfield height.
        int maxD = Math.min(colW - 8, h - 64);
        int d = WHEELS[0];
        // The diameters ascend, so the last one that fits wins. If none fits, d stays at the
        // smallest even when that exceeds maxD.
        for (int c2 : (roomy ? WHEELS_ROOMY : WHEELS)) if (c2 <= maxD) d = c2;
        this.wheelD = d;
        // Uses top, which includes the roomy centering offset, so the wheel aligns with the grid's
        // top edge.
        this.wheel = new Box(m + (colW - d) / 2, top, d, d);

        // The pitch is PILL_W plus a 3 px gap. The last pill needs no gap, so 3 is added back
        // before dividing. The result is clamped to 1..4 pills per row.
        int perRow = Math.max(1, Math.min(4, (colW + 3) / PILL_PITCH_X));
        // The row's width without the trailing gap. Example: 4 pills give 4 × 26 − 3 = 101.
        int pillsW = perRow * PILL_PITCH_X - 3;
        int px = m + (colW - pillsW) / 2;
        int ly = wheel.bottom() + (tier == Tier.T1 ? 4 : 8);
        this.historyLabel = new Box(px, ly, pillsW, 9);
        List<Box> p2 = new ArrayList<>();
        int py = ly + 12;
        // Roomy panels show five rows of pills, others two.
        int rows = g.roomy() ? 5 : 2;
        for (int row = 0; row < rows; row++) {
            int y = py + row * PILL_PITCH_Y;
            // Rows that would cross 2 px above the playfield bottom are dropped whole, along with
            // all later rows.
            if (y + PILL_H > p.bottom() - 2) break;
            for (int i = 0; i < perRow; i++) {
                p2.add(new Box(px + i * PILL_PITCH_X, y, PILL_W, PILL_H));
            }
        }
        this.pills = List.copyOf(p2);
        this.numbers = new Box(gx, gy, cells.gridRight(), cells.gridBottom());
    }

    public static RouletteLayout of(TableGrid g) { return new RouletteLayout(g); }
    public static RouletteLayout of(int panelW, int panelH) { return of(TableGrid.of(panelW, panelH)); }

    // ---------- Region composers (abs) ----------

    /** The number grid's box. */
    public final Box numbers;

    /**
     * Cell geometry is relative to the grid origin, so this shifts it by (gx, gy).
     */
    private Box abs(Layout.Rect r) { return new Box(gx + r.x(), gy + r.y(), r.w(), r.h()); }

    /** A number's cell, absolute. */
    public Box cell(int n) { return abs(cells.cell(n)); }

    /** An inside spot's area is the hull of its member cells. */
    public Box area(Spot s) {
        // Outside bets have no member cells and use their slab instead.
        if (!s.type().inside()) return outside(s);
        Box b = null;
        // A spot with no numbers yields null.
        for (int n : s.numbers()) { Box c = cell(n); b = b == null ? c : hull(b, c); }
        return b;
    }

    private static Box hull(Box a, Box b) {
        int x = Math.min(a.x(), b.x()), y = Math.min(a.y(), b.y());
        return new Box(x, y, Math.max(a.right(), b.right()) - x, Math.max(a.bottom(), b.bottom()) - y);
    }

    /** The outside-bet slab, absolute. */
    public Box outside(Spot s) { return abs(cells.outsideBox(s)); }

    /** The number's text box: digit-exact width, centered in the cell. */
    public Box glyph(int n) {
        Box c = cell(n);
        // Each digit takes 6 px, minus the trailing 1 px spacing. Example: "36" is 11 px wide.
        int gw = String.valueOf(n).length() * 6 - 1;
        return new Box(c.cx() - gw / 2, c.cy() - GLYPH_H / 2, gw, GLYPH_H);
    }

    public List<Box> glyphBoxes() { return glyphs(); }

    /** Candidate regions for the banner, tried in order: below the call
     *  row, from the even-chances row down, from the dozens row down, the
     *  wheel column down, then the whole playfield. */
    public List<Box> bannerRegions() {
        // All regions stop 2 px above the playfield bottom.
        int bottom = grid.play.bottom() - 2;
        int evenTop = gy + cells.evenY(), outsideTop = gy + cells.dozenY();
        List<Box> out = new ArrayList<>(5);
        int callsBottom = calls.get(0).bottom() + 3;
        // max(0, …) keeps heights non-negative when a region starts below that bottom.
        out.add(new Box(layout.x(), callsBottom, layout.w(), Math.max(0, bottom - callsBottom)));
        out.add(new Box(layout.x(), evenTop, layout.w(), Math.max(0, bottom - evenTop)));
        out.add(new Box(layout.x(), outsideTop, layout.w(), Math.max(0, bottom - outsideTop)));
        out.add(new Box(column.x(), wheel.y(), column.w(), Math.max(0, bottom - wheel.y())));
        // The whole playfield is the last resort and is never clipped.
        out.add(grid.play);
        return out;
    }

    /** Boxes the banner must avoid: the number grid, every glyph, the wheel,
     *  the history strip and the call row. */
    public List<Box> bannerObstacles() {
        List<Box> out = new ArrayList<>(48);
        out.add(numbers);
        out.addAll(glyphs());
        out.add(wheel);
        out.add(historyLabel);
        out.addAll(pills);
        for (Box c : calls) out.add(new Box(c.x(), c.y() - 2, c.w(), c.h() + 4));   // the call row reads whole
        return out;
    }

    /** A winning cell's box, grown by one pixel on the top/left and two on
     *  the bottom/right. */
    public Box winCellPunch(int n) { Box c = cell(n); return new Box(c.x() - 1, c.y() - 1, c.w() + 3, c.h() + 3); }

    public List<Box> glyphs() {
        List<Box> out = new ArrayList<>(37);
        // One glyph per pocket, 0 to 36, indexed by number.
        for (int n = 0; n <= 36; n++) out.add(glyph(n));
        return out;
    }

    // ---------- Spots ----------

    /** The chip's center Y when the chip rests pad pixels above the box's
     *  bottom. */
    private int lowY(Box cell) { return cell.bottom() - pad - (chip + 1) / 2; }

    /**
     * Returns the chip center {x, y} for a spot. Inside bets sit on the lines shared by their
     * cells.
     */
    public int[] anchor(Spot s) {
        List<Integer> n = s.numbers();
        int a = n.get(0);
        int cw = cells.cw(), ch = cells.ch(), zw = cells.zw();
        return switch (s.type()) {
            // The zero's chip is centered on the first zw − e pixels of the zero column.
            case STRAIGHT -> { Box c = cell(a); yield a == 0 ? new int[]{gx + (zw - cells.e()) / 2, lowY(c)}
                                                         : new int[]{c.cx(), lowY(c)}; }
            case SPLIT -> { int b = n.get(1);
                // A split with 0 sits on the zero column's edge. A difference of 3 means the two
                // cells face each other across a column line, so the chip sits on that line.
                // Otherwise the chip sits on the row line at a's center.
                yield a == 0 ? new int[]{gx + zw, lowY(cell(b))}
                     : (b - a == 3 ? new int[]{gx + zw + (Layout.gridCol(a) + 1) * cw, lowY(cell(a))}
                                   : new int[]{cell(a).cx(), gy + Layout.visualRow(a) * ch});
                }
            case TRIO -> new int[]{gx + zw, gy + (n.contains(1) ? 2 * ch : ch)};
            case FIRST_FOUR -> new int[]{gx + zw, gy + 3 * ch};
            case CORNER -> new int[]{gx + zw + (Layout.gridCol(a) + 1) * cw, gy + Layout.visualRow(a) * ch};
            case STREET -> new int[]{cell(a).cx(), gy + 3 * ch};
            case SIX_LINE -> new int[]{gx + zw + (Layout.gridCol(a) + 1) * cw, gy + 3 * ch};
            default -> { Box o = outside(s);      // columns sit centered on the low line,
                         yield s.type() == BetType.COLUMN                 // other outside bets at the
                               ? new int[]{o.cx(), lowY(o)}               // slab's right end
                               : new int[]{o.right() - chip / 2 - 3, o.cy()}; }
        };
    }

    // ---------- Labels ----------

    /** Where a bet's label may print: outside slabs minus their chip zone;
     *  inside spots and columns use their whole area. */
    public Box labelArea(Spot s) {
        if (s.type().inside() || s.type() == BetType.COLUMN) return area(s);
        Box o = outside(s);
        // The label ends 2 px before the chip's left edge.
        int right = anchor(s)[0] - chip / 2 - 2;
        int h = Math.min(o.h(), 10);
        return new Box(o.x() + 1, o.cy() - h / 2,
                       Math.max(4, right - o.x() - 1), h);
    }

    /** The label areas of the outside bets other than columns. */
    public List<Box> labelAreas() {
        List<Box> out = new ArrayList<>();
        // Columns are left out because their label area is the whole slab.
        for (BetType t : List.<BetType>of(BetType.DOZEN, BetType.LOW, BetType.EVEN,
                BetType.RED, BetType.BLACK, BetType.ODD, BetType.HIGH))
            for (Spot sp : Spot.all(t)) out.add(labelArea(sp));
        return out;
    }

    // ---------- Stacks ----------

    /** The box a stack covers: the chip at the anchor, raised by rise for
     *  each extra disc up to MAX_DISCS. */
    public Box stack(Spot s, int discs) {
        int[] p = anchor(s);
        // Only discs 2 to MAX_DISCS raise the stack. Example: 6 discs with rise 1 give 3 px, and 0
        // or 1 disc gives 0.
        int up = Math.max(0, Math.min(MAX_DISCS, discs) - 1) * rise;
        return new Box(p[0] - chip / 2, p[1] - chip / 2 - up, chip, chip + up);
    }

    // ---------- Input & the shared name helpers ----------

    public Optional<Spot> hit(double x, double y) { return cells.hit(x - gx, y - gy); }

    /** The call bet whose box contains the point. */
    public Optional<Racetrack.Section> callAt(double x, double y) {
        // The i-th box maps to the i-th Section constant, so the enum's order must match the
        // left-to-right call row.
        for (int i = 0; i < calls.size(); i++) if (calls.get(i).contains(x, y)) return Optional.of(Racetrack.Section.values()[i]);
        return Optional.empty();
    }

    /** The id of a spot's element. */
    public static String spotId(Spot s) { return "felt." + s.key(); }

    /** The id of a call bet's element. */
    public static String callId(Racetrack.Section s) { return "felt.call." + s.id(); }

    // ---------- Motion targets ----------

    /** The box a spot's motion effects are clipped to: a square around the
     *  anchor for inside bets other than straight ups, otherwise the
     *  largest box centered on the anchor within the cell or slab. */
    public Box target(Spot s) {
        // The square's side is 2e − 2, centered on the anchor.
        if (s.type() != BetType.STRAIGHT && s.type().inside()) {
            int[] p = anchor(s);
            int e = cells.e();
            return new Box(p[0] - e + 1, p[1] - e + 1, 2 * e - 2, 2 * e - 2);
        }
        Box a = s.type() == BetType.STRAIGHT ? cell(s.numbers().get(0)) : outside(s);
        int[] p = anchor(s);
        // Half-extents are the distance to the nearer edge, so the box stays inside the cell or
        // slab. max(1, …) keeps it non-empty.
        int hw = Math.min(p[0] - a.x(), a.right() - p[0]);
        int hh = Math.min(p[1] - a.y(), a.bottom() - p[1]);
        return new Box(p[0] - hw, p[1] - hh, Math.max(1, 2 * hw), Math.max(1, 2 * hh));
    }

    /** Every spot, once, in a fixed order (it also indexes the spot
     *  catalog of {@link RoulettePub}). */
    public static List<Spot> allSpots() {
        // This order is the spot index in RoulettePub's encoding. Reordering or inserting types
        // changes every encoded spot id.
        List<Spot> out = new ArrayList<>();
        for (BetType t : new BetType[]{BetType.STRAIGHT, BetType.COLUMN, BetType.DOZEN, BetType.LOW,
                BetType.EVEN, BetType.RED, BetType.BLACK, BetType.ODD, BetType.HIGH,
                BetType.SPLIT, BetType.STREET, BetType.TRIO, BetType.FIRST_FOUR, BetType.SIX_LINE,
                BetType.CORNER}) out.addAll(Spot.all(t));
        return out;
    }

    // ---------- Bet tags ----------

    /** Places a w×h bet tag beside the spot's stack, trying above-right,
     *  above-left, right, left, above and below in turn. Returns the first
     *  position inside the playfield that avoids the stack, every glyph,
     *  the given boxes and the outside label areas, or empty if none does. */
    public Optional<Box> tag(Spot s, int discs, int w, int h, List<Box> avoid) {
        Box st = stack(s, discs);
        java.util.List<dev.midator.burmaldaholic.games.poker.present.LabelPlacer.Rect> hard = new java.util.ArrayList<>();
        for (Box g : glyphs()) hard.add(rect(g));
        for (Box a : avoid) hard.add(rect(a));
        for (Box a : labelAreas()) hard.add(rect(a));
        Box b = grid.play;
        // Six (x, y) candidates, tried pairwise in the order listed above.
        int[] xy = {st.right() - 2, st.y() - h + 2, st.x() - w + 2, st.y() - h + 2,
                    st.right() + 1, st.cy() - h / 2, st.x() - w - 1, st.cy() - h / 2,
                    st.cx() - w / 2, st.y() - h - 1, st.cx() - w / 2, st.bottom() + 1};
        for (int i = 0; i + 1 < xy.length; i += 2) {
            var c = new dev.midator.burmaldaholic.games.poker.present.LabelPlacer.Rect(xy[i], xy[i + 1], w, h);
            // The tag must lie wholly in the playfield and must not touch its own stack.
            if (!c.inside(rect(b)) || c.intersects(rect(st))) continue;
            boolean free = true;
            for (var o : hard) if (c.intersects(o)) { free = false; break; }
            if (free) return Optional.of(new Box(c.x(), c.y(), w, h));
        }
        return Optional.empty();
    }

    private static dev.midator.burmaldaholic.games.poker.present.LabelPlacer.Rect rect(Box b) {
        return new dev.midator.burmaldaholic.games.poker.present.LabelPlacer.Rect(b.x(), b.y(), b.w(), b.h());
    }
}
