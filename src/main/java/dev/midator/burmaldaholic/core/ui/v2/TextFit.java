package dev.midator.burmaldaholic.core.ui.v2;

import java.util.function.ToIntFunction;

/**
 * Text fitting helpers that cut only on code-point boundaries, never inside a
 * surrogate pair.
 */
public final class TextFit {

    /** The ellipsis appended to cut text. */
    public static final String ELLIPSIS = "…";

    private TextFit() {}

    public static String fit(String text, int maxW, ToIntFunction<String> width) {
        if (width.applyAsInt(text) <= maxW) return text;
        int ell = width.applyAsInt(ELLIPSIS);
        // When even the ellipsis does not fit, the result is the empty string.
        if (ell > maxW) return "";
        // Text is dropped one code point at a time from the end, so the first result that fits is
        // the longest prefix that fits.
        for (int end = text.length(); end > 0;) {
            end = text.offsetByCodePoints(end, -1);
            // Trailing spaces before the ellipsis are dropped.
            String s = text.substring(0, end).stripTrailing() + ELLIPSIS;
            if (width.applyAsInt(s) <= maxW) return s;
        }
        return ELLIPSIS;
    }

    /**
     * Wraps text into at most two lines. The first line breaks at the last space that
     * still fits, or on a code-point boundary when no space does (at least one code
     * point); the rest is fitted onto the second line with an ellipsis.
     */
    public static String[] wrap2(String text, int maxW, ToIntFunction<String> width) {
        // When maxW <= 0, this returns a single fitted line and never splits.
        if (width.applyAsInt(text) <= maxW || maxW <= 0) return new String[]{fit(text, maxW, width)};
        int cut = -1;
        // A space at index 0 is never a break. The scan stops at the first space whose prefix is
        // too wide.
        for (int i = text.indexOf(' '); i > 0 && width.applyAsInt(text.substring(0, i)) <= maxW;
                i = text.indexOf(' ', i + 1))
            cut = i;
        String first, rest;
        if (cut <= 0) { // no fitting word break: cut on a code-point boundary
            int end = 0;
            while (end < text.length()) {
                int next = text.offsetByCodePoints(end, 1);
                if (width.applyAsInt(text.substring(0, next)) > maxW) break;
                end = next;
            }
            // The first line always takes at least one code point, even if it overflows.
            if (end == 0) end = text.offsetByCodePoints(0, 1);
            first = text.substring(0, end);
            rest = text.substring(end);
        } else {
            first = text.substring(0, cut);
            // The break space is dropped and the second line's leading spaces are stripped.
            rest = text.substring(cut + 1).stripLeading();
        }
        return rest.isEmpty() ? new String[]{first} : new String[]{first, fit(rest, maxW, width)};
    }

    /**
     * True when the two-line wrap ends without a newly added ellipsis.
     */
    public static boolean fitsTwoLines(String text, int maxW, ToIntFunction<String> width) {
        String[] two = wrap2(text, maxW, width);
        // An ellipsis that was already in the input does not count as a cut.
        return !two[two.length - 1].endsWith(ELLIPSIS) || text.endsWith(ELLIPSIS);
    }

    /**
     * The narrowest width at which the text, broken at one of its spaces, fits on two
     * lines (the full width when that is smaller).
     */
    public static int twoLineWidth(String text, ToIntFunction<String> width) {
        int best = width.applyAsInt(text);
        // Only spaces after index 0 are tried, matching wrap2's breaks.
        for (int idx = text.indexOf(' '); idx > 0; idx = text.indexOf(' ', idx + 1)) {
            // Leading spaces of the second line don't count.
            int w = Math.max(width.applyAsInt(text.substring(0, idx)),
                    width.applyAsInt(text.substring(idx + 1).stripLeading()));
            best = Math.min(best, w);
        }
        return best;
    }
}
