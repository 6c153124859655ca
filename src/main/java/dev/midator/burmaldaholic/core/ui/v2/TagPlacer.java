package dev.midator.burmaldaholic.core.ui.v2;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds free space for tags, deterministically. Each request tries its variants in
 * order, first keeping clear of the soft boxes, then ignoring them; if none is free it
 * drifts in rings around its primary spot. Placed tags never overlap each other.
 */
public final class TagPlacer {

    private TagPlacer() {}
    /** Largest drift radius tried after every declared variant fails (px). */
    public static final int SEARCH = 72;

    /**
     * What a request with no free spot gets:
     *
     * <ul>
     *   <li>{@link #STRICT} — {@link Box#EMPTY}; the caller drops that request.</li>
     *   <li>{@link #BEST_EFFORT} — the variant overlapping the hard boxes least (the
     *       primary spot when the request has no variants).</li>
     * </ul>
     */
    public enum Mode { STRICT, BEST_EFFORT }

    /** One request: the size every variant shares, then the variants as x,y pairs in priority order. */
    public record Request(int w, int h, int... xy) {}

    /** Place every request in order, {@link Mode#STRICT}. */
    public static List<Box> place(List<Box> avoid, List<Box> strip, Box inside, List<Request> reqs) {
        return place(avoid, strip, inside, reqs, Mode.STRICT);
    }

    public static List<Box> place(List<Box> avoid, List<Box> strip, Box inside, List<Request> reqs, Mode mode) {
        // Failed STRICT requests stay in the list as Box.EMPTY, so index i still matches request
        // i.
        List<Box> placed = new ArrayList<>(reqs.size()); // same order as the requests
        List<Box> taken = new ArrayList<>();
        for (Request r : reqs) {
            Box b = placeOne(avoid, strip, inside, taken, r, mode);
            placed.add(b);
            // Empty boxes are never added to taken, so they block nothing.
            if (!b.isEmpty()) taken.add(b);
        }
        return placed;
    }

    private static Box placeOne(List<Box> avoid, List<Box> strip, Box inside, List<Box> taken,
                                Request r, Mode mode) {
        var xy = r.xy();
        // The first pass keeps clear of the soft boxes; the second allows them.
        for (int pass = 0; pass < 2; pass++) {
            // A trailing odd value in xy is ignored.
            for (int i = 0; i + 1 < xy.length; i += 2) {
                Box c = new Box(xy[i], xy[i + 1], r.w(), r.h());
                if (free(c, avoid, pass == 0 ? strip : List.of(), inside, taken)) return c;
            }
        }
        // Drift: rings 2px apart around the primary spot; the nearest free box wins,
        // vertical moves weighted double.
        int ax = xy.length >= 2 ? xy[0] : inside.x();
        int ay = xy.length >= 2 ? xy[1] : inside.y();
        // Each ring is the square at Chebyshev distance rad, sampled every 2px. Rad 2 gives 8
        // candidates. Soft boxes are ignored while drifting.
        for (int rad = 2; rad <= SEARCH; rad += 2) {
            Box best = null;
            int bestD = Integer.MAX_VALUE;
            for (int dx = -rad; dx <= rad; dx += 2)
                for (int dy = -rad; dy <= rad; dy += 2) {
                    if (Math.max(Math.abs(dx), Math.abs(dy)) != rad) continue; // ring only
                    Box c = new Box(ax + dx, ay + dy, r.w(), r.h());
                    if (!free(c, avoid, List.of(), inside, taken)) continue;
                    // A 2px sideways move scores 4 and a 2px vertical move scores 8. Ties keep the
                    // first candidate found, with the smallest dx first.
                    int d = dx * dx + 2 * dy * dy;
                    if (d < bestD) { bestD = d; best = c; }
                }
            if (best != null) return best;
        }
        if (mode == Mode.STRICT) return Box.EMPTY;
        // BEST_EFFORT: the variant with the least overlap against the hard boxes.
        Box best = new Box(ax, ay, r.w(), r.h());
        long bestOverlapTotal = Long.MAX_VALUE;
        for (int i = 0; i + 1 < xy.length; i += 2) {
            Box c = new Box(xy[i], xy[i + 1], r.w(), r.h());
            long total = 0;
            for (Box a : avoid) total += overlap(c, a);
            if (total < bestOverlapTotal) { bestOverlapTotal = total; best = c; }
        }
        return best;
    }

    /** Intersection area (0 when the boxes only touch edges or are disjoint). */
    static long overlap(Box a, Box b) {
        int ix = Math.min(a.right(), b.right()) - Math.max(a.x(), b.x());
        int iy = Math.min(a.bottom(), b.bottom()) - Math.max(a.y(), b.y());
        // The area is a long so that large boxes cannot overflow int.
        return (ix > 0 && iy > 0) ? (long) ix * iy : 0;
    }

    private static boolean free(Box c, List<Box> avoid, List<Box> softAvoid,
                                Box inside, List<Box> taken) {
        if (!c.inside(inside)) return false;
        for (Box a : avoid) if (c.intersects(a)) return false;
        for (Box a : softAvoid) if (c.intersects(a)) return false;
        for (Box t : taken) if (c.intersects(t)) return false;
        return true;
    }
}
