package dev.midator.burmaldaholic.client.table.cards;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.Identifier;
import net.minecraft.util.Util;

/**
 * Card rendering and card-local animation math.
 */
public final class CardsV2 {
    private CardsV2() {}

    /** XL card size in GUI pixels. */
    public static final int XL_W = 49;
    public static final int XL_H = 65;

    /** XL face sheets (13 ranks x 4 suits at {@code XL_W x XL_H}): default deck, then classic deck. */
    private static final Identifier[] XL = {
            Burmaldaholic.id("textures/gui/core/cards/faces_xl.png"),
            Burmaldaholic.id("textures/gui/core/cards/faces_xl_classic.png"),
    };
    /** XL back strip (6 designs x 1). */
    private static final Identifier XL_BACKS = Burmaldaholic.id("textures/gui/core/cards/backs_xl.png");

    /** Deal slide length in ms. */
    public static final int DEAL_MS = 260;
    /** Flip animation length in ms. */
    public static final int FLIP_MS = 240;

    /** Largest size whose width fits {@code w}: XL (3), then 0, 1, 2. */
    public static int sizeFor(int w) {
        if (w >= XL_W) {
            return 3;
        }
        // Sizes 0, 1 and 2 get narrower in that order. Size 2 is returned even when it is wider
        // than w, so a card is always drawn.
        return w >= CardSprites.w(0) ? 0 : w >= CardSprites.w(1) ? 1 : 2;
    }

    public static int w(int size) {
        return size == 3 ? XL_W : CardSprites.w(size);
    }

    public static int h(int size) {
        return size == 3 ? XL_H : CardSprites.h(size);
    }

    /**
     * Draws a card: {@code code<0} is a back. {@code flip} in {@code [0,1]} is squeeze
     * progress — {@code <0.5} shows the back, {@code >=0.5} the face, width collapsing
     * toward 0 at the middle. Color {@code argb} fades the whole card.
     */
    public static void card(GuiGraphicsExtractor g, Font font, int code, int back, int size, int x, int y,
            float flip, int argb) {
        int w = w(size);
        int h = h(size);
        // Only a face card strictly between 0 and 1 animates. A back, or a flip of exactly 0 or 1,
        // is drawn unscaled.
        boolean flipping = flip > 0f && flip < 1f && code >= 0;
        boolean showFace = code >= 0 && (!flipping || flip >= 0.5f);
        if (flipping) {
            // |cos(πf)| goes from 1 to 0 at the midpoint and back to 1. For example, f=0.25 gives
            // about 0.71. The 0.05 floor keeps a sliver visible instead of a zero-width scale.
            float sx = Math.max(0.05f, (float) Math.abs(Math.cos(Math.PI * flip)));
            g.pose().pushMatrix();
            // Scaling about the card's vertical centre line makes it narrow toward its middle
            // rather than toward its left edge.
            g.pose().translate(x + w / 2f, y);
            g.pose().scale(sx, 1f);
            g.pose().translate(-(x + w / 2f), -y);
        }
        // The shadow uses half the card's alpha. XL reuses size 0's shadow.
        CardSprites.shadow(g, size == 3 ? 0 : size, x, y, 0.5 * (argb >>> 24) / 255.0);
        if (size == 3) {
            if (showFace) {
                int fw = XL_W;
                int fh = XL_H;
                // Rank 1 is column 0. For example, rank 13, suit 2 samples (588, 130) from a
                // 637x260 sheet.
                CardGfx.tex(g, XL[CardSprites.classicDeck ? 1 : 0], x, y, w, h,
                        (CardSprites.rank(code) - 1) * fw, CardSprites.suit(code) * fh, fw, fh, 13 * fw, 4 * fh, argb);
                // Rank index in the top-left corner and, rotated, in the bottom-right corner.
                int color = CardGfx.alpha(CardSprites.suitColor(code), (argb >>> 24) / 255.0);
                Component idx = CardSprites.rankText(CardSprites.rank(code));
                CardGfx.text(g, font, idx, x + 3, y + 3, color, false);
                int tw = Math.max(1, font.width(idx) - 1);
                g.pose().pushMatrix();
                // The pivot sits near the bottom-right corner. After a half-turn, the negative
                // offsets put the text upside down just inside that corner.
                g.pose().translate(x + w - 3 - tw / 2f, y + h - 7f);
                g.pose().rotate((float) Math.PI);
                CardGfx.text(g, font, idx, -(tw + 1) / 2, -4, color, false);
                g.pose().popMatrix();
            } else {
                int fw = XL_W;
                int fh = XL_H;
                // Back design index clamped to the six rows of the strip.
                CardGfx.tex(g, XL_BACKS, x, y, w, h, 0, Math.max(0, Math.min(5, back)) * fh,
                        fw, fh, fw, 6 * fh, argb);
            }
        } else if (showFace) {
            CardSprites.face(g, font, code, size, x, y, argb);
        } else {
            CardSprites.back(g, back, size, x, y, argb);
        }
        if (flipping) {
            g.pose().popMatrix();
        }
    }

    /** Centered card at the largest fitting scale into {@code box}. */
    public static void card(GuiGraphicsExtractor g, Font font, int code, int back, Box box, float flip, int argb) {
        int size = sizeFor(box.w());
        // Integer centring. If a box is narrower than size 2, the offset goes negative and the
        // card overhangs both sides.
        card(g, font, code, back, size, box.x() + (box.w() - w(size)) / 2,
                box.y() + (box.h() - h(size)) / 2, flip, argb);
    }

    /** Linear deal progress in {@code [0,1]}; jumps straight to the end with reduced motion. */
    public static float deal(double nowMs, double dealMs) {
        if (FxSettings.reduceMotion()) {
            // With reduced motion, the card snaps from 0 to 1 exactly at dealMs.
            return nowMs >= dealMs ? 1f : 0f;
        }
        // dealMs is when the slide starts. For example, now = dealMs + 130 gives 0.5.
        double t = (nowMs - dealMs) / DEAL_MS;
        return (float) Math.max(0, Math.min(1, t));
    }

    /**
     * Deal progress anchored per key through {@link DealAnchors}; jumps straight to the
     * end with reduced motion.
     */
    public static float deal(DealAnchors anchors, long key, double nowMs, double dealMs) {
        if (FxSettings.reduceMotion()) {
            return nowMs >= dealMs ? 1f : 0f;
        }
        return anchors.u(key, nowMs, dealMs, DEAL_MS);
    }

    /** Cubic ease-out of deal progress. */
    public static float ease(float u) {
        float k = 1f - u;
        return 1f - k * k * k;
    }

    /**
     * Flip progress for a card first seen at {@code seenMs} on the {@link Util#getMillis()}
     * clock. Returns {@code 1} (fully flipped) when {@code seenMs} is unknown ({@code <=0})
     * or with reduced motion.
     */
    public static float flip(long seenMs) {
        if (seenMs <= 0 || FxSettings.reduceMotion()) {
            return 1f;
        }
        // For example, a card seen 120 ms ago gives 0.5, and one seen 240 ms or more ago gives 1.
        return Math.max(0f, Math.min(1f, (Util.getMillis() - seenMs) / (float) FLIP_MS));
    }

    /** Thin ring glow around a box. */
    public static void glow(GuiGraphicsExtractor g, Box b, int argb) {
        // Each strip is 1 px thick, with a 1 px gap left around the box. The top and bottom strips
        // span the full width, so they cover the corners.
        g.fill(b.x() - 2, b.y() - 2, b.right() + 2, b.y() - 1, argb);
        g.fill(b.x() - 2, b.bottom() + 1, b.right() + 2, b.bottom() + 2, argb);
        g.fill(b.x() - 2, b.y() - 1, b.x() - 1, b.bottom() + 1, argb);
        g.fill(b.right() + 1, b.y() - 1, b.right() + 2, b.bottom() + 1, argb);
    }
}
