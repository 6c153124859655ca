package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.Optional;

/**
 * Layout geometry in pixels, relative to its top-left corner: the zero cell {@code zw} wide, the
 * number cells {@code cw x ch}, the column bets {@code colW} wide, the dozen and even-chance rows
 * {@code dozenH} and {@code evenH} high, {@code gap} below the numbers. Within {@code e} of a
 * line between numbers a chip or click takes the split, street, corner or line bet there.
 */
public record LayoutGrid(int zw, int cw, int ch, int colW, int dozenH, int evenH, int gap, int e) {

    /** Right edge of the number grid. */
    public int gridRight() { return zw + 12 * cw; }

    public int gridBottom() { return 3 * ch; }

    public int dozenY() { return gridBottom() + gap; }

    public int evenY() { return dozenY() + dozenH; }

    /** Everything, the closing rule of the column bets included. */
    public int width() { return gridRight() + colW + 1; }

    public int height() { return evenY() + evenH; }

    public Layout.Rect cell(int n) {
        if (n == 0) return new Layout.Rect(0, 0, zw, gridBottom());
        return new Layout.Rect(zw + Layout.gridCol(n) * cw, Layout.visualRow(n) * ch, cw, ch);
    }

    /** The box of an outside bet. */
    public Layout.Rect outsideBox(Spot s) {
        return switch (s.type()) {
            case COLUMN -> new Layout.Rect(gridRight(), Layout.visualRow(s.index()) * ch, colW, ch);
            case DOZEN -> new Layout.Rect(zw + (s.index() - 1) * 4 * cw, dozenY(), 4 * cw, dozenH);
            default -> {
                if (s.type().inside()) throw new IllegalArgumentException("inside bet " + s.key());
                yield new Layout.Rect(zw + Layout.EVEN_ROW.indexOf(s.type()) * 2 * cw, evenY(), 2 * cw, evenH);
            }
        };
    }

    /** Where a spot's chips sit: a cell's or box's centre, or the point on the lines the bet straddles. */
    public int[] center(Spot s) {
        var n = s.numbers();
        int a = n.get(0);
        return switch (s.type()) {
            case STRAIGHT -> {
                Layout.Rect c = cell(a);
                yield new int[] {a == 0 ? (zw - e) / 2 : c.x() + cw / 2, c.y() + c.h() / 2};
            }
            case SPLIT -> a == 0 ? new int[] {zw, cell(n.get(1)).y() + ch / 2}
                    : n.get(1) - a == 3 ? new int[] {lineX(a), cell(a).y() + ch / 2}
                    : new int[] {cell(a).x() + cw / 2, Layout.visualRow(a) * ch};
            case TRIO -> new int[] {zw, n.contains(1) ? 2 * ch : ch};
            case FIRST_FOUR -> new int[] {zw, gridBottom()};
            case CORNER -> new int[] {lineX(a), Layout.visualRow(a) * ch};
            case STREET -> new int[] {cell(a).x() + cw / 2, gridBottom()};
            case SIX_LINE -> new int[] {lineX(a), gridBottom()};
            default -> {
                Layout.Rect o = outsideBox(s);
                yield new int[] {o.x() + o.w() / 2, o.y() + o.h() / 2};
            }
        };
    }

    /** The line right of {@code n}'s column. */
    private int lineX(int n) { return zw + (Layout.gridCol(n) + 1) * cw; }

    /** The spot under a point, lines within {@code e} taking the bets across them. */
    public Optional<Spot> hit(double x, double y) {
        if (x < 0 || y < 0 || x >= width() || y >= height()) return Optional.empty();
        int row = (int) Math.floor(y / ch);
        int hLine = (int) Math.round(y / ch);                  // nearest row line, 0-3
        boolean nearH = Math.abs(y - hLine * ch) < e;
        int vLine = (int) Math.round((x - zw) / cw);            // nearest column line, 0 = zero's edge
        boolean nearV = Math.abs(x - zw - vLine * cw) < e && vLine <= 11;
        if (x >= gridRight()) return y < gridBottom() ? outside(BetType.COLUMN, 3 - row) : Optional.empty();
        if (y >= gridBottom() && !(nearH && hLine == 3 && x >= zw - e)) {
            if (x < zw || y < dozenY()) return Optional.empty();
            int col = (int) ((x - zw) / cw);
            return y < evenY() ? outside(BetType.DOZEN, col / 4 + 1)
                    : outside(Layout.EVEN_ROW.get(col / 2), 0);
        }
        if (nearV && vLine == 0) {                             // along zero's edge
            if (nearH && hLine == 3) return spot(BetType.FIRST_FOUR, 0, 1, 2, 3);
            if (nearH && hLine == 2) return spot(BetType.TRIO, 0, 1, 2);
            if (nearH && hLine == 1) return spot(BetType.TRIO, 0, 2, 3);
            return spot(BetType.SPLIT, 0, Layout.numberAt(0, row));
        }
        if (x < zw) return spot(BetType.STRAIGHT, 0);
        int col = (int) ((x - zw) / cw);
        if (nearV) {                                           // between two columns
            int left = vLine - 1;
            if (nearH && hLine == 3) return spot(BetType.SIX_LINE, 3 * left + 1, 3 * left + 2, 3 * left + 3,
                    3 * left + 4, 3 * left + 5, 3 * left + 6);
            if (nearH && hLine > 0) {
                int lo = Layout.numberAt(left, hLine);
                return spot(BetType.CORNER, lo, lo + 1, lo + 3, lo + 4);
            }
            int n = Layout.numberAt(left, row);
            return spot(BetType.SPLIT, n, n + 3);
        }
        if (nearH && hLine == 3) return spot(BetType.STREET, 3 * col + 1, 3 * col + 2, 3 * col + 3);
        if (nearH && hLine > 0) {
            int lo = Layout.numberAt(col, hLine);
            return spot(BetType.SPLIT, lo, lo + 1);
        }
        return spot(BetType.STRAIGHT, Layout.numberAt(col, row));
    }

    private static Optional<Spot> spot(BetType t, Integer... n) { return Optional.of(Spot.of(t, java.util.List.of(n))); }

    private static Optional<Spot> outside(BetType t, int i) { return Optional.of(Spot.of(t, Spot.outsideNumbers(t, i))); }
}
