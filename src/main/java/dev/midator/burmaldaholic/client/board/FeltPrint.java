package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.math.Axis;

import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.sections.BaccaratConfig;
import dev.midator.burmaldaholic.core.config.sections.BlackjackConfig;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.games.blackjack.present.BlackjackWorld;

import java.util.HashMap;
import java.util.Map;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.Style;
import net.minecraft.util.FormattedCharSequence;

import org.jspecify.annotations.Nullable;

/**
 * The in-world printed table markings: bet marks and text painted onto the felt plane
 * (rotated {@link Font} glyphs, straight or along elliptical arcs), and the table limits as a
 * placard off the far rail. Everything here is drawn only on a full table.
 */
final class FeltPrint {

    /** Filled marks: dealer stacks and UTH wager spots. */
    static final int GOLD = 0xFFD8B860;
    /** Ink of the printed felt text. */
    static final int CREAM = 0xE6EFE6C8;
    /** Ink of the limits placard. */
    static final int PLACARD_INK = 0xFF1A1C2C;

    /**
     * Per-character glyphs plus advance widths of one printed string, rebuilt only when the
     * language or the payload changes.
     */
    private static final class Prepared {
        /**
         * The language and payload stored here are the only things text() compares, so any
         * argument that changes the printed string must be folded into the payload.
         */
        final String lang;
        long payload;
        final FormattedCharSequence[] chars;
        final float[] widths;
        final float total;

        Prepared(String lang, Font font, String text) {
            this.lang = lang;
            // Counting code points makes a surrogate pair one glyph slot, not two.
            int n = text.codePointCount(0, text.length());
            chars = new FormattedCharSequence[n];
            widths = new float[n];
            float t = 0;
            // i counts code points while off counts chars; they diverge after any supplementary
            // character.
            for (int i = 0, off = 0; off < text.length(); i++) {
                int cp = text.codePointAt(off);
                // Each character is measured and stored separately so arc() and straight() can
                // place and turn every glyph on its own; total is the sum of those widths.
                String ch = new String(Character.toChars(cp));
                chars[i] = FormattedCharSequence.forward(ch, Style.EMPTY);
                widths[i] = font.width(ch);
                t += widths[i];
                off += Character.charCount(cp);
            }
            total = t;
        }
    }

    /**
     * The cache is keyed by the caller's key alone; calls sharing a key share one entry.
     */
    private static final Map<String, Prepared> CACHE = new HashMap<>();

    private FeltPrint() {}

    static void clear() { CACHE.clear(); }

    private static Prepared text(Font font, String lang, String key, long payload,
            Component c) {
        Prepared p = CACHE.get(key);
        // A differing language or payload rebuilds the entry. A changed Component with the same
        // payload and language is not noticed.
        if (p == null || !p.lang.equals(lang) || p.payload != payload) {
            p = new Prepared(lang, font, c.getString());
            p.payload = payload;
            CACHE.put(key, p);
        }
        return p;
    }

    static void submit(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s,
            int seats) {
        TableGame g = s.tableGame;
        if (!s.full || g == null) return;
        int light = s.feltLight;
        boolean text = s.showsPlates();

        switch (g) {
            case BLACKJACK -> {
                // dealer stack marks, one per seat; always printed, text only with plates
                int n = Math.max(5, seats);
                for (int i = 0; i < n; i++) {
                    float[] stack = BlackjackWorld.stack(BlackjackWorld.seat(i, n));
                    mark(pose, out, 0, stack[0], stack[1], 0.23f, GOLD, light);
                }
                if (text) {
                    BlackjackConfig c = CasinoConfig.blackjack();
                    // For example, 1.5 gives {3, 2} and payload 3 * 1000 + 2 = 3002. Because the
                    // denominator is at most 10, distinct ratios give distinct payloads.
                    int[] r = ratio(c.blackjackPayout);
                    arc(pose, out, font, s, "bj_pays", r[0] * 1000L + r[1],
                            Component.translatable(
                                    "gui.burmaldaholic.core.board.felt.bj_pays", r[0], r[1]),
                            0.42f, 0.325f, 0.0072f, light);
                    if (c.insurance)
                        arc(pose, out, font, s, "insurance", 0, Component
                                        .translatable("gui.burmaldaholic.core.board.felt.insurance"),
                                0.55f, 0.445f, 0.0068f, light);
                    // H17 and S17 use separate keys, so switching the rule does not overwrite the
                    // other cached text.
                    arc(pose, out, font, s,
                            c.dealerHitsSoft17 ? "bj_h17" : "bj_s17", 0,
                            Component.translatable(
                                    c.dealerHitsSoft17 ? "gui.burmaldaholic.core.board.felt.bj_dealer_h17"
                                            : "gui.burmaldaholic.core.board.felt.bj_dealer"),
                            0.33f, 0.25f, 0.0052f, light);
                }
            }
            case BACCARAT -> {
                // break leaves the switch, so baccarat prints nothing without plates.
                if (!text) break;
                BaccaratConfig c = CasinoConfig.baccarat();
                straight(pose, out, font, s, "player", 0,
                        Component.translatable("gui.burmaldaholic.core.board.felt.player"),
                        0.100f, 0.620f, 0.4f, 0.0075f, light);
                straight(pose, out, font, s, "banker", 0, Component
                                .translatable("gui.burmaldaholic.core.board.felt.banker"),
                        0.900f, 0.620f, 0.4f, 0.0075f, light);
                straight(pose, out, font, s, "tie", c.tiePays, Component
                                .translatable("gui.burmaldaholic.core.board.felt.tie", c.tiePays),
                        0.5f, 0.700f, 0.26f, 0.0060f, light);
                // one prepared string drawn at both pair positions
                var pair =
                        Component.translatable("gui.burmaldaholic.core.board.felt.pair");
                // Both pair labels share the key "pair" and a single cached entry. They sit at x
                // -0.32 and 1.32, outside the 0 to 1 block span.
                straight(pose, out, font, s, "pair", 0, pair, -0.32f, 0.520f, 0.26f, 0.0060f, light);
                straight(pose, out, font, s, "pair", 0, pair, 1.32f, 0.520f, 0.26f, 0.0060f, light);
            }
            case UTH -> {
                int n = Math.max(1, seats);
                // uthSpots fills four spots as (x, z, size) triples; cell 2 is printed cream and
                // the others gold.
                float[] sp = new float[12];
                for (int i = 0; i < n; i++) {
                    BoardGeometry.uthSpots(i, n, sp);
                    // the seat's wager spots, drawn at twice the spot size
                    mark(pose, out, 1, sp[0], sp[1], sp[2] * 2f, GOLD, light);
                    mark(pose, out, 1, sp[3], sp[4], sp[5] * 2f, GOLD, light);
                    mark(pose, out, 3, sp[6], sp[7], sp[8] * 2f, GOLD, light);
                    mark(pose, out, 2, sp[9], sp[10], sp[11] * 2f, 0xFFEFE6C8, light);
                }
                if (text)
                    arc(pose, out, font, s, "uth_q", 0,
                            Component
                                    .translatable("gui.burmaldaholic.core.board.felt.uth_qualifies"),
                            0.53f, 0.245f, 0.0058f, light);
            }
            case POKER -> {
                if (text)
                    straight(pose, out, font, s, "pot", 0,
                            Component.translatable("gui.burmaldaholic.core.board.felt.pot"),
                            0.5f, 0.59f, 0.30f, 0.0065f, light);
            }
            default -> {
            }
        }
    }

    /** A payout as an integer ratio with the smallest denominator up to 10. */
    static int[] ratio(double payout) {
        // This finds the smallest d up to 10 making payout * d whole within 1e-6: 1.5 gives 3/2,
        // 1.2 gives 6/5, 2 gives 2/1.
        for (int d = 1; d <= 10; d++)
            if (Math.abs(payout * d - Math.rint(payout * d)) < 1e-6)
                return new int[]{(int) Math.rint(payout * d), d};
        // Anything else is rounded to tenths and not reduced; for example, 1.234 gives 12/10.
        return new int[]{(int) Math.round(payout * 10), 10};
    }

    /**
     * The table limits placard off the far rail - the maximum only when one is set. Skipped on
     * wheel felts, without a minimum, and when plates are hidden.
     */
    static void placard(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s,
            BoardModel m) {
        FeltFrame f = s.frame;
        if (!s.full || f == null || f.hasWheel() || m.limitMin <= 0 || !s.showsPlates()) return;
        long min = m.limitMin, max = m.limitMax;
        // Mixing min and max into one long makes a change to either limit rebuild the cached
        // placard text.
        long payload = min * 1_000_003L ^ max;
        Prepared t = text(font, s.lang, "limits", payload, max > 0
                ? Component
                        .translatable("gui.burmaldaholic.core.board.limits", Texts.number(min), Texts.number(max))
                : Texts.number(min));
        if (t.total <= 0) return;
        float plateW = 0.215f;
        // The text is fitted to 0.215 blocks and capped at 0.0045 per font unit. A 60-unit string
        // scales to about 0.00358; a 40-unit string hits the cap and spans 0.18.
        float scale = Math.min(plateW / t.total, 0.0045f);
        float cx = -0.71875f;
        float y = 1.056250f;
        float z = -0.794875f;
        pose.pushPose();
        pose.translate(cx, y, z);
        // The negative y scale flips the font's downward y axis to point down in the world.
        pose.scale(scale, -scale, scale);
        float x = -t.total / 2f;
        for (int i = 0; i < t.chars.length; i++) {
            // The placard uses the full-bright light value, not the table's light.
            out.submitText(pose, x, -3.5f, t.chars[i], false, Font.DisplayMode.POLYGON_OFFSET, 0xF000F0,
                    PLACARD_INK, 0, 0);
            x += t.widths[i];
        }
        pose.popPose();
    }

    // ---- primitives -------------------------------------------------------

    private static final float AX = 0.5f, AZ = 0.1f;
    /**
     * Heights stack above the felt top (1.015625): marks sit 0.0015 above it and text another
     * 0.0015 above the marks, so text draws over marks and marks over felt.
     */
    private static final float TEXT_Y = 1.018625f;
    private static final float MARK_Y = 1.017125f;

    /**
     * A filled mark on the felt plane. {@code cell} indexes one quarter of the
     * {@link BoardTextures#MARKS} strip.
     */
    private static void mark(PoseStack pose, SubmitNodeCollector out, int cell,
            float x, float z, float size, int argb, int light) {
        float s = size / 2, y = MARK_Y;
        // For example, cell 2 samples u 0.5 to 0.75.
        float u0 = cell / 4f, u1 = (cell + 1) / 4f;
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.MARKS),
                (p, vc) -> {
                    Quads.v(p, vc, x - s, y, z + s, u0, 1, argb, light, 0, 1, 0);
                    Quads.v(p, vc, x + s, y, z + s, u1, 1, argb, light, 0, 1, 0);
                    Quads.v(p, vc, x + s, y, z - s, u1, 0, argb, light, 0, 1, 0);
                    Quads.v(p, vc, x - s, y, z - s, u0, 0, argb, light, 0, 1, 0);
                });
    }

    /** Text along an elliptical arc with radii (rx, rz), centered on theta 0, each glyph
     * turned along the curve. */
    private static void arc(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s,
            String key, long payload, Component c, float rx, float rz, float px, int light) {
        Prepared t = text(font, s.lang, key, payload, c);
        if (t.total <= 0) return;
        // arc length over -70..70 degrees, summed in one-degree steps
        double len = 0;
        // Midpoint sum of the ellipse's speed over 140 one-degree steps.
        for (int k = -70; k < 70; k++) {
            double a = Math.toRadians(k + 0.5);
            len += Math.toRadians(1) * Math.hypot(rx * Math.cos(a), rz * Math.sin(a));
        }
        // bound by 85% of the arc and by the pixel clamp
        float scale = (float) Math.min(px, len * 0.85 / t.total);
        // starting theta: walk inward to where half the span's ARC LENGTH has accumulated
        double theta = -halfAngle(rx, rz, t.total * scale / 2f);
        for (int i = 0; i < t.chars.length; i++) {
            double half = t.widths[i] * scale / 2f;
            // Stepping half a glyph before placing it and half after puts each glyph's center at
            // the middle of its slot. Each step uses the local speed, so spacing is approximate on
            // tight curves.
            theta += step(rx, rz, theta, half);
            // Theta 0 lies at z = AZ + rz, and x grows with theta.
            float x = AX + (float) (rx * Math.sin(theta));
            float z = AZ + (float) (rz * Math.cos(theta));
            // tangent yaw: the glyph follows the walk
            float yaw = (float) Math.atan2(-rz * Math.sin(theta), rx * Math.cos(theta));
            glyph(pose, out, t.chars[i], t.widths[i], x, z, yaw, scale, light);
            theta += step(rx, rz, theta, half);
        }
    }

    /** Theta (0..pi/2) where the accumulated arc length reaches s blocks. */
    private static double halfAngle(float rx, float rz, double s) {
        double acc = 0, a = 0, d = Math.toRadians(0.5);
        // The walk moves in half-degree steps, so it can overshoot s by up to one step, and it
        // stops at pi/2 even if s is never reached.
        while (acc < s && a < Math.PI / 2) { acc += d * Math.hypot(rx * Math.cos(a), rz * Math.sin(a)); a += d; }
        return a;
    }

    /** Theta delta covering s blocks of arc at theta (zero where the arc speed vanishes). */
    private static double step(float rx, float rz, double theta, double s) {
        double speed = Math.hypot(rx * Math.cos(theta), rz * Math.sin(theta));
        return speed < 1e-6 ? 0 : s / speed;
    }

    /** String centered on (x,z) reading along +x. */
    private static void straight(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s,
            String key, long payload, Component c, float x, float z, float maxW, float px, int light) {
        Prepared t = text(font, s.lang, key, payload, c);
        if (t.total <= 0) return;
        // The scale is capped at px and fitted so the string is at most maxW wide; for example,
        // 100 units at maxW 0.4 gives 0.004.
        float scale = Math.min(px, maxW / t.total);
        float cx = x - t.total * scale / 2;
        for (int i = 0; i < t.chars.length; i++) {
            glyph(pose, out, t.chars[i], t.widths[i], cx + t.widths[i] * scale / 2, z, 0, scale, light);
            cx += t.widths[i] * scale;
        }
    }

    // one glyph laid flat on the felt, centered on (x, z) and turned by yaw
    private static void glyph(PoseStack pose, SubmitNodeCollector out,
            @Nullable FormattedCharSequence ch, float width, float x, float z, float yaw,
            float scale, int light) {
        if (ch == null) return;
        pose.pushPose();
        pose.translate(x, TEXT_Y, z);
        // PoseStack applies these to vertices in reverse: scale first, then the 90 degree tilt
        // that lays the glyph flat, then the yaw turn.
        pose.rotateAround(Axis.YP.rotation(-yaw), 0, 0, 0);
        pose.rotateAround(Axis.XP.rotationDegrees(90), 0, 0, 0);
        pose.scale(scale, scale, scale);
        out.submitText(pose, -width / 2, -3.5f, ch, false, Font.DisplayMode.POLYGON_OFFSET, light, CREAM, 0, 0);
        pose.popPose();
    }
}
