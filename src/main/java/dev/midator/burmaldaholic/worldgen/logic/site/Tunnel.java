package dev.midator.burmaldaholic.worldgen.logic.site;

import dev.midator.burmaldaholic.worldgen.logic.Facing;
import dev.midator.burmaldaholic.worldgen.logic.Geometry;

import java.util.Arrays;

/** A straight tunnel as data: where its first cell stands, which way it
 *  runs, and the feet height of every cell along the way.
 *
 *  - `dir` is the travel direction for `cx(i)/cz(i)`.
 *  - The side axis is `dir.rotate(1)`.
 *  - Neighbouring cells differ in feet height by at most one. */
public record Tunnel(int x, int z, Facing dir, int[] feet) {

    public static final int WIDTH = 3;
    public static final int HEIGHT = 4;

    /**
     * Rejects an empty tunnel and any step of more than one block. Feet are copied, so later
     * writes to the caller's array do not reach the record.
     */
    public Tunnel {
        if (feet.length == 0) throw new IllegalArgumentException("empty tunnel");
        feet = feet.clone();
        for (int i = 1; i < feet.length; i++)
            if (Math.abs(feet[i] - feet[i - 1]) > 1)
                throw new IllegalArgumentException("step " + i + " climbs " + (feet[i] - feet[i - 1]));
    }

    public int length() {
        return feet.length;
    }

    public int feet(int i) {
        return feet[i];
    }

    /**
     * Returns a copy, so callers cannot break the step rule.
     */
    public int[] feet() {
        return feet.clone();
    }

    public int cx(int i) {
        return x + dir.dx() * i;
    }

    public int cz(int i) {
        return z + dir.dz() * i;
    }

    public Facing side() {
        return dir.rotate(1);
    }

    /** The facing of a stair at cell `i`: `dir` when the cell rises from the
     *  previous one, `dir.opposite()` when the next one drops, null when
     *  neither or both apply. */
    public Facing stair(int i) {
        // With feet 5, 6, 6, cell 1 rises and faces `dir`. With feet 5, 6, 5, cell 1 both rises
        // and drops, so it has no stair.
        boolean up = i > 0 && feet[i] > feet[i - 1];
        boolean down = i + 1 < feet.length && feet[i + 1] < feet[i];
        if (up && !down) return dir;
        if (down && !up) return dir.opposite();
        return null;
    }

    /** Bounds of the whole tunnel, two blocks to either side of its centre
     *  line, from two below the lowest feet to {@link #HEIGHT} above the
     *  highest. */
    public Geometry.Box box() {
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int f : feet) {
            lo = Math.min(lo, f);
            hi = Math.max(hi, f);
        }
        Facing s = side();
        // Spans two blocks to each side of the centre line, from the first cell to the last. min
        // and max are taken because `dir` may run toward negative coordinates.
        int ax = x - 2 * Math.abs(s.dx()), az = z - 2 * Math.abs(s.dz());
        int bx = cx(feet.length - 1) + 2 * Math.abs(s.dx()), bz = cz(feet.length - 1) + 2 * Math.abs(s.dz());
        return new Geometry.Box(Math.min(ax, bx), lo - 2, Math.min(az, bz),
                Math.max(ax, bx), hi + HEIGHT, Math.max(az, bz));
    }

    /** The walkable space of cells `from` to `to`, inclusive: one block to
     *  either side, from the feet up to head height. */
    public Geometry.Box walkBox(int from, int to) {
        int lo = Integer.MAX_VALUE, hi = Integer.MIN_VALUE;
        for (int i = from; i <= to; i++) {
            lo = Math.min(lo, feet[i]);
            hi = Math.max(hi, feet[i]);
        }
        Facing s = side();
        int ax = cx(from) - Math.abs(s.dx()), az = cz(from) - Math.abs(s.dz());
        int bx = cx(to) + Math.abs(s.dx()), bz = cz(to) + Math.abs(s.dz());
        // The top is hi + HEIGHT - 1, so the box holds HEIGHT blocks from the highest feet. from
        // and to must be valid cell indexes.
        return new Geometry.Box(Math.min(ax, bx), lo, Math.min(az, bz),
                Math.max(ax, bx), hi + HEIGHT - 1, Math.max(az, bz));
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof Tunnel t && t.x == x && t.z == z && t.dir == dir && Arrays.equals(t.feet, feet);
    }

    @Override
    public int hashCode() {
        // Hashes the feet contents, matching equals.
        return (31 * (31 * x + z) + dir.hashCode()) * 31 + Arrays.hashCode(feet);
    }

    @Override
    public String toString() {
        return "Tunnel[" + x + "," + z + " " + dir + " feet=" + Arrays.toString(feet) + "]";
    }
}
