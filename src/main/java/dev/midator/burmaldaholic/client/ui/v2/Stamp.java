package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Stamps;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The outcome stamp: a framed, filled plate with the outcome word, drawn at
 * the scale {@link Stamps#scaleOf} gives and arriving with a short scale pop.
 *
 * <p>When the level gives no scale, the outcome is shown as a small
 * {@linkplain #dot dot} instead.</p>
 */
public final class Stamp
{
    /** Duration of the arrival pop. */
    public static final int POP_MS = 120;

    private Stamp()
    {
    }

    /** The stamp's fill colour by outcome kind. */
    public static int fill(Stamps.Kind kind)
    {
        return switch (kind) {
            case WIN -> 0xFF2E8C28;
            case LOSE -> 0xFFB0242E;
            case PUSH -> 0xFF4A5A78;
            case GOLD -> 0xFFC88A1C;
        };
    }

    /** The stamp's text colour by outcome kind. */
    public static int textColor(Stamps.Kind kind)
    {
        return kind == Stamps.Kind.GOLD ? 0xFFFFF0B0 : 0xFFF4ECF8;
    }

    /** The stamp's outer width for a word at a scale, per {@link Stamps#width}. */
    public static int width(Font font, Component word, int scale)
    {
        return Stamps.width(font.width(word), scale);
    }

    /** The levels offered for one outcome's word, per {@link Stamps#levels}. */
    public static int[] levels(Font font, Stamps.Outcome outcome, boolean hero)
    {
        return Stamps.levels(font.width(word(outcome)), hero);
    }

    /**
     * Levels for a row of slots: outcome levels where an outcome is set,
     * otherwise total-pill widths (two scales for the hero slot, one for the
     * rest), otherwise none.
     */
    public static int[][] levels(Font font, Stamps.@Nullable Outcome[] outcomes, Component[] totals, int heroSlot)
    {
        // totals must be at least as long as outcomes. A heroSlot outside the range means no slot
        // gets the hero levels.
        int[][] out = new int[outcomes.length][];
        for (int i = 0; i < outcomes.length; i++) {
            boolean hero = i == heroSlot;
            if (outcomes[i] != null) out[i] = levels(font, outcomes[i], hero);
            else if (totals[i] != null)
                out[i] = hero ? new int[]{TotalPill.width(font, totals[i], 2), TotalPill.width(font, totals[i], 1)}
                              : new int[]{TotalPill.width(font, totals[i], 1)};
            else out[i] = new int[0];
        }
        return out;
    }

    /** The outcome's translated word. */
    public static Component word(Stamps.Outcome outcome)
    {
        return Component.translatable(outcome.wordKey);
    }

    /**
     * Draws one stamp into {@code box} with the word centred at
     * {@code scale}. {@code ageMs} drives the arrival pop, which is skipped
     * when {@link FxSettings#reduceMotion()} is on.
     */
    public static void draw(GuiGraphicsExtractor g, Font font, Box box, Component word,
                            Stamps.Kind kind, int scale, long ageMs)
    {
        if (box.isEmpty()) return;
        // The scale is exactly 1 when reduce-motion is on or the pop is over, so no pose change is
        // made.
        float s = FxSettings.reduceMotion() || ageMs >= POP_MS ? 1 : popScale(ageMs);
        // The pop scales around the box centre, for the sprite and the fallback alike.
        boolean pushed = s != 1;
        // Every push here is matched by the pop at the end; no return lies between them.
        if (pushed) {
            g.pose().pushMatrix();
            // The pose moves to the centre, scales, then moves back, so the box grows and shrinks
            // in place.
            g.pose().translate(box.cx(), box.cy());
            g.pose().scale(s, s);
            g.pose().translate(-box.cx(), -box.cy());
        }
        int fill = fill(kind);
        if (!V2Draw.sprite(g, V2Sprites.stamp(kind), box, 0xFFFFFFFF)) {
            V2Draw.fill(g, box, 0xFF180A28);
            g.fill(box.x() + 1, box.y() + 1, box.right() - 1, box.bottom() - 1, fill);
            g.fill(box.x() + 1, box.y() + 1, box.right() - 1, box.y() + 2,
                    V2Draw.alpha(0xFFFFFFFF, 0.35F));
            g.fill(box.x() + 1, box.bottom() - 2, box.right() - 1, box.bottom() - 1,
                    V2Draw.darker(fill, 0.7F));
        }
        V2Draw.centred(g, font, word, box, scale, textColor(kind), true);
        if (pushed) g.pose().popMatrix();
    }

    /** One resolved outcome: the stamp at the scale {@link Stamps#scaleOf}
     *  gives, or the dot when that scale is zero. */
    public static void drawResolved(GuiGraphicsExtractor g, Font font, Box outcomeBox,
                                    Stamps.Outcome outcome, int level, boolean hero, long ageMs)
    {
        int scale = Stamps.scaleOf(level, hero);
        // A scale of zero from Stamps.scaleOf means the level has no room for a stamp.
        if (scale == 0) dot(g, outcomeBox, outcome.kind);
        else draw(g, font, outcomeBox, word(outcome), outcome.kind, scale, ageMs);
    }

    /**
     * A 9px dot in the outcome's fill colour with a dark rounded border,
     * centred in {@code box}.
     */
    public static void dot(GuiGraphicsExtractor g, Box box, Stamps.Kind kind)
    {
        Box d = box.centred(9, 9);
        // The fills below draw only when the dot sprite is not drawn.
        if (V2Draw.sprite(g, V2Sprites.stampDot(kind), d, 0xFFFFFFFF)) return;
        // Stepped insets of 2, 2 and 1 pixels cut the corners, giving the dark border its rounded
        // look.
        g.fill(d.x() + 2, d.y(), d.right() - 2, d.bottom(), 0xFF180A28);
        g.fill(d.x(), d.y() + 2, d.right(), d.bottom() - 2, 0xFF180A28);
        g.fill(d.x() + 1, d.y() + 1, d.right() - 1, d.bottom() - 1, 0xFF180A28);
        g.fill(d.x() + 2, d.y() + 1, d.right() - 2, d.bottom() - 1, fill(kind));
        g.fill(d.x() + 1, d.y() + 2, d.right() - 1, d.bottom() - 2, fill(kind));
    }

    /** The arrival pop: 0.6 → 1.15 → 1.0 across {@link #POP_MS}, rising for
     *  the first 70% and settling over the last 30%. */
    static float popScale(long ms)
    {
        // t is clamped to [0,1]. At 0ms the scale is 0.6, at 84ms (t=0.7) it peaks at 1.15, and at
        // 120ms it settles at 1.0. Both halves meet at 1.15, so the curve has no jump.
        float t = Math.max(0, Math.min(1, ms / (float) POP_MS));
        return t < 0.7F ? 0.6F + 0.55F * (t / 0.7F)
                        : 1.15F - 0.15F * ((t - 0.7F) / 0.3F);
    }
}
