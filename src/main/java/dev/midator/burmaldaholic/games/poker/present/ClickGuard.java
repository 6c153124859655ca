package dev.midator.burmaldaholic.games.poker.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

public final class ClickGuard {

    public static final long SETTLE_MS = 250;
    /**
     * Volatile so the settle window can be changed from another thread. It starts at SETTLE_MS.
     */
    public static volatile long settleMs = SETTLE_MS;

    public record Entry(String id, Box box, String identity) {
    }

    private List<Entry> current = List.of();
    private List<Entry> settled = List.of();
    private List<Entry> rendered = List.of();
    /**
     * Half of MIN_VALUE keeps now - changedAt from overflowing while still making the first layout
     * count as settled.
     */
    private long changedAt = Long.MIN_VALUE / 2;

    public void layout(List<HitMap.Target> targets, Function<String, String> identity, long now) {
        List<Entry> next = new ArrayList<>(targets.size());
        for (HitMap.Target t : targets) next.add(new Entry(t.id(), t.box(), identity.apply(t.id())));
        // An identical layout leaves the timer running, so redraws alone never delay clicks.
        if (next.equals(current)) return;
        // The previous layout becomes the settled reference only if it lasted the full window.
        // Rapid changes keep comparing against the last stable one.
        if (now - changedAt >= settleMs) settled = current;
        current = List.copyOf(next);
        changedAt = now;
    }

    public void rendered() {
        rendered = current;
    }

    public boolean settled(long now) {
        return now - changedAt >= settleMs;
    }

    /**
     * A pointer click may fire only if the target under the cursor in the current
     * layout matches the last rendered layout, and the layout has either settled or
     * matches the settled one at that point.
     */
    public boolean allowsClick(double x, double y, long now) {
        String cur = at(current, x, y);
        if (cur == null) return true;            // no action under the cursor
        if (!cur.equals(at(rendered, x, y))) return false; // layout changed since the last render
        return settled(now) || cur.equals(at(settled, x, y));
    }

    /** Keys are matched by id rather than by position. */
    public boolean allowsKey(String id, long now) {
        if (settled(now)) return true;
        String cur = byId(current, id);
        // A key with no current target is allowed. Otherwise its identity must equal the one in
        // the settled layout.
        return cur == null || cur.equals(byId(settled, id));
    }

    private static @Nullable String at(List<Entry> layout, double x, double y) {
        // Scans from the end so that on overlap the last-listed target wins.
        for (int i = layout.size() - 1; i >= 0; i--) {
            if (layout.get(i).box().contains(x, y)) return layout.get(i).identity();
        }
        return null;
    }

    private static @Nullable String byId(List<Entry> layout, String id) {
        for (Entry e : layout) if (Objects.equals(e.id(), id)) return e.identity();
        return null;
    }
}
