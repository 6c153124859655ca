package dev.midator.burmaldaholic.client.board;

import dev.midator.burmaldaholic.core.ui.v2.board.PlateLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/** The plate-arbitration frame: every table's plates are resolved together once per
 *  frame, so labels of different boards don't collide. */
public final class PlateFrame {
    /** Plate fade duration. */
    public static final long FADE_NS = 150_000_000L;
    /** Margin passed to the global plate resolve. */
    public static final float MARGIN = 0.010f;
    /** Rank offsets: seated boards come before looked-at ones, both before plain distance. */
    public static final double SEATED = -2000, LOOKED_AT = -1000;

    /** Reused plate layout per table, re-resolved every frame. */
    private static final class Entry {
        final PlateLayout.TablePlates plates = new PlateLayout.TablePlates();
        /** Which plates the last resolve left shown, copied after each roll. */
        final PlateLayout.TablePlates answer = new PlateLayout.TablePlates();
        /**
         * Starting at Long.MIN_VALUE means a new entry can never match the current frame.
         */
        long frame = Long.MIN_VALUE, touched = Long.MIN_VALUE;
    }

    private static final Map<Long, Entry> TABLES = new HashMap<>();
    /** Every live table's plates, gathered once per frame so they resolve as one. */
    private static final List<PlateLayout.TablePlates> SCRATCH = new ArrayList<>();
    private static long frame = 0;
    private static long previous = -1;
    private static long dtNs;
    private static long frameStartNs = Long.MIN_VALUE;

    private PlateFrame() {}

    /** Marks a table as touched. Touching the same table twice in one frame means a new
     *  render frame has begun, so the frame rolls first. */
    static void beginTable(long key) {
        Entry e = TABLES.computeIfAbsent(key, k -> new Entry());
        // The roll happens only on a repeat touch, so the first table drawn in a new render frame
        // closes the previous one before being marked.
        if (e.touched == frame) roll(System.nanoTime());
        e.touched = frame;
    }

    private static void roll(long nowNs) {
        // dt is held between 0 and 100ms, so a stall or a clock going backwards can't produce a
        // huge or negative step.
        dtNs = frameStartNs == Long.MIN_VALUE ? 0
                : Math.max(0, Math.min(100_000_000L, nowNs - frameStartNs));
        frameStartNs = nowNs;
        SCRATCH.clear();
        Iterator<Entry> it = TABLES.values().iterator();
        while (it.hasNext()) {
            Entry e = it.next();
            // Only tables filled this frame join the resolve, and continue keeps them out of the
            // removal check.
            if (e.frame == frame) { SCRATCH.add(e.plates); continue; }
            // Drop tables neither filled nor touched for 600 frames.
            if (frame - e.frame > 600 && frame - e.touched > 600) it.remove();
        }
        // All tables are resolved in one call so that plates from different boards are weighed
        // against each other.
        if (!SCRATCH.isEmpty()) PlateLayout.resolveGlobal(SCRATCH, MARGIN);
        for (Entry e : TABLES.values()) {
            if (e.frame != frame) continue;
            var a = e.answer;
            a.clear();
            var p = e.plates;
            // The result is copied into answer because table() clears plates on its first call
            // next frame, while shown() still needs this frame's result.
            for (int i = 0; i < p.count; i++) a.add(p.ids[i], 0, 0, 0, 0, p.shown[i]);
        }
        // Swap the rectangle buffers: this frame's become last frame's.
        float[] swap = lastRects; lastRects = curRects; lastRectCount = curRectCount;
        // The buffers are reused instead of reallocated, and resetting the count is enough because
        // old contents past it are never read.
        curRects = swap; curRectCount = 0;
        lastHidden = curHidden; curHidden = 0;
        // previous is set before the increment, so it names the frame that was just resolved.
        previous = frame; frame++;
    }

    /** The current frame id. */
    static long current() { return frame; }

    /** The id of the last rolled frame, -1 before any roll. */
    static long previous() { return previous; }

    /** Lower is more important and draws first. */
    static double rank(BoardState s) {
        // A seated board at distance 30 ranks -1970, ahead of a looked-at board at distance 5
        // (-995), unless their distances differ by more than 1000.
        return s.dist + (s.seated ? SEATED : 0) + (s.lookedAt ? LOOKED_AT : 0);
    }

    /** Nanoseconds between the last two rolls, clamped to 100ms; 0 on the first. */
    static long dtNs() { return dtNs; }

    static PlateLayout.TablePlates table(long key, double rank) {
        Entry e = TABLES.computeIfAbsent(key, k -> new Entry());
        // Plates are cleared only on the first call of a frame, and later calls that frame keep
        // what is there and only update the rank.
        if (e.frame != frame) {
            e.frame = frame;
            e.plates.clear();
            e.plates.key = key;
        }
        e.plates.rank = rank;
        return e.plates;
    }

    /** Whether the last resolve left this plate shown. A table that isn't tracked
     *  answers true. */
    static boolean shown(long key, int id) {
        var e = TABLES.get(key);
        return e == null || e.answer.shown(id, true);
    }

    /** Rectangles drawn this frame and last, four floats each, and how many plates were hidden. */
    private static float[] curRects = new float[64], lastRects = new float[64];
    private static int curRectCount, lastRectCount;
    private static int curHidden, lastHidden;

    /** Records a drawn plate's rectangle, or counts it as hidden. */
    static void drawn(float x0, float y0, float x1, float y1, boolean visible) {
        if (!visible) { curHidden++; return; }
        // Capacity doubles whenever the next four floats would not fit.
        if (curRectCount * 4 + 4 > curRects.length) curRects = Arrays.copyOf(curRects, curRects.length * 2);
        int k = curRectCount++ * 4;
        curRects[k] = x0; curRects[k + 1] = y0; curRects[k + 2] = x1; curRects[k + 3] = y1;
    }

    /** A copy of last frame's drawn rectangles, as x0, y0, x1, y1 each. */
    public static float[] lastRects() { return Arrays.copyOf(lastRects, lastRectCount * 4); }

    /** Plates counted as hidden on the last frame. */
    public static int lastHidden() { return lastHidden; }

    public static void clear() {
        TABLES.clear(); SCRATCH.clear();
        frame = 0; previous = -1;
        frameStartNs = Long.MIN_VALUE; curRectCount = 0; lastRectCount = 0; curHidden = 0; lastHidden = 0;
    }
}
