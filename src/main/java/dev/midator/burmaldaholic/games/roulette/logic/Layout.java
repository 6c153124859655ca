package dev.midator.burmaldaholic.games.roulette.logic;

import java.util.List;

/**
 * The single-zero table as printed: zero on the left, 1-36 in twelve columns of three with 3, 6,
 * ... on the top row, column bets at the right end of the rows, dozens and the even chances below.
 */
public final class Layout {

    /** An integer rectangle relative to the grid's top-left corner. */
    public record Rect(int x, int y, int w, int h) {
        public boolean contains(int px, int py) { return px >= x && px < x + w && py >= y && py < y + h; }
    }

    /** The even-chance boxes, left to right. */
    public static final List<BetType> EVEN_ROW = List.of(BetType.LOW, BetType.EVEN, BetType.RED,
            BetType.BLACK, BetType.ODD, BetType.HIGH);

    private Layout() {}

    /** A number's column, 0-11 from the left. */
    public static int gridCol(int n) { return (n - 1) / 3; }

    /** A number's row on the table, 0 on top (3, 6, ...) to 2 at the bottom (1, 4, ...). */
    public static int visualRow(int n) { return 2 - (n - 1) % 3; }

    /** The number in a grid column and row. */
    public static int numberAt(int col, int row) { return 3 * col + 3 - row; }
}
