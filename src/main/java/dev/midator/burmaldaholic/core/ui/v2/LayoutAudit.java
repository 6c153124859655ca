/*
 * Collects named boxes within one bounds box. fits records text overflow at once. problems adds
 * out-of-bounds boxes and overlapping pairs that are not allowed, on top of those earlier
 * findings.
 */
package dev.midator.burmaldaholic.core.ui.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Renderer-free proof that declared interactive and text-carrying rectangles fit their zone. */
public final class LayoutAudit {
    private final Box bounds;
    private final Map<String, Box> boxes = new java.util.LinkedHashMap<>();
    private final List<String> problems = new ArrayList<>();
    private final java.util.Set<String> allowed = new java.util.HashSet<>();

    public LayoutAudit(Box bounds) {
        this.bounds = bounds;
    }

    public LayoutAudit add(String name, Box b) {
        if (b == null || b.isEmpty()) return this;
        // A duplicate name replaces the earlier box and records a problem.
        if (boxes.put(name, b) != null) problems.add("duplicate name " + name);
        return this;
    }

    /** Whitelists an intentional overlap between boxes whose names start with these prefixes. Listed pairs pass the overlap check in either order. */
    public LayoutAudit allow(String a, String b) {
        allowed.add(a + "|" + b);
        allowed.add(b + "|" + a);
        return this;
    }

    public LayoutAudit fits(String name, int textW, int pad) {
        Box b = boxes.get(name);
        // Fails when the text width plus padding on both sides exceeds the box width. Names never
        // added, or skipped as empty, pass silently.
        if (b != null && textW + 2 * pad > b.w()) problems.add(name + ": text " + textW + "+" + 2 * pad + " > " + b.w());
        return this;
    }

    public List<String> problems() {
        List<String> out = new ArrayList<>(problems);
        // The LinkedHashMap keeps insertion order, so reports come out in a stable order.
        List<Map.Entry<String, Box>> list = new ArrayList<>(boxes.entrySet());
        for (var e : list) if (!e.getValue().inside(bounds))
            out.add(e.getKey() + " " + e.getValue() + " outside " + bounds);
        // Each unordered pair is checked once.
        for (int i = 0; i < list.size(); i++)
            for (int j = i + 1; j < list.size(); j++) {
                var a = list.get(i);
                var b = list.get(j);
                if (a.getValue().intersects(b.getValue()) && !isAllowed(a.getKey(), b.getKey()))
                    out.add(a.getKey() + " " + a.getValue() + " overlaps " + b.getKey() + " " + b.getValue());
            }
        return out;
    }

    private boolean isAllowed(String a, String b) {
        for (String pair : allowed) {
            int bar = pair.indexOf('|');
            // Matching is by prefix, so allow("chip", "tool") also covers "chip3" against
            // "tool.undo".
            if (a.startsWith(pair.substring(0, bar)) && b.startsWith(pair.substring(bar + 1))) return true;
        }
        return false;
    }
}
