/*
 * A cell in local right, up and forward steps; offset() rotates r and f by the facing into world x
 * and z.
 */
package dev.midator.burmaldaholic.core.table.parts;

public record LocalCell(int r, int u, int f, TablePart part) {

    public int[] offset(int fx, int fz) {
        var o = TableFootprint.cellOffset(r, f, fx, fz);
        return new int[] { o[0], u, o[1] };
    }
}
