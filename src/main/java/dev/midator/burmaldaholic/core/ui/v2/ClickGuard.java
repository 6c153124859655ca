package dev.midator.burmaldaholic.core.ui.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.function.Function;

import org.jspecify.annotations.Nullable;

/**
 * Guards against clicks on a surface that changed between frame production and input handling: a button that exists in
 * the current layout but was not drawn under the pointer must not turn into a click.
 *
 * <p>The rule is conservative. If the identity at the pointer differs from the currently drawn surface, or if the
 * layout changed inside the settle window and the identity there differs from the last settled layout, the click is
 * refused. The surface becomes clickable again once the layout has been stable for {@link #settleMs}.
 */
public final class ClickGuard {
    /** Default drawn-layout stability required before a click is trusted. Tuneable via {@link #settleMs}. */
    public static final long SETTLE_MS = 250L;

    /** Live-tunable settle window. */
    public static volatile long settleMs = SETTLE_MS;

    public record Entry(String id, Box box, String identity) {}

    private List<Entry> current = List.of();
    private List<Entry> settled = List.of();
    private List<Entry> rendered = List.of();
    /**
     * Starts far in the past, so the first layout already counts as settled, and half of MIN_VALUE
     * keeps now - changedAt from overflowing.
     */
    private long changedAt = Long.MIN_VALUE / 2;

    /** Feed the complete current target list before the screen clears input hits. */
    public boolean layout(List<HitMap.Target> targets, Function<String, String> identity, long now) {
        List<Entry> next = new ArrayList<>(targets.size());
        for (HitMap.Target t : targets) next.add(new Entry(t.id(), t.box(), identity.apply(t.id())));
        // An identical layout returns early without touching changedAt, so redrawing the same
        // targets never restarts the settle window.
        if (next.equals(current)) return false;
        // A layout is promoted to settled only if it stayed unchanged for the full window; during
        // rapid changes the older settled list is kept.
        if (now - changedAt >= settleMs) settled = current;
        current = List.copyOf(next);
        changedAt = now;
        return true;
    }

    /** Call immediately after the frame that reported this layout has been emitted. */
    public void rendered() { rendered = current; }

    public boolean settled(long now) { return now - changedAt >= settleMs; }

    public boolean allowsClick(double x, double y, long now) {
        String cur = at(current, x, y);
        if (cur == null) return true; // nothing announced under the pointer
        // If nothing was drawn at this point, at() gives null and the click is refused.
        if (!cur.equals(at(rendered, x, y))) return false; // never click a zone omitted by the visible frame
        return settled(now) || cur.equals(at(settled, x, y));
    }

    public boolean allowsKey(String id, long now) {
        if (settled(now)) return true;
        String cur = byId(current, id);
        // Ids absent from the current layout are allowed; otherwise the identity must match the
        // settled one.
        return cur == null || cur.equals(byId(settled, id));
    }

    private static @Nullable String at(List<Entry> layout, double x, double y) {
        // Scans from the end so the last entry wins, matching HitMap's rule that later targets lie
        // on top.
        for (int i = layout.size() - 1; i >= 0; i--) if (layout.get(i).box().contains(x, y)) return layout.get(i).identity();
        return null;
    }

    private static @Nullable String byId(List<Entry> layout, String id) {
        for (Entry e : layout) if (Objects.equals(e.id(), id)) return e.identity();
        return null;
    }
}
