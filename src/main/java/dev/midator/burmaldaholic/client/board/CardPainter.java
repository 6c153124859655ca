package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;

import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;

/**
 * Cards on the board, the stacked deck, and their shadows.
 *
 * Shadows go through the translucent pipeline, faces and the deck sides
 * through cutout-cull.
 */
public final class CardPainter {

    /** Front + back of one card. The deck quad count varies with its card count. */
    public static final int QUADS_PER_CARD = 2;

    private static final int SHADOW = 0x48000000;
    private static final int DECK_EDGE = 0xFFEFE6C8;

    /** The deck's side bands alternate between this and {@link #DECK_EDGE} line by line. */
    private static final int DECK_GAP = 0xFFB4AA8C;

    private CardPainter() {}

    /** The deck's top quad and shadow, plus four side quads per edge line. */
    public static int deckQuads(int cards) {
        // This must match what submit emits for the deck: the contact shadow and top quad, plus
        // four sides of deckEdgeLines bands each.
        return QUADS_PER_CARD + 4 * BoardGeometry.deckEdgeLines(cards);
    }

    static void submit(PoseStack pose, SubmitNodeCollector out, BoardState s, BoardModel m, int light) {
        int count = m.cardCount;
        int back = s.back;
        boolean deck = m.hasDeck;

        // Shadows at y 1.020125 sit below the deck top (1.023125 plus its height) and every card
        // (from 1.03125), so they never cover them.
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.BACKING), (p, vc) -> {
            for (int i = 0; i < count; i++) {
                shadow(p, vc, m.cards[i], light);
            }
            if (deck) {
                // A hint of contact shadow so the pile reads as sitting ON the
                // felt rather than hovering above it.
                rect(p, vc, m.deckX + 0.012f, 1.020125f, m.deckZ + 0.016f,
                        m.deckW / 2f * 1.08f, m.deckH / 2f * 1.08f, m.deckYaw, 0x50000000, light);
            }
        });

        out.submitCustomGeometry(pose, RenderTypes.entityCutoutCull(BoardTextures.FACES), (p, vc) -> {
            float[] uv = new float[4];
            float[] bk = new float[4];
            // The back UVs are looked up once and shared by every card's back face and the deck
            // top.
            BoardTextures.backUv(back, bk);
            for (int i = 0; i < count; i++) {
                card(p, vc, m.cards[i], i, back, uv, bk, light);
            }
            if (deck) {
                deckTop(p, vc, m, bk, light);
            }
        });

        if (deck) {
            out.submitCustomGeometry(pose, RenderTypes.entityCutoutCull(BoardTextures.BACKING), (p, vc) -> deckSides(p, vc, m, light));
        }
    }

    /** A flat quad on the felt, rotated by yaw. */
    private static void rect(
            PoseStack.Pose p, VertexConsumer vc, float cx, float y, float cz,
            float hw, float hh, float yaw, int argb, int light) {
        double a = Math.toRadians(yaw);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float[] lx = {-hw, hw, hw, -hw};
        float[] lz = {hh, hh, -hh, -hh};
        for (int j = 0; j < 4; j++) {
            Quads.v(p, vc, cx + lx[j] * cos - lz[j] * sin, y, cz + lx[j] * sin + lz[j] * cos,
                    0.5f, 0.5f, argb, light, 0f, 1f, 0f);
        }
    }

    /** The deck's top card, showing the table's back. */
    private static void deckTop(PoseStack.Pose p, VertexConsumer vc, BoardModel m, float[] bk, int light) {
        // The top sits at the height where the side bands end, closing the pile.
        float y = 1.023125f + BoardGeometry.deckHeight(m.deckCards);
        double a = Math.toRadians(m.deckYaw);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float hw = m.deckW / 2f;
        float hh = m.deckH / 2f;
        float[] lx = {-hw, hw, hw, -hw};
        float[] lz = {hh, hh, -hh, -hh};
        float[] tu = {bk[0], bk[2], bk[2], bk[0]};
        float[] tv = {bk[3], bk[3], bk[1], bk[1]};
        for (int j = 0; j < 4; j++) {
            Quads.v(p, vc, m.deckX + lx[j] * cos - lz[j] * sin, y, m.deckZ + lx[j] * sin + lz[j] * cos,
                    tu[j], tv[j], 0xFFFFFFFF, light, 0f, 1f, 0f);
        }
    }

    /**
     * The pile's four sides, split into alternating bands so the deck reads
     * as a stack of cards rather than a block; each side is shaded by its
     * facing.
     */
    private static void deckSides(PoseStack.Pose p, VertexConsumer vc, BoardModel m, int light) {
        float y0 = 1.015625f;
        float y1 = 1.023125f + BoardGeometry.deckHeight(m.deckCards);
        int lines = BoardGeometry.deckEdgeLines(m.deckCards);
        double a = Math.toRadians(m.deckYaw);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float hw = m.deckW / 2f;
        float hh = m.deckH / 2f;
        float[] lx = {-hw, -hw, hw, hw};
        float[] lz = {-hh, hh, hh, -hh};
        for (int e = 0; e < 4; e++) {
            // Edge e runs from corner e to the next one. Its normal is the edge turned a quarter
            // turn, then negated to point outward and normalised.
            int f = (e + 1) % 4;
            float ax = m.deckX + lx[e] * cos - lz[e] * sin;
            float az = m.deckZ + lx[e] * sin + lz[e] * cos;
            float bx = m.deckX + lx[f] * cos - lz[f] * sin;
            float bz = m.deckZ + lx[f] * sin + lz[f] * cos;
            float nx = bz - az;
            float nz = -(bx - ax);
            float nl = (float) Math.sqrt(nx * nx + nz * nz);
            nx = -nx / nl;
            nz = -nz / nl;
            // nx + nz lies within about ±1.414, so k ranges from about 0.72 to 0.92; a side facing
            // +x+z gets the lightest shade.
            float k = 0.82f + 0.10f * (nx + nz) / 1.42f;
            for (int i = 0; i < lines; i++) {
                // Band i spans i/lines to (i+1)/lines of the pile's height; even bands take
                // DECK_GAP and odd ones DECK_EDGE.
                float yb = y0 + (y1 - y0) * i / lines;
                float yt = y0 + (y1 - y0) * (i + 1) / lines;
                int col = Quads.shade((i & 1) == 0 ? DECK_GAP : DECK_EDGE, k);
                Quads.v(p, vc, ax, yt, az, 0.5f, 0.5f, col, light, nx, 0f, nz);
                Quads.v(p, vc, ax, yb, az, 0.5f, 0.5f, col, light, nx, 0f, nz);
                Quads.v(p, vc, bx, yb, bz, 0.5f, 0.5f, col, light, nx, 0f, nz);
                Quads.v(p, vc, bx, yt, bz, 0.5f, 0.5f, col, light, nx, 0f, nz);
            }
        }
    }

    private static void shadow(PoseStack.Pose p, VertexConsumer vc, BoardCard c, int light) {
        // A negative lift is treated as resting on the felt.
        float rise = Math.max(0f, c.lift);
        if (rise > 0.25f) {
            return; // lifted too high to cast a shadow
        }
        // At rise 0.2 the shadow is 1.36 times the card, its alpha is 0x48 * 0.3 + 0.5 = 22, and
        // it shifts a further 0.016 in x and 0.02 in z.
        float g = 1.06f + rise * 1.5f; // the shadow grows as the card leaves the plane
        // Keeps the shaded RGB and replaces the alpha with one that fades with rise: 0x48 at rest,
        // 9 at the 0.25 cutoff.
        int col = Quads.shade(SHADOW, 1f) & 0x00FFFFFF
                | (int) (0x48 * (1f - rise * 3.5f) + 0.5f) << 24;
        if ((col >>> 24) < 6) {
            return;
        }
        float hw = c.w / 2f * g;
        float hh = c.h / 2f * g;

        double a = Math.toRadians(c.yaw);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);
        float cx = c.x + 0.012f + rise * 0.08f; // and drifts further off as it lifts
        float cz = c.z + 0.016f + rise * 0.10f;
        float y = 1.020125f;
        float[] lx = {-hw, hw, hw, -hw};
        float[] lz = {hh, hh, -hh, -hh};
        for (int j = 0; j < 4; j++) {
            Quads.v(p, vc, cx + lx[j] * cos - lz[j] * sin, y, cz + lx[j] * sin + lz[j] * cos,
                    0.5f, 0.5f, col, light, 0f, 1f, 0f);
        }
    }

    private static void card(
            PoseStack.Pose p, VertexConsumer vc, BoardCard c, int layer, int back,
            float[] uv, float[] bk, int light) {
        // Each later card sits 0.0015 higher than the one before, so overlapping cards stack in
        // list order without z-fighting; layer 10 at rest is at 1.04625.
        float base = 1.03125f + 0.0015f * layer + c.lift;

        // The flip squashes the card's width by |cos(pi * flip)|; the face
        // shows once the flip passes its midpoint.
        float sx = c.flip > 0f ? (float) Math.abs(Math.cos(Math.PI * c.flip)) : 1f;
        // A negative face always shows the back, and a flipping card shows the back until flip
        // reaches 0.5.
        boolean showFace = c.face >= 0 && (c.flip == 0f || c.flip >= 0.5f);
        if (showFace) {
            BoardTextures.faceUv(c.face, uv);
        } else {
            System.arraycopy(bk, 0, uv, 0, 4);
        }
        int col = c.dim ? 0xFF8A8A8A : 0xFFFFFFFF; // dimmed cards are drawn greyed

        // At flip 0.5 the squash is 0, so the width is floored at 4% to keep the quad from
        // collapsing to a line.
        float hw = c.w / 2f * Math.max(0.04f, sx);
        float hh = c.h / 2f;
        double tilt = Math.toRadians(c.tilt);
        float tc = (float) Math.cos(tilt);
        float ts = (float) Math.sin(tilt);
        double a = Math.toRadians(c.yaw);
        float cos = (float) Math.cos(a);
        float sin = (float) Math.sin(a);

        float[] lx = {-hw, hw, hw, -hw};
        float[] lz = {hh, hh, -hh, -hh};
        float[] tu = {uv[0], uv[2], uv[2], uv[0]};
        float[] tv = {uv[3], uv[3], uv[1], uv[1]};
        float[] bx = new float[4];
        float[] by = new float[4];
        float[] bz = new float[4];
        for (int j = 0; j < 4; j++) {
            // Tilt hinges on the +hh edge. Depth shrinks by cos(tilt) and the -hh edge rises by 2
            // * hh * sin(tilt), e.g. 0.1 for hh 0.1 at 30 degrees.
            float z = lz[j] * tc;
            bx[j] = c.x + lx[j] * cos - z * sin;
            bz[j] = c.z + lx[j] * sin + z * cos;
            by[j] = base + (hh - lz[j]) * ts;
        }
        float nx = ts * sin;
        float ny = tc;
        float nz = -ts * cos;

        // Front: the tilted quad facing up.
        nx = -nx;
        nz = -nz;
        for (int j = 0; j < 4; j++) {
            Quads.v(p, vc, bx[j], by[j], bz[j], tu[j], tv[j], col, light, nx, ny, nz);
        }
        // Back: the same corners in reverse order just below the front,
        // wearing the card back in a darker shade.
        int dark = Quads.shade(col, 0.85f);
        // Walking the corners backwards flips the winding, so the cull pass shows this quad from
        // below; the 0.0008 drop keeps it off the front's plane.
        for (int j = 3; j >= 0; j--) {
            // u is mirrored against the front's mapping, which undoes the reversal of viewing the
            // card from underneath.
            float u = j == 0 || j == 3 ? bk[2] : bk[0];
            float v = j == 0 || j == 1 ? bk[3] : bk[1];
            Quads.v(p, vc, bx[j], by[j] - 0.0008f, bz[j], u, v, dark, light, -nx, -ny, -nz);
        }
    }
}
