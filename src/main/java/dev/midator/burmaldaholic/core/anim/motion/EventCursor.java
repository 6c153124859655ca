package dev.midator.burmaldaholic.core.anim.motion;

/**
 * A read head over one track&rsquo;s instantaneous {@link MotionEvent}s.
 *
 * <p>An event fires once the time passed to {@link #advance} reaches its {@code tMs}. It
 * fires silent when it is crossed more than {@code lateMs} late, or when it lies below the
 * silent boundary set by {@link #reset(double, boolean)}; otherwise it fires audible.
 * {@link #reset(double, boolean)} repositions the cursor at a loop wrap or a seek.
 *
 * <p>Pure &mdash; no Minecraft imports. The caller supplies the time source.
 */
public final class EventCursor {

    /** Default lateness window in ms: events crossed later than this fire silent. */
    public static final double LATE_MS = 150.0;

    /** Receives fired events. */
    @FunctionalInterface
    public interface Listener {
        /** An event was crossed; {@code silent} when it was too late or marked silent by a reset. */
        void fire(MotionEvent e, boolean silent);
    }

    private static final MotionEvent[] NONE = new MotionEvent[0];

    private final double lateMs;
    private MotionEvent[] events;
    /**
     * next always stays within 0..events.length. advance only moves it forward, while reset can
     * move it either way.
     */
    private int next;        // index of the next event not yet crossed
    private int silentBelow; // events with index < silentBelow fire silent

    public EventCursor(MotionEvent[] events) {
        this(events, LATE_MS);
    }

    public EventCursor(MotionEvent[] events, double lateMs) {
        if (!(lateMs >= 0)) {  // negated >= so a NaN value fails fast here
            throw new IllegalArgumentException("lateMs " + lateMs);
        }
        this.lateMs = lateMs;
        bind(events);
    }

    /** Binds a new event array ({@code null} = none) and starts from its head; the events must be sorted by time. */
    public void bind(MotionEvent[] events) {
        MotionEvent[] e = events == null ? NONE : events;
        // Time order is required because advance stops at the first future event and firstAfter
        // binary-searches.
        if (!MotionEvent.sorted(e)) {
            throw new IllegalArgumentException("events not sorted by time");
        }
        this.events = e;
        this.next = 0;
        this.silentBelow = 0;
    }

    /**
     * Crosses and fires every pending event with {@code tMs <= nowMs}, in time order. An event
     * fires audible only when its index is at or past the silent boundary and it is no more than
     * {@link #lateMs} late.
     *
     * @param listener receives each fired event, or may be null to only advance
     */
    public void advance(double nowMs, Listener listener) {
        while (next < events.length) {
            MotionEvent e = events[next];
            // Events at exactly nowMs fire, and events sharing a time fire in array order within
            // the same call.
            if (e.tMs() > nowMs) {
                break;
            }
            // Lateness is measured against this call's nowMs, so a long gap between calls silences
            // what it crosses. With 150 ms, an event at 1000 fires silent when crossed at 1200 and
            // audible at 1100. A window of 0 keeps only exact hits audible.
            boolean silent = next < silentBelow || nowMs - e.tMs() > lateMs;
            // next moves before the listener runs. A throwing listener therefore leaves the event
            // crossed, and a reset or bind made inside the listener applies from the next
            // iteration.
            next++;
            if (listener != null) {
                listener.fire(e, silent);
            }
        }
    }

    /**
     * Repositions the read head at {@code toMs}. Moving backwards rewinds, so the events after
     * {@code toMs} fire again. Moving forwards with {@code silent} skips the events up to
     * {@code toMs} without firing them; without it they stay pending and fire silent on the
     * next {@link #advance}.
     */
    public void reset(double toMs, boolean silent) {
        // target counts the events at or before toMs. With events at 0, 100 and 200, a toMs of 100
        // gives 2, so an event exactly at toMs counts as already passed.
        int target = firstAfter(toMs);
        if (target <= next) {
            next = target;
            // Lowering the boundary lets the rewound events fire audible again.
            silentBelow = Math.min(silentBelow, target);
        } else if (silent) {
            next = target;
            silentBelow = Math.max(silentBelow, target);
        } else {
            // next is left alone, so these events are still delivered by the next advance, but
            // flagged silent.
            silentBelow = Math.max(silentBelow, target); // skipped events stay pending and fire silent
        }
    }

    /** First index whose {@code tMs} is strictly after {@code ms}. */
    private int firstAfter(double ms) {
        int lo = 0;
        int hi = events.length;
        while (lo < hi) {
            // The unsigned shift keeps lo + hi from overflowing into a negative index.
            int mid = (lo + hi) >>> 1;
            if (events[mid].tMs() <= ms) {
                lo = mid + 1;
            } else {
                hi = mid;
            }
        }
        return lo;
    }

    /** Index of the next event not yet crossed. */
    public int next() {
        return next;
    }

    /** Number of bound events. */
    public int size() {
        return events.length;
    }

    /** Whether every event has been crossed. */
    public boolean done() {
        return next >= events.length;
    }

    /** Time of the next event not yet crossed, or {@link Double#POSITIVE_INFINITY} when {@link #done}. */
    public double nextTime() {
        return next < events.length ? events[next].tMs() : Double.POSITIVE_INFINITY;
    }

    /** The configured lateness window (ms). */
    public double lateMs() {
        return lateMs;
    }
}
