package dev.midator.burmaldaholic.games.poker.present;

/** Label placement on the felt: the integer rectangles candidate label spots are tested as. */
public final class LabelPlacer {

    private LabelPlacer() {}

    /** A rectangle; right and bottom edges are exclusive. */
    public record Rect(int x, int y, int w, int h) {
        /** Whether the two share area; touching edges do not count. */
        public boolean intersects(Rect o) {
            return x < o.x + o.w && o.x < x + w && y < o.y + o.h && o.y < y + h;
        }

        /** Whether this lies wholly within {@code o}. */
        public boolean inside(Rect o) {
            return x >= o.x && y >= o.y && x + w <= o.x + o.w && y + h <= o.y + o.h;
        }
    }
}
