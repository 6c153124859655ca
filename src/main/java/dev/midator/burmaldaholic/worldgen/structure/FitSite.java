package dev.midator.burmaldaholic.worldgen.structure;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Where {@link CasinoStructure} samples the terrain under a casino: footprint boxes, the throat of the start piece
 * (the ground in front of its door, which sets the floor level), the sample points over both, and the sample rows
 * a volume probe can read at once.
 */
public final class FitSite {
    /** Columns either side of the door's centre that make up the throat. */
    static final int THROAT_HALF = 2;

    private FitSite() {}

    /** A footprint, inclusive, in x and z. */
    public record Box(int minX, int minZ, int maxX, int maxZ) {}

    /** {@code n} sample columns {@code spacing} apart from {@code (x0, z0)}, along x or along z. */
    public record Line(int x0, int z0, boolean alongX, int spacing, int n) {}

    /** Local {@code (x, z)} turned clockwise {@code turns} times about the template corner at {@code (ox, oz)}. */
    private static int[] turn(int ox, int oz, int x, int z, int turns) {
        // floorMod keeps negative and large turn counts in 0..3, so -1 turns acts as 3 and 5 turns
        // as 1.
        return switch (Math.floorMod(turns, 4)) {
            case 1 -> new int[] {ox - z, oz + x};
            case 2 -> new int[] {ox - x, oz - z};
            case 3 -> new int[] {ox + z, oz - x};
            default -> new int[] {ox + x, oz + z};
        };
    }

    /** The footprint of an {@code sx} by {@code sz} template at corner {@code (ox, oz)}, turned. */
    public static Box templateBox(int ox, int oz, int sx, int sz, int turns) {
        // A quarter turn maps the template onto another box, so two opposite corners are enough.
        // Min and max sort them, since a turn can put either corner first. For sx 5 and sz 3 with
        // one turn at (0, 0), the corners (0, 0) and (-2, 4) give Box(-2, 0, 0, 4).
        int[] a = turn(ox, oz, 0, 0, turns), b = turn(ox, oz, sx - 1, sz - 1, turns);
        return new Box(Math.min(a[0], b[0]), Math.min(a[1], b[1]), Math.max(a[0], b[0]), Math.max(a[1], b[1]));
    }

    /** The throat: the columns along the middle of the template's front (south) edge, turned. */
    public static List<int[]> throat(int ox, int oz, int sx, int sz, int turns) {
        List<int[]> out = new ArrayList<>();
        // Even widths lean west of centre: sx 10 gives mid 4 and columns 2 to 6. For sx 3 the
        // range is clamped to columns 0 to 2.
        int mid = (sx - 1) / 2;
        for (int x = Math.max(0, mid - THROAT_HALF); x <= Math.min(sx - 1, mid + THROAT_HALF); x++) out.add(turn(ox, oz, x, sz - 1, turns));
        return out;
    }

    /** Sample columns every {@code step} blocks over each box (its far edges included), then the throat's; no repeats. */
    public static List<int[]> points(List<Box> boxes, List<int[]> throat, int step) {
        // Insertion order is kept and the first array seen for a column wins, so a column shared
        // by boxes and the throat is sampled once.
        Map<Long, int[]> out = new LinkedHashMap<>();
        for (Box b : boxes)
            for (int x : ticks(b.minX(), b.maxX(), step))
                for (int z : ticks(b.minZ(), b.maxZ(), step)) out.putIfAbsent(key(x, z), new int[] {x, z});
        for (int[] t : throat) out.putIfAbsent(key(t[0], t[1]), t);
        return new ArrayList<>(out.values());
    }

    /** The sample rows of {@link #points} over each box, one along x per sampled z. */
    public static List<Line> lines(List<Box> boxes, int step) {
        List<Line> out = new ArrayList<>();
        for (Box b : boxes) {
            List<Integer> xs = ticks(b.minX(), b.maxX(), step);
            // When the width is a multiple of step, the last tick lies on the grid and one line
            // covers the row. Otherwise maxX is off the grid and gets a line of its own. For minX
            // 0, maxX 10 and step 4, the ticks 0, 4, 8, 10 become a line of 3 from 0 and a line of
            // 1 at 10.
            boolean even = (b.maxX() - b.minX()) % step == 0;
            for (int z : ticks(b.minZ(), b.maxZ(), step)) {
                if (even) {
                    out.add(new Line(b.minX(), z, true, step, xs.size()));
                } else {
                    out.add(new Line(b.minX(), z, true, step, xs.size() - 1));
                    out.add(new Line(b.maxX(), z, true, step, 1));
                }
            }
        }
        return out;
    }

    /** {@code from}, every {@code step} after it up to {@code to}, and {@code to} itself. */
    private static List<Integer> ticks(int from, int to, int step) {
        List<Integer> out = new ArrayList<>();
        // Step must be positive. A box one column wide, or a from past to, yields only to.
        for (int v = from; v < to; v += step) out.add(v);
        out.add(to);
        return out;
    }

    private static long key(int x, int z) {
        // x fills the high 32 bits and z the low 32; the mask stops a negative z from
        // sign-extending over x.
        return ((long) x << 32) ^ (z & 0xffffffffL);
    }
}
