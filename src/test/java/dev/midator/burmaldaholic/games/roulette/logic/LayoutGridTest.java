/*
 * Checks the mapping between the printed roulette table and pixel geometry. Every spot's own
 * centre is tested against the hit test, numbered cells are tested against their rectangles, and
 * probe points on borders and in outside boxes are tested against the bets they pick. The fixed
 * grid is shared by all three tests.
 */
package dev.midator.burmaldaholic.games.roulette.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.List;
import java.util.Optional;

import org.junit.jupiter.api.Test;

class LayoutGridTest {
    private static final LayoutGrid G = new LayoutGrid(20, 20, 36, 20, 14, 14, 0, 4);

    @Test
    void everySpotIsHitAtItsOwnCenter() {
        for (BetType t : BetType.values()) for (Spot s : Spot.all(t)) {
            int[] c = G.center(s);
            // The centre comes back as whole coordinates, so each probe sits half a unit past it;
            // the key names the spot in a failure.
            assertEquals(Optional.of(s), G.hit(c[0] + 0.5, c[1] + 0.5), s.key());
        }
    }

    @Test
    void cellsFollowThePrintedTable() {
        // Number 1 sits at y 72 and 3 at y 0, so the 3-6-…-36 row is on top; zero spans all three
        // 36-high rows (108) at x 0.
        assertEquals(new Layout.Rect(20, 72, 20, 36), G.cell(1));
        assertEquals(new Layout.Rect(20, 0, 20, 36), G.cell(3));
        assertEquals(new Layout.Rect(240, 0, 20, 36), G.cell(36));
        assertEquals(new Layout.Rect(0, 0, 20, 108), G.cell(0));
        assertEquals(281, G.width());
        assertEquals(136, G.height());
        for (int n = 1; n <= 36; n++) {
            Layout.Rect r = G.cell(n);
            // numberAt must invert gridCol and visualRow for every number, and each cell's
            // midpoint must hit its straight bet.
            assertEquals(n, Layout.numberAt(Layout.gridCol(n), Layout.visualRow(n)));
            assertEquals(Optional.of(Spot.of(BetType.STRAIGHT, List.of(n))), G.hit(r.x() + r.w() / 2.0, r.y() + r.h() / 2.0));
        }
    }

    @Test
    void linesAndOutsideBoxesTakeTheirBets() {
        // Points on a shared border hit the inside bet: (30, 72) lies on the line between cell 2
        // (y 36–72) and cell 1 (y 72–108), giving split_1_2.
        assertEquals("split_1_2", G.hit(30, 72).orElseThrow().key());
        assertEquals("split_2_5", G.hit(41, 54).orElseThrow().key());
        // (39, 73) is next to x 40, y 72, where cells 1, 2, 4 and 5 meet, so it picks the corner.
        assertEquals("corner_1_2_4_5", G.hit(39, 73).orElseThrow().key());
        assertEquals("street_4_5_6", G.hit(50, 107).orElseThrow().key());
        assertEquals("six_line_4_5_6_7_8_9", G.hit(61, 109).orElseThrow().key());
        assertEquals("split_0_3", G.hit(21, 10).orElseThrow().key());
        assertEquals("trio_0_1_2", G.hit(19, 71).orElseThrow().key());
        assertEquals("first_four_0_1_2_3", G.hit(20, 108).orElseThrow().key());
        assertEquals("straight_0", G.hit(5, 60).orElseThrow().key());
        assertEquals("column_3", G.hit(265, 5).orElseThrow().key());
        assertEquals("column_1", G.hit(265, 100).orElseThrow().key());
        assertEquals("dozen_2", G.hit(100, 115).orElseThrow().key());
        assertEquals("red", G.hit(110, 130).orElseThrow().key());
        assertEquals("high", G.hit(250, 130).orElseThrow().key());
        // Points beside the dozens row under zero and past the columns, and any point left of the
        // table, hit nothing.
        assertEquals(Optional.empty(), G.hit(5, 120));
        assertEquals(Optional.empty(), G.hit(270, 120));
        assertEquals(Optional.empty(), G.hit(-1, 5));
        for (BetType t : Layout.EVEN_ROW) {
            Spot s = Spot.all(t).get(0);
            Layout.Rect b = G.outsideBox(s);
            // Each even-money box is probed one unit inside its bottom-left corner, so its edge
            // still belongs to it.
            assertEquals(Optional.of(s), G.hit(b.x() + 1, b.y() + b.h() - 1), s.key());
        }
    }
}
