package dev.midator.burmaldaholic.client.table.cards;

import dev.midator.burmaldaholic.core.anim.sync.LateFlight;

import java.util.Arrays;

/**
 * Per-round store of deal anchors: the moment each dealt card key was first seen.
 * Cards that had already landed when first seen (on the first frame, or long ago)
 * get no anchor, so history is not replayed.
 */
public final class DealAnchors {
    /** Age past landing beyond which a newly seen card counts as history. */
    public static final double STALE_MS = 3000;

    /**
     * keys and seen are parallel arrays that share indices and always grow together.
     */
    private long[] keys = new long[32];
    private double[] seen = new double[32];
    private int count;
    /**
     * MIN_VALUE means no round yet, so the first frame() does not count as a round change for
     * fresh.
     */
    private long round = Long.MIN_VALUE;
    private boolean fresh = true;
    private boolean queried;

    /**
     * Called once per frame. The store stops being fresh after the first frame that
     * queried anchors or on a round change; a round change also clears the store.
     */
    public void frame(long roundKey) {
        // Every card queried during the first querying frame is judged as fresh, even if that
        // frame spans several u calls.
        if (queried || (round != Long.MIN_VALUE && roundKey != round)) {
            fresh = false;
        }
        queried = false;
        if (roundKey != round) {
            round = roundKey;
            count = 0;
        }
    }

    /**
     * Deal progress for {@code key}, anchored at the moment the key was first seen.
     */
    public float u(long key, double nowMs, double dealMs, double durMs) {
        queried = true;
        int i = indexOf(key);
        double s;
        if (i >= 0) {
            s = seen[i]; // already seen: reuse its anchor
        } else {
            // This is the time since the card would have finished sliding. For example, now 5000,
            // deal 1000 and dur 260 give 3740, which is past STALE_MS.
            double landed = nowMs - (dealMs + durMs);
            // Already landed on the fresh first frame, or long ago: no anchor.
            s = (fresh && landed >= 0) || landed > STALE_MS
                    ? Double.NEGATIVE_INFINITY
                    : nowMs;
            // Doubling keeps appends amortised constant. Keys are never duplicated because lookup
            // happens first.
            if (count == keys.length) {
                keys = Arrays.copyOf(keys, count * 2);
                seen = Arrays.copyOf(seen, count * 2);
            }
            keys[count] = key;
            seen[count++] = s;
        }
        return (float) LateFlight.progress(nowMs, dealMs, s, durMs);
    }

    /** The key's stored anchor, or NaN if unseen. */
    public double seenMs(long key) {
        int i = indexOf(key);
        return i < 0 ? Double.NaN : seen[i];
    }

    private int indexOf(long key) {
        for (int i = 0; i < count; i++) {
            if (keys[i] == key) {
                return i;
            }
        }
        return -1;
    }
}
