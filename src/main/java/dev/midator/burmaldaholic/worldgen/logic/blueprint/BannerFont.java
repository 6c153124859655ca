package dev.midator.burmaldaholic.worldgen.logic.blueprint;

import dev.midator.burmaldaholic.worldgen.logic.Facing;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Compose banner signage from glyphs instead of baking words. One glyph is one banner;
 * a word is a column or row of them.
 */
public final class BannerFont {
    private BannerFont() {}

    // Stroke patterns per glyph; every glyph is closed with a base-colored border.
    private static final Map<Character, List<String>> GLYPHS = Map.of(
            'C', List.of("stripe_top", "stripe_bottom", "stripe_left"),
            'A', List.of("stripe_left", "stripe_right", "stripe_top", "stripe_middle"),
            'S', List.of("stripe_top", "stripe_bottom", "stripe_downright"),
            'I', List.of("stripe_center"),
            'N', List.of("stripe_left", "stripe_right", "stripe_downright"),
            'O', List.of("stripe_left", "stripe_right", "stripe_top", "stripe_bottom"),
            '7', List.of("stripe_top", "stripe_downleft"),
            '*', List.of("rhombus"));

    public static boolean covers(char c) {
        return GLYPHS.containsKey(c);
    }

    /** Layers for one glyph: {@code ink} strokes on a reserved {@code base} field. */
    public static Blueprint.BannerLayer[] layers(char c, String base, String ink) {
        List<String> strokes = GLYPHS.get(c);
        // Callers should check covers() first; spaces and other unmapped characters throw.
        if (strokes == null) throw new IllegalArgumentException("no banner glyph for '" + c + "'");
        List<Blueprint.BannerLayer> out = new ArrayList<>();
        for (String s : strokes) out.add(Blueprint.layer(s, ink));
        // The border is added last so it sits on top of the strokes and frames them in the base
        // color.
        out.add(Blueprint.layer("border", base));
        return out.toArray(Blueprint.BannerLayer[]::new);
    }

    /** One banner carrying {@code c}. */
    public static Blueprint letter(Blueprint b, char c, int x, int y, int z, Facing facing,
                                   String base, String ink) {
        return b.banner(x, y, z, facing, base, layers(c, base, ink));
    }

    /**
     * Hang glyph-banners vertically; {@code word} reads top to bottom. Returns the y of the
     * last banner.
     */
    public static int column(Blueprint b, String word, int x, int topY, int z, Facing facing,
                             int pitch, String base, String ink) {
        int y = topY;
        // y drops by pitch after each glyph, including the last one.
        for (int i = 0; i < word.length(); i++, y -= pitch) {
            letter(b, word.charAt(i), x, y, z, facing, base, ink);
        }
        // Adds back the final step. "CASINO" from topY 10 with pitch 2 places banners at 10, 8, 6,
        // 4, 2, 0 and returns 0. An empty word returns topY + pitch.
        return y + pitch;
    }

    /** A word of glyphs in a row centered on {@code centerX}; facing north reverses the order. */
    public static Blueprint row(Blueprint b, String word, int centerX, int y, int z,
                                Facing facing, String base, String ink) {
        // For odd lengths the row is centered: length 5 spans centerX-2..centerX+2.
        int x0 = centerX - (word.length() - 1) / 2;
        for (int i = 0; i < word.length(); i++) {
            // A banner facing north is read by someone looking south, for whom +x lies on the
            // left, so the first glyph goes at the highest x.
            int x = facing == Facing.NORTH ? centerX + (word.length() - 1) / 2 - i : x0 + i;
            letter(b, word.charAt(i), x, y, z, facing, base, ink);
        }
        return b;
    }
}
