package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.CasinoPalette;
import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Chip discs and stacks. A disc is its sprite when available, otherwise a vector disc of edge,
 * face and one contrast stripe. A stack is bottom-anchored in its box and grows upward, its discs
 * given by {@link ChipMath#discs}.
 */
public final class ChipStack {

    /** Maximum number of discs in a stack. */
    public static final int MAX_DISCS = 4;

    private ChipStack() {
    }

    /** The face colour per denomination tier. */
    public static int color(long denom) {
        // Thresholds descend, so the first match wins. 250 takes the 100 tier colour.
        if (denom >= 25_000L) return 0xFF1FA8A0;
        if (denom >= 5_000L) return 0xFFE07A1C;
        if (denom >= 1_000L) return 0xFFE8C030;
        if (denom >= 500L) return 0xFF6A2CA8;
        if (denom >= 100L) return 0xFF2A2A30;
        if (denom >= 25L) return 0xFF2E8C3C;
        if (denom >= 5L) return 0xFFD83440;
        return 0xFFE8E8F0;
    }

    /** The contrast stripe colour per denomination tier. */
    public static int stripe(long denom) {
        if (denom >= 25_000L) return 0xFFE8FFF8;
        if (denom >= 5_000L) return 0xFFFFF4B0;
        if (denom >= 1_000L) return 0xFF3A2010;
        if (denom >= 500L) return 0xFFFFD640;
        // Only denomination 1 gets its own stripe. Denominations below 500 otherwise share the
        // default light stripe.
        if (denom == 1) return 0xFF3C78D8;
        return 0xFFF4ECF8;
    }

    /** The disc denominations {@code amount} is drawn as. */
    public static List<Long> discs(long amount) {
        // Sized to MAX_DISCS. ChipMath.discs fills it and returns how many entries are used.
        int[] d = new int[MAX_DISCS];
        int n = ChipMath.discs(amount, d);
        List<Long> out = new ArrayList<>(n);
        for (int i = 0; i < n; i++) out.add((long) d[i]);
        return out;
    }

    public static void draw(GuiGraphicsExtractor g, Box box, long amount) {
        draw(g, box, amount, 1f);
    }

    /** Draws the stack for {@code amount}, each disc one pixel above the previous. */
    public static void draw(GuiGraphicsExtractor g, Box box, long amount, float alpha) {
        // Zero or negative amounts and empty boxes draw nothing.
        if (amount <= 0 || box.isEmpty()) return;
        List<Long> ds = discs(amount);
        int size = box.w();
        // The bottom disc sits flush with the box bottom and each next disc is 1 px higher. Bottom
        // 100 with size 12 gives y 88, 87, 86.
        int y = box.bottom() - size;
        for (int i = 0; i < ds.size(); i++) {
            disc(g, box.x(), y - i, size, ds.get(i), alpha);
        }
    }

    /** A single dimmed disc for a placement awaiting acknowledgement. */
    public static void drawPending(GuiGraphicsExtractor g, Box box, long denom) {
        if (box.isEmpty() || denom <= 0) return;
        // Bottom-anchored like a stack base, at 60% alpha.
        disc(g, box.x(), box.bottom() - box.w(), box.w(), denom, 0.6f);
    }

    /** One disc: edge, face, stripe, inner face, and a darker bottom row. */
    public static void disc(GuiGraphicsExtractor g, int x, int y, int size, long denom, float alpha) {
        Box b = new Box(x, y, size, size);
        if (V2Draw.sprite(g, V2Sprites.disc(denom, size), b, CasinoPalette.withAlpha(0xFFFFFFFF, alpha))) {
            return;
        }
        int c = V2Draw.alpha(color(denom), alpha);
        int ink = V2Draw.alpha(0xFF180A28, alpha);
        int s = V2Draw.alpha(stripe(denom), alpha);
        // These three overlapping ink fills form a square with clipped corners as the disc edge.
        g.fill(x + 2, y, x + size - 2, y + size, ink);
        g.fill(x, y + 2, x + size, y + size - 2, ink);
        g.fill(x + 1, y + 1, x + size - 1, y + size - 1, ink);
        // The face is inset one pixel inside the edge, keeping the same clipped corners.
        g.fill(x + 2, y + 1, x + size - 2, y + size - 1, c);
        g.fill(x + 1, y + 2, x + size - 1, y + size - 2, c);
        // Stripe + inner face.
        int q = size / 4;
        g.fill(x + q, y + q, x + size - q, y + size - q, s);
        g.fill(x + q + 1, y + q + 1, x + size - q - 1, y + size - q - 1, c);
        // Darker bottom row.
        g.fill(x + 1, y + size - 2, x + size - 1, y + size - 1, V2Draw.alpha(V2Draw.darker(color(denom), 0.6f), 1f));
    }
}
