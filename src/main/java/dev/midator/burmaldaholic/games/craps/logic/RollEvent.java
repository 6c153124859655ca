package dev.midator.burmaldaholic.games.craps.logic;

/** One roll of the two dice against the table's point: what it did to the line. */
public record RollEvent(int d1, int d2, int pointBefore, int pointAfter, Kind kind) {

    /** What a roll means for the pass line; {@link #ordinal()} is its wire form. */
    public enum Kind {
        /** A point roll that neither makes the point nor sevens out, or a come-out that neither wins nor loses. */
        ROLL,
        /** 7 or 11 on the come-out. */
        NATURAL,
        /** 2, 3 or 12 on the come-out. */
        CRAPS,
        /** 4, 5, 6, 8, 9 or 10 on the come-out: the puck goes on. */
        POINT_SET,
        /** The point again before a 7. */
        POINT_MADE,
        /** A 7 while a point is on. */
        SEVEN_OUT
    }

    public int total() { return d1 + d2; }

    /** The roll {@code d1}+{@code d2} with the puck on {@code point} (0 = off). */
    public static RollEvent of(int d1, int d2, int point) {
        int t = d1 + d2;
        if (point == 0) {
            if (t == 7 || t == 11) return new RollEvent(d1, d2, 0, 0, Kind.NATURAL);
            if (t == 2 || t == 3 || t == 12) return new RollEvent(d1, d2, 0, 0, Kind.CRAPS);
            return new RollEvent(d1, d2, 0, t, Kind.POINT_SET);
        }
        if (t == point) return new RollEvent(d1, d2, point, 0, Kind.POINT_MADE);
        if (t == 7) return new RollEvent(d1, d2, point, 0, Kind.SEVEN_OUT);
        return new RollEvent(d1, d2, point, point, Kind.ROLL);
    }
}
