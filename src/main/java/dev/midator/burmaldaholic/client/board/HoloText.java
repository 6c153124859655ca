package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;
import net.minecraft.client.renderer.rendertype.RenderTypes;
import net.minecraft.util.FormattedCharSequence;

import org.joml.Quaternionf;
import org.joml.Vector3f;

/** Label drawing for the projector: the measured text-row model, the backing panel,
 *  and the leader bar. */
final class HoloText {
    static final int BACKING = 0xE6180A28;
    static final int PAD_X = 4, PAD_Y = 3, PITCH = 10;
    /**
     * Cards are spaced CARD_STEP = 12 apart but are CARD_W = 15 wide, so each one covers 3 pixels
     * of the card before it; three cards span 15 + 2 * 12 = 39 pixels.
     */
    static final int CARD_W = 15, CARD_H = 20, CARD_STEP = 12, CARD_GAP = 3;

    /** A measured label block for the shared text-row path. */
    static final class Spec {
        final FormattedCharSequence[] seqs = new FormattedCharSequence[3];
        final int[] widths = new int[3], colors = new int[3];
        final float[] scales = new float[3];
        int count;
        /**
         * fade returns 0 unchanged, so a border of 0 stays off at every alpha.
         */
        int border; // 0 = no outline
        // card faces, drawn as one row above the lines
        final int[] cards = new int[6]; // card index, or negative for face-down
        int cardCount;
        int back = BoardTextures.BACK_CRIMSON;
        // Fade factor applied to the backing, border and text.
        float alpha = 1f;

        void clear() { count = 0; cardCount = 0; border = 0; alpha = 1f; }

        void add(FormattedCharSequence seq, int width, int color, float scale) {
            // A block holds at most three lines, and a fourth line or a null one is dropped
            // without notice.
            if (count >= 3 || seq == null) return;
            seqs[count] = seq; widths[count] = width; colors[count] = color; scales[count++] = scale;
        }

        void cards(int[] ids, int n) {
            cardCount = Math.min(n, cards.length);
            System.arraycopy(ids, 0, cards, 0, cardCount);
        }

        /** The card row's pixel width, 0 when there is none. */
        int rowWidth() { return cardCount == 0 ? 0 : CARD_W + (cardCount - 1) * CARD_STEP; }

        int width() {
            float w = rowWidth();
            for (int i = 0; i < count; i++) w = Math.max(w, widths[i] * scales[i]);
            return (int) Math.ceil(w) + PAD_X * 2;
        }

        int height() {
            float h = cardCount == 0 ? 0 : CARD_H + CARD_GAP;
            for (int i = 0; i < count; i++) h += PITCH * scales[i];
            // One line at scale 1 with no cards gives ceil(10) - 1 + 2 * 3 = 15 pixels.
            return (int) Math.ceil(h) - 1 + PAD_Y * 2;
        }
    }

    private HoloText() {}

    /** Backing panel plus drawn lines for a measured block whose bottom centre sits at
     *  {@code bottom}. Returns the number of quads submitted. */
    static int panel(PoseStack pose, SubmitNodeCollector out, Font font,
                     Vector3f bottom, Quaternionf rot, float px, Spec s) {
        int w = s.width(), h = s.height();
        pose.pushPose();
        pose.translate(bottom.x, bottom.y, bottom.z);
        pose.rotateAround(rot, 0, 0, 0);
        // Negating y makes y grow downward, as it does for text, so the panel's span from -h to 0
        // sits above the bottom anchor.
        pose.scale(px, -px, px);

        float x0 = -w / 2f, x1 = w / 2f, y0 = -h, y1 = 0;
        float alpha = Math.max(0f, Math.min(1f, s.alpha));
        int border = fade(s.border, alpha), backing = fade(BACKING, alpha);
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.BACKING), (p, vc) -> {
            // The border quad is one pixel larger on every side and sits at a different depth from
            // the backing, so it only shows as an outline and the two don't fight for depth.
            if (border != 0) quad(p, vc, x0 - 1, y0 - 1, x1 + 1, y1 + 1, -0.7f, border);
            quad(p, vc, x0, y0, x1, y1, -0.6f, backing);
        });
        int quads = border != 0 ? 2 : 1;

        float y = y0 + PAD_Y;
        // Cards are cut out rather than blended, so they are drawn only while the label
        // is at least half faded in.
        if (s.cardCount > 0 && alpha >= 0.5f) {
            float cx = -s.rowWidth() / 2f, cy = y;
            int n = s.cardCount;
            // The callback gets a snapshot of the ids, so later changes to the Spec's array don't
            // reach it.
            int[] ids = s.cards.clone();
            int back = s.back;
            out.submitCustomGeometry(pose, RenderTypes.entityCutout(BoardTextures.FACES), (p, vc) -> {
                float[] uv = new float[4];
                for (int i = 0; i < n; i++) {
                    if (ids[i] >= 0) BoardTextures.faceUv(ids[i], uv);
                    else BoardTextures.backUv(back, uv);
                    // Each card is nudged 0.01 further in z so that overlapping cards keep a fixed
                    // stacking order.
                    float x = cx + i * CARD_STEP, z = -0.3f + 0.01f * i;
                    Quads.v(p, vc, x, cy, z, uv[0], uv[1], -1, 15728880, 0, 0, 1);
                    Quads.v(p, vc, x, cy + CARD_H, z, uv[0], uv[3], -1, 15728880, 0, 0, 1);
                    Quads.v(p, vc, x + CARD_W, cy + CARD_H, z, uv[2], uv[3], -1, 15728880, 0, 0, 1);
                    Quads.v(p, vc, x + CARD_W, cy, z, uv[2], uv[1], -1, 15728880, 0, 0, 1);
                }
            });
            quads += n;
        }
        // The row's space is reserved even when faint cards are skipped, so the text lines don't
        // jump as alpha crosses 0.5.
        if (s.cardCount > 0) y += CARD_H + CARD_GAP;
        for (int i = 0; i < s.count; i++) {
            float sc = s.scales[i];
            pose.pushPose();
            pose.translate(0, y, 0);
            pose.scale(sc, sc, 1);
            // The x offset is in unscaled glyph units because the pose is already scaled by sc,
            // which centres every line on x = 0.
            out.submitText(pose, -s.widths[i] / 2f, 0, s.seqs[i], true,
                    Font.DisplayMode.POLYGON_OFFSET, 15728880,
                    fade(s.colors[i], alpha), 0, 0);
            pose.popPose();
            y += PITCH * sc;
        }
        pose.popPose();
        return quads;
    }

    /** Scales an ARGB alpha, keeping a floor of 4 so it never rounds to invisible. */
    static int fade(int argb, float alpha) {
        if (argb == 0 || alpha >= 1f) return argb;
        // An alpha byte of 0xE6 (230) at 0.5 becomes 115, and at 0.01 it rounds to 2 and is raised
        // to 4.
        int a = Math.max(4, Math.round((argb >>> 24) * alpha));
        return (a << 24) | (argb & 0xFFFFFF);
    }

    private static void quad(PoseStack.Pose p, VertexConsumer vc, float x0, float y0,
                             float x1, float y1, float z, int color) {
        Quads.v(p, vc, x0, y0, z, 0, 0, color, 15728880, 0, 0, 1);
        Quads.v(p, vc, x0, y1, z, 0, 1, color, 15728880, 0, 0, 1);
        Quads.v(p, vc, x1, y1, z, 1, 1, color, 15728880, 0, 0, 1);
        Quads.v(p, vc, x1, y0, z, 1, 0, color, 15728880, 0, 0, 1);
    }

    /** A bar of width {@code thick} from {@code a} to {@code b}, widened across the
     *  screen plane and facing the camera. */
    static void leader(PoseStack pose, SubmitNodeCollector out, HoloFrame f,
                       Vector3f a, Vector3f b, float thick, int color) {
        Vector3f d = new Vector3f(b).sub(a);
        float du = d.dot(f.right), dv = d.dot(f.up);
        float len = (float) Math.sqrt(du * du + dv * dv);
        // A segment with almost no length on the screen plane, including one pointing straight
        // along the view, has no usable perpendicular and is skipped.
        if (len < 1e-4f) return;
        // (-dv, du) is the on-screen perpendicular: a bar running along right is widened by thick
        // / 2 along up on each side.
        float pu = (-dv / len) * thick / 2f, pv = (du / len) * thick / 2f;
        Vector3f off = new Vector3f(f.right).mul(pu).add(new Vector3f(f.up).mul(pv));
        out.submitCustomGeometry(pose, RenderTypes.entityTranslucent(BoardTextures.BACKING), (p, vc) -> {
            // The normals point back toward the camera (-fwd).
            Quads.v(p, vc, a.x - off.x, a.y - off.y, a.z - off.z, 0, 0, color, 15728880, -f.fwd.x, -f.fwd.y, -f.fwd.z);
            Quads.v(p, vc, a.x + off.x, a.y + off.y, a.z + off.z, 0, 1, color, 15728880, -f.fwd.x, -f.fwd.y, -f.fwd.z);
            Quads.v(p, vc, b.x + off.x, b.y + off.y, b.z + off.z, 1, 1, color, 15728880, -f.fwd.x, -f.fwd.y, -f.fwd.z);
            Quads.v(p, vc, b.x - off.x, b.y - off.y, b.z - off.z, 1, 0, color, 15728880, -f.fwd.x, -f.fwd.y, -f.fwd.z);
        });
    }
}
