package dev.midator.burmaldaholic.core.ui.v2;

import java.util.ArrayList;
import java.util.List;
import java.util.function.ToIntFunction;

import org.jspecify.annotations.Nullable;

/**
 * How a top-bar status message pair is presented, as pure decisions (callers supply
 * text widths). A pair becomes dock rows, a caption strip, or both.
 *
 * <p>Preference order: <b>wrap</b> in the dock → the <b>strip</b> → (only with no strip
 * room) whatever fits, cut with an ellipsis. {@link #lost} reports what a plan fails
 * to show.
 */
public record StatusPlan(List<String> dock, List<Boolean> dockGold,
                         @Nullable String stripL1, @Nullable String stripL2, int stripRows) {

    /** Height of one dock text row. */
    public static final int ROW_H = 11;
    /**
     * This separator sits between l1 and l2 when both share one strip caption line.
     */
    public static final String JOIN = "  ·  ";
    public static final StatusPlan EMPTY =
            new StatusPlan(List.of(), List.of(), null, null, 1);

    /** Width wanted to show a message pair (0 when both are null). */
    public static int want(@Nullable String l1, @Nullable String l2, ToIntFunction<String> width) {
        if (l1 == null && l2 == null) return 0;
        // A lone l1 may wrap, so it asks for its narrowest two-line width; a lone l2 is measured
        // on one line.
        if (l2 == null) return TextFit.twoLineWidth(l1, width) + 2;
        if (l1 == null) return width.applyAsInt(l2) + 2;
        return Math.max(width.applyAsInt(l1), width.applyAsInt(l2)) + 2;
    }

    /**
     * Plan one status pair. {@code boxW}/{@code boxH} = the dock box; {@code boxW <= 0}
     * means no dock, strip only. {@code stripW} = the caption strip width, 0 for no strip.
     */
    public static StatusPlan of(@Nullable String l1, @Nullable String l2,
                                int boxW, int boxH, int stripW, ToIntFunction<String> width) {
        // Empty strings count as absent, so a pair of empties gives EMPTY.
        if (l1 != null && l1.isEmpty()) l1 = null;
        if (l2 != null && l2.isEmpty()) l2 = null;
        if (l1 == null && l2 == null) return EMPTY;
        if (boxW <= 0) {
            if (stripW <= 0) return EMPTY;
            // Strip only: two rows when the joined pair is too wide for one caption line.
            boolean split = l1 != null && l2 != null
                    && width.applyAsInt(l1 + JOIN + l2) + 8 > stripW;
            return new StatusPlan(List.of(), List.of(), l1, l2, split ? 2 : 1);
        }
        // A dock box at least 24 tall holds two rows.
        boolean twoRows = boxH >= 24;
        List<String> rows = new ArrayList<>(2);
        List<Boolean> gold = new ArrayList<>(2);
        if (l2 != null && l1 != null) {
            // Both lines in the dock, one row each.
            if (twoRows && width.applyAsInt(l1) <= boxW && width.applyAsInt(l2) <= boxW) {
                // l1 rows are gold and l2 rows are not.
                rows.add(l1); gold.add(true); rows.add(l2); gold.add(false);
                return new StatusPlan(rows, gold, null, null, 1);
            }
            if (stripW <= 0) {
                // With no strip, both lines are cut to one row each, and l2 is dropped when the
                // box holds only one row.
                rows.add(TextFit.fit(l1, boxW, width)); gold.add(true);
                if (twoRows) { rows.add(TextFit.fit(l2, boxW, width)); gold.add(false); }
                return new StatusPlan(rows, gold, null, null, 1);
            }
            // l1 stays in the dock and l2 goes to the strip even if it is too wide there; lost()
            // reports that.
            if (width.applyAsInt(l1) <= boxW)
                return new StatusPlan(List.of(l1), List.of(true), null, l2, 1);
            // fitsRows ensures the wrap drops no words.
            if (twoRows && fitsRows(l1, boxW, width) && width.applyAsInt(l2) + 8 <= stripW) { // l1 too wide for one row: wrap it
                StatusPlan w = wrapped(l1, true, boxW, width);
                return new StatusPlan(w.dock, w.dockGold, null, l2, 1);
            }
            // Try both lines in the strip as one joined caption.
            StatusPlan s2 = new StatusPlan(List.of(), List.of(), l1, l2, 1);
            if (width.applyAsInt(s2.stripText()) + 8 <= stripW) return s2;
            if (twoRows && fitsRows(l2, boxW, width) && width.applyAsInt(l1) + 8 <= stripW) {
                StatusPlan w = wrapped(l2, false, boxW, width);
                // Here l2 wraps in the dock and l1 takes the strip.
                return new StatusPlan(w.dock, w.dockGold, l1, null, 1);
            }
            // Otherwise both lines go to the strip as two rows.
            return new StatusPlan(List.of(), List.of(), l1, l2, 2);
        }
        String only = l1 != null ? l1 : l2;
        boolean isL1 = l1 != null;
        // A single line that fits stays in the dock.
        if (width.applyAsInt(only) <= boxW) return single(only, isL1);
        // Too wide for one row: wrap onto two dock rows when both fit.
        if (twoRows && fitsRows(only, boxW, width)) return wrapped(only, isL1, boxW, width);
        if (stripW > 0)
            return new StatusPlan(List.of(), List.of(), isL1 ? only : null, isL1 ? null : only, 1);
        // Last resort: a two-row box wraps with a possible ellipsis on row two; a one-row box cuts
        // the line.
        return twoRows ? wrapped(only, isL1, boxW, width) : single(TextFit.fit(only, boxW, width), isL1);
    }

    /** Does the message wrap onto two rows that both fit the box without losing text? */
    static boolean fitsRows(String s, int boxW, ToIntFunction<String> width) {
        String[] two = TextFit.wrap2(s, boxW, width);
        // The rejoined rows must equal the input, so a mid-word cut, an ellipsis or doubled spaces
        // all fail.
        if (!String.join(" ", two).equals(s)) return false;
        for (String r : two) if (width.applyAsInt(r) > boxW) return false;
        return true;
    }

    private static StatusPlan single(String s, boolean l1) {
        return new StatusPlan(List.of(s), List.of(l1), null, null, 1);
    }

    private static StatusPlan wrapped(String s, boolean l1, int boxW,
                                      ToIntFunction<String> width) {
        String[] two = TextFit.wrap2(s, boxW, width);
        return new StatusPlan(List.of(two),
                two.length == 2 ? List.of(l1, l1) : List.of(l1),
                null, null, 1);
    }

    public @Nullable String stripText() {
        if (stripL1 == null && stripL2 == null) return null;
        // Two strip rows: the longer line stands for the strip text.
        if (stripRows == 2) return stripL1.length() >= stripL2.length() ? stripL1 : stripL2;
        if (stripL1 == null) return stripL2;
        if (stripL2 == null) return stripL1;
        return stripL1 + JOIN + stripL2;
    }

    /**
     * Describes what this plan fails to show for {@code l1}/{@code l2}: overflowing rows,
     * newly ellipsised rows and missing words — "" when nothing is lost.
     */
    public String lost(@Nullable String l1, @Nullable String l2, int boxW, int stripW,
                       ToIntFunction<String> width) {
        List<String> out = new ArrayList<>();
        for (String r : dock) {
            if (width.applyAsInt(r) > boxW)
                out.add("row '" + r + "' " + width.applyAsInt(r) + " > " + boxW);
            // An ellipsis counts as newly added only when neither input already ended with one.
            if (r.endsWith(TextFit.ELLIPSIS) && !(l1 != null && l1.endsWith(TextFit.ELLIPSIS))
                    && !(l2 != null && l2.endsWith(TextFit.ELLIPSIS)))
                out.add("row '" + r + "' ellipsised");
        }
        String s = stripText();
        List<String> stripRowsText = s == null ? List.of()
                : stripRows == 2 ? List.of(stripL1, stripL2) : List.of(s);
        for (String r : stripRowsText)
            if (width.applyAsInt(r) + 8 > stripW)
                out.add("strip '" + r + "' " + (width.applyAsInt(r) + 8) + " > " + stripW);
        // Words are matched as substrings, so a word contained in another shown word counts as
        // shown.
        String shown = String.join(" ", dock) + " " + String.join(" ", stripRowsText);
        for (String l : new String[]{l1, l2}) {
            if (l == null || l.isEmpty()) continue;
            for (String word : l.split(" "))
                if (!word.isEmpty() && !shown.contains(word))
                    out.add("word '" + word + "' not shown");
        }
        return String.join("; ", out);
    }
}
