/*
 * Turns a word into lit pixel positions for a neon sign, using one of two fixed pixel fonts. Each
 * glyph is a string of rows split by '|', with '#' marking a lit pixel. line() walks the word and
 * emits a SignPixel for every '#', tagged with a running letter index, then advances by the
 * glyph's width plus a one-column gap. plan() picks LARGE when it covers every character and fits,
 * otherwise SMALL, and Plan.widen centres the result on a wider board.
 */
package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.Layouts;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Optional;

/**
 * Pixel fonts for neon signs: {@link #SMALL} (five rows) and {@link #LARGE} (seven rows). A line
 * is laid out left to right with one free column between glyphs; pixels count rows from the top.
 */
public final class SignFont {

    /**
     * Covers letters, digits and a few punctuation marks; Map.ofEntries throws at class load if a
     * key repeats. Glyphs differ in width, so a line's width depends on its letters.
     */
    public static final SignFont SMALL = new SignFont(5, Map.ofEntries(
            Map.entry('A', "###|#.#|###|#.#|#.#"), Map.entry('B', "##.|#.#|##.|#.#|##."),
            Map.entry('C', "###|#..|#..|#..|###"), Map.entry('D', "##.|#.#|#.#|#.#|##."),
            Map.entry('E', "###|#..|##.|#..|###"), Map.entry('F', "###|#..|##.|#..|#.."),
            Map.entry('G', "###|#..|#.#|#.#|###"), Map.entry('H', "#.#|#.#|###|#.#|#.#"),
            Map.entry('I', "###|.#.|.#.|.#.|###"), Map.entry('J', "..#|..#|..#|#.#|###"),
            Map.entry('K', "#.#|#.#|##.|#.#|#.#"), Map.entry('L', "#..|#..|#..|#..|###"),
            Map.entry('M', "#...#|##.##|#.#.#|#...#|#...#"), Map.entry('N', "#..#|##.#|#.##|#..#|#..#"),
            Map.entry('O', "###|#.#|#.#|#.#|###"), Map.entry('P', "###|#.#|###|#..|#.."),
            Map.entry('Q', "###|#.#|#.#|###|..#"), Map.entry('R', "###|#.#|##.|#.#|#.#"),
            Map.entry('S', "###|#..|###|..#|###"), Map.entry('T', "###|.#.|.#.|.#.|.#."),
            Map.entry('U', "#.#|#.#|#.#|#.#|###"), Map.entry('V', "#.#|#.#|#.#|#.#|.#."),
            Map.entry('W', "#...#|#...#|#.#.#|##.##|#...#"), Map.entry('X', "#.#|#.#|.#.|#.#|#.#"),
            Map.entry('Y', "#.#|#.#|.#.|.#.|.#."), Map.entry('Z', "###|..#|.#.|#..|###"),
            Map.entry('0', "###|#.#|#.#|#.#|###"), Map.entry('1', ".#.|##.|.#.|.#.|###"),
            Map.entry('2', "###|..#|###|#..|###"), Map.entry('3', "###|..#|.##|..#|###"),
            Map.entry('4', "#.#|#.#|###|..#|..#"), Map.entry('5', "###|#..|###|..#|###"),
            Map.entry('6', "###|#..|###|#.#|###"), Map.entry('7', "###|..#|..#|..#|..#"),
            Map.entry('8', "###|#.#|###|#.#|###"), Map.entry('9', "###|#.#|###|..#|###"),
            Map.entry('!', "#|#|#|.|#"), Map.entry('\'', "#|#|.|.|."), Map.entry('-', "...|...|###|...|..."),
            Map.entry('&', ".#.|#.#|.#.|#.#|.##"), Map.entry(' ', "..|..|..|..|..")));

    /**
     * Letters and space only, so a word with a digit or punctuation fails covers() here and plan()
     * falls back to SMALL.
     */
    public static final SignFont LARGE = new SignFont(7, Map.ofEntries(
            Map.entry('A', ".###.|#...#|#...#|#####|#...#|#...#|#...#"), Map.entry('B', "####.|#...#|#...#|####.|#...#|#...#|####."),
            Map.entry('C', ".###.|#...#|#....|#....|#....|#...#|.###."), Map.entry('D', "####.|#...#|#...#|#...#|#...#|#...#|####."),
            Map.entry('E', "#####|#....|#....|####.|#....|#....|#####"), Map.entry('F', "#####|#....|#....|####.|#....|#....|#...."),
            Map.entry('G', ".###.|#...#|#....|#.###|#...#|#...#|.###."), Map.entry('H', "#...#|#...#|#...#|#####|#...#|#...#|#...#"),
            Map.entry('I', "###|.#.|.#.|.#.|.#.|.#.|###"), Map.entry('J', "....#|....#|....#|....#|#...#|#...#|.###."),
            Map.entry('K', "#...#|#..#.|#.#..|##...|#.#..|#..#.|#...#"), Map.entry('L', "#....|#....|#....|#....|#....|#....|#####"),
            Map.entry('M', "#...#|##.##|#.#.#|#.#.#|#...#|#...#|#...#"), Map.entry('N', "#...#|##..#|#.#.#|#..##|#...#|#...#|#...#"),
            Map.entry('O', ".###.|#...#|#...#|#...#|#...#|#...#|.###."), Map.entry('P', "####.|#...#|#...#|####.|#....|#....|#...."),
            Map.entry('Q', ".###.|#...#|#...#|#...#|#.#.#|#..#.|.##.#"), Map.entry('R', "####.|#...#|#...#|####.|#.#..|#..#.|#...#"),
            Map.entry('S', ".####|#....|#....|.###.|....#|....#|####."), Map.entry('T', "#####|..#..|..#..|..#..|..#..|..#..|..#.."),
            Map.entry('U', "#...#|#...#|#...#|#...#|#...#|#...#|.###."), Map.entry('V', "#...#|#...#|#...#|#...#|#...#|.#.#.|..#.."),
            Map.entry('W', "#...#|#...#|#...#|#.#.#|#.#.#|##.##|#...#"), Map.entry('X', "#...#|#...#|.#.#.|..#..|.#.#.|#...#|#...#"),
            Map.entry('Y', "#...#|#...#|.#.#.|..#..|..#..|..#..|..#.."), Map.entry('Z', "#####|....#|...#.|..#..|.#...|#....|#####"),
            Map.entry(' ', "...|...|...|...|...|...|...")));

    /** A line laid out in a font: its pixels (letter index, row from the top, column) and its width. */
    public record Plan(SignFont font, List<Layouts.SignPixel> pixels, int width) {
        public Plan {
            // Copies the pixels into an unmodifiable list, so a Plan handed out by line or widen
            // cannot change afterwards.
            pixels = List.copyOf(pixels);
        }

        /**
         * As tall as the font, whichever glyphs the line holds.
         */
        public int height() {
            return font.rows();
        }

        /** The same line centred on a board {@code w} wide (never narrower than the line). */
        public Plan widen(int w) {
            int shift = Math.max(0, w - width) / 2;
            List<Layouts.SignPixel> out = new ArrayList<>();
            for (Layouts.SignPixel p : pixels) out.add(new Layouts.SignPixel(p.letter(), p.row(), p.col() + shift));
            // The width never drops below the line's own, so widening with a small w returns the
            // same layout.
            return new Plan(font, out, Math.max(w, width));
        }
    }

    /**
     * Row count of the font, reported by Plan.height().
     */
    private final int rows;
    /**
     * Keyed by upper-case character; each value lists the rows top to bottom, separated by '|'.
     */
    private final Map<Character, String> glyphs;

    private SignFont(int rows, Map<Character, String> glyphs) {
        this.rows = rows;
        this.glyphs = glyphs;
    }

    public int rows() {
        return rows;
    }

    /** The glyph's rows, {@code #} for a lit pixel; lower case reads as upper case. */
    public String[] glyph(char c) {
        // Upper-casing first lets 'a' find the 'A' entry, since the maps hold no lower-case keys.
        String g = glyphs.get(Character.toUpperCase(c));
        if (g == null) throw new IllegalArgumentException("no " + rows + "-row glyph for '" + c + "'");
        // The '|' is escaped because split takes a regex; the result is one string per row.
        return g.split("\\|");
    }

    public boolean covers(String word) {
        // Uses the same upper-case lookup as glyph(), so a true result means line() will not
        // throw; an empty word counts as covered.
        return word.chars().allMatch(c -> glyphs.containsKey(Character.toUpperCase((char) c)));
    }

    /** Lays {@code word} out; letters are counted without spaces, so neon colours alternate per letter. */
    public Plan line(String word) {
        List<Layouts.SignPixel> px = new ArrayList<>();
        // x is the next free column; letter counts only non-space characters.
        int x = 0, letter = 0;
        for (int i = 0; i < word.length(); i++) {
            String[] g = glyph(word.charAt(i));
            for (int r = 0; r < g.length; r++)
                for (int c = 0; c < g[r].length(); c++)
                    if (g[r].charAt(c) == '#') px.add(new Layouts.SignPixel(letter, r, x + c));
            // Spaces take width but no letter index, so the letters on either side of a space
            // still alternate colours.
            if (word.charAt(i) != ' ') letter++;
            // Advances by the glyph's width, taken from its first row, plus one gap column except
            // after the last character: two three-column glyphs give 3 + 1 + 3 = 7.
            x += g[0].length() + (i + 1 < word.length() ? 1 : 0);
        }
        // x now equals the full line width; an empty word gives width 0 and no pixels.
        return new Plan(this, px, x);
    }

    /** The large font when the word fits {@code maxWidth} in it, else the small one, else none. */
    public static Optional<Plan> plan(String word, int maxWidth) {
        // LARGE is tried first, so it wins whenever it covers the word and fits.
        for (SignFont f : new SignFont[] {LARGE, SMALL}) {
            if (!f.covers(word)) continue;
            Plan p = f.line(word);
            // A word that LARGE covers but that is too wide still gets a SMALL try: two
            // five-column glyphs make 11 columns, too wide for a maxWidth of 10.
            if (p.width() <= maxWidth) return Optional.of(p);
        }
        // Reached when no font covers the word, or when even SMALL is wider than maxWidth.
        return Optional.empty();
    }
}
