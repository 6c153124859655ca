package dev.midator.burmaldaholic.core.ui.v2.board;

import java.util.List;

import org.jspecify.annotations.Nullable;

/**
 * Non-overlapping placement of value plates. Each plate starts at its anchor, may be shifted
 * sideways by a fraction of its width, and is pushed down past obstacles and already placed
 * plates. Plates that end up far from their anchor are flagged for a leader line.
 */
public final class PlateLayout {
    public static final float LEADER                    = 0.18f;
    /**
     * Order matters: the first free entry wins and near-ties keep the lower index, so no shift is
     * preferred, then right before left. Indices are stored in shift[], so reordering changes
     * remembered choices.
     */
    private static final float[] SHIFTS                 = {0f, 0.25f, -0.25f, 0.5f, -0.5f};

    private PlateLayout() {}

    /**
     * Placement with a single full-width obstacle whose top is {@code contentTop} and no
     * remembered shifts.
     */
    public static void place(float[] anchorU, float[] anchorV, float[] width, float[] height,
            int[] order, float contentTop, float gap,
            float[] outU, float[] outV, boolean[] leader) {
        // The obstacle spans every u, so each plate's floor is at least contentTop + gap.
        place(anchorU, anchorV, width, height, order,
                new float[] { Float.NEGATIVE_INFINITY }, new float[] { Float.POSITIVE_INFINITY },
                new float[] { contentTop }, 1, gap, null, outU, outV, leader);
    }

    /**
     * Placement of every plate in {@code order}, with fresh scratch buffers.
     *
     * <p>For each plate every horizontal shift is tried; its floor is the anchor or the top of
     * any obstacle it overlaps horizontally, then it is pushed below overlapping placed plates.
     * The previous shift is kept if still free, else the first free shift, else the lowest one
     * (ties within 0.02 keep the previous shift). {@code shift}, when given, is read as the
     * previous choice and updated with the new one.
     */
    public static void place(float[] anchorU, float[] anchorV, float[] width, float[] height,
            int[] order, float[] obsU0, float[] obsU1, float[] obsTop, int obsCount,
            float gap, int @Nullable [] shift, float[] outU, float[] outV, boolean[] leader) {
        place(anchorU, anchorV, width, height, order, order.length, obsU0, obsU1, obsTop,
                obsCount, gap, shift, outU, outV, leader, new Scratch(order.length));
    }

    /** Reusable buffers for the per-shift candidates and the placed plates. */
    public static final class Scratch {
        /**
         * Must hold at least n entries, because every placed plate is stored.
         */
        final int[] placed;
        final float[] candidateV = new float[SHIFTS.length];
        final boolean[] candidateFree = new boolean[SHIFTS.length];
        public Scratch(int maxPlates) { placed = new int[maxPlates]; }
    }

    /**
     * Plates are placed in order and never moved again, so earlier plates get first choice. Output
     * arrays are indexed by plate id, and only ids in the first n entries of order are written.
     */
    public static void place(float[] anchorU, float[] anchorV, float[] width, float[] height,
            int[] order, int n, float[] obsU0, float[] obsU1, float[] obsTop, int obsCount,
            float gap, int @Nullable [] shift, float[] outU, float[] outV, boolean[] leader, Scratch sc) {
        int[] placed = sc.placed;
        float[] candidateV = sc.candidateV;
        boolean[] candidateFree = sc.candidateFree;
        int count = 0;
        for (int oi = 0; oi < n; oi++) {
            int i = order[oi];
            int prev = shift == null ? -1 : shift[i];
            for (int si = 0; si < SHIFTS.length; si++) {
                float u = anchorU[i] + SHIFTS[si] * width[i];
                float floor = anchorV[i];
                for (int k = 0; k < obsCount; k++) {
                    // Obstacles are horizontal spans only: any obstacle within gap sideways raises
                    // the floor, whatever its own height.
                    if (obsU1[k] > u - width[i] / 2f - gap && obsU0[k] < u + width[i] / 2f + gap) {
                        floor = Math.max(floor, obsTop[k] + gap);
                    }
                }
                float v = floor;
                // Each pass drops v below every plate it hit, and v only grows, so each pass
                // clears at least one more plate. That is why count + 1 passes always suffice.
                for (int pass = 0; pass <= count; pass++) {                      // downward only
                    float hitTop = Float.NEGATIVE_INFINITY;
                    for (int k = 0; k < count; k++) {
                        int j = placed[k];
                        if (overlaps(u, v, width[i], height[i], outU[j], outV[j], width[j], height[j], gap)) {
                            hitTop = Math.max(hitTop, outV[j] + height[j]);
                        }
                    }
                    if (hitTop == Float.NEGATIVE_INFINITY) break;
                    v = hitTop + gap;
                }
                candidateV[si] = v;
                // Free means no placed plate pushed the plate, or pushed it by at most 1e-4. Being
                // held down by an obstacle still counts as free.
                candidateFree[si] = v <= floor + 1e-4f;
            }
            int best = -1;
            // Keeping the previous shift while it is free stops a plate from hopping between
            // equally good shifts across calls.
            if (prev >= 0 && prev < SHIFTS.length && candidateFree[prev]) best = prev;
            for (int si = 0; best < 0 && si < SHIFTS.length; si++) if (candidateFree[si]) best = si;
            if (best < 0) {
                best = 0;
                // A later shift must be lower by more than 0.02 to win, so 1.00 at index 0 beats
                // 0.99 at index 1.
                for (int si = 1; si < SHIFTS.length; si++) if (candidateV[si] < candidateV[best] - 0.02F) best = si;
                if (prev >= 0 && prev < SHIFTS.length && Math.abs(candidateV[prev] - candidateV[best]) <= 0.02F) best = prev;
            }
            float bestU = anchorU[i] + SHIFTS[best] * width[i];
            float bestV = candidateV[best];
            if (shift != null) {
                shift[i] = best;
            }
            outU[i] = bestU;
            outV[i] = bestV;
            float du = bestU - anchorU[i];
            float dv = bestV - anchorV[i];
            // Comparing squared distances avoids a square root. With du 0.1 and dv 0.15 the sum is
            // 0.0325, above 0.0324, so the plate is flagged.
            leader[i] = du * du + dv * dv > LEADER * LEADER;
            placed[count++] = i;
        }
    }

    /**
     * u is a center, and v is a top edge with the plate spanning v to v + h. Plates exactly gap
     * apart do not overlap.
     */
    static boolean overlaps(float u1, float v1, float w1, float h1, float u2, float v2, float w2, float h2, float gap) {
        return Math.abs(u1 - u2) < (w1 + w2) / 2f + gap && v1 < v2 + h2 + gap && v2 < v1 + h1 + gap;
    }

    /**
     * The plate rectangles one table contributes to the cross-table cull, plus fixed rectangles
     * that are always claimed.
     */
    public static final class TablePlates {
        /**
         * add() silently drops plates past this count.
         */
        public static final int MAX = 16;
        public static final int MAX_FIXED = 2;
        public long key;                             // tiebreak in the sort order
        public double rank;                          // primary sort key
        public int count;
        public final int[] ids = new int[MAX];
        /**
         * Four floats per plate, in the order x0, y0, x1, y1.
         */
        public final float[] rects = new float[MAX * 4];
        public final boolean[] shown = new boolean[MAX];
        public final float[] fixed = new float[MAX_FIXED * 4];
        public int fixedCount;

        public void clear() { count = 0; fixedCount = 0; }

        public void add(int id, float x0, float y0, float x1, float y1, boolean wasShown) {
            if (count >= MAX) return;
            ids[count] = id;
            int k = count * 4;
            rects[k] = x0; rects[k + 1] = y0; rects[k + 2] = x1; rects[k + 3] = y1;
            shown[count++] = wasShown;
        }

        /** Obstacle that is always claimed and never culled. */
        public void addFixed(float x0, float y0, float x1, float y1) {
            if (fixedCount >= MAX_FIXED) return;
            int k = fixedCount++ * 4;
            fixed[k] = x0; fixed[k + 1] = y0; fixed[k + 2] = x1; fixed[k + 3] = y1;
        }

        public boolean shown(int id, boolean dflt) {
            for (int i = 0; i < count; i++) if (ids[i] == id) return shown[i];
            return dflt;
        }
    }

    /**
     * Cross-table cull: tables are sorted by rank, then key, and claim their plate rectangles in
     * that order. A plate overlapping an already claimed rectangle is hidden. Plates that were
     * hidden need {@code margin} of extra clearance from other tables' rectangles before they
     * show again. Fixed rectangles are claimed after each table's plates regardless of overlap.
     */
    public static void resolveGlobal(List<TablePlates> tables, float margin) {
        // Sorts the caller's list in place, and lower rank claims first.
        tables.sort((a, b) -> a.rank != b.rank ? Double.compare(a.rank, b.rank) : Long.compare(a.key, b.key));
        int total = 0;
        for (TablePlates t : tables) total += t.count + t.fixedCount;
        float[] occ = new float[4 * Math.max(1, total)];
        int[] owner = new int[Math.max(1, total)];   // table index that claimed the slot
        int n = 0;
        for (int ti = 0; ti < tables.size(); ti++) {
            TablePlates t = tables.get(ti);
            for (int i = 0; i < t.count; i++) {
                int k = i * 4;
                boolean free = true;
                for (int j = 0; j < n && free; j++) {
                    int o = j * 4;
                    // The margin applies only to a hidden plate tested against another table's
                    // rectangle, so a plate near an edge does not flicker back. Edges that merely
                    // touch never overlap.
                    float m = (t.shown[i] || owner[j] == ti) ? 0f : margin;
                    if (t.rects[k] - m < occ[o + 2] && occ[o] < t.rects[k + 2] + m
                            && t.rects[k + 1] - m < occ[o + 3] && occ[o + 1] < t.rects[k + 3] + m) {
                        free = false;
                    }
                }
                // The result overwrites shown, so the next call reads it as the previous state.
                t.shown[i] = free;
                if (free) {
                    // Hidden plates claim nothing and never block later tables.
                    System.arraycopy(t.rects, k, occ, n * 4, 4);
                    owner[n++] = ti;
                }
            }
            // These are claimed after this table's plates, so they block only later tables'
            // plates.
            for (int f = 0; f < t.fixedCount; f++) {
                System.arraycopy(t.fixed, f * 4, occ, n * 4, 4);
                owner[n++] = ti;
            }
        }
    }
}
