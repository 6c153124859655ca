package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Vector3f;

/**
 * The floating board panel above a table plus its world-anchored labels, drawn via
 * {@link HoloText}; the panel's screen rectangle is reserved in {@link PlateFrame}.
 */
final class HoloBoard {
    /** A reused panel request. */
    private static final HoloText.Spec SPEC = new HoloText.Spec();

    /** Free working vector for the point projections. */
    private static final Vector3f P = new Vector3f();

    /** Free working vector for the panel corners. */
    private static final Vector3f C = new Vector3f();

    /** Panel border color. */
    static final int FRAME = 0xFFFFD640;

    private HoloBoard() {}

    /**
     * Reserves the panel's on-screen bounding box for this table. If any corner fails to project
     * (NaN), nothing is reserved.
     */
    private static void occupy(BoardState s, HoloFrame f, Vector3f bottom, float halfW, float h) {
        float x0 = Float.POSITIVE_INFINITY, y0 = Float.POSITIVE_INFINITY, x1 = Float.NEGATIVE_INFINITY, y1 = Float.NEGATIVE_INFINITY;
        for (int c = 0; c < 4; c++) {
            // Bit 0 picks the left or right edge and bit 1 the bottom or top, so c runs through
            // all four corners.
            C.set((c & 1) == 0 ? -halfW : halfW, (c & 2) == 0 ? 0 : h, 0).rotate(f.yawOnly).add(bottom);
            float x = f.screenX(C), y = f.screenY(C);
            if (Float.isNaN(x) || Float.isNaN(y)) return;
            x0 = Math.min(x0, x);
            x1 = Math.max(x1, x);
            y0 = Math.min(y0, y);
            y1 = Math.max(y1, y);
        }
        // The block position serves as the table id in PlateFrame.
        long id = s.blockPos.asLong();
        PlateFrame.table(id, PlateFrame.rank(s)).addFixed(x0, y0, x1, y1);
    }

    /** Height above the felt frame's top at which the full-table board panel stands. */
    static final float FULL_BOARD_UP = 0.95f;

    static float fade(HoloFrame f, Vector3f bottom) {
        return HoloScale.boardFade(f.pitch, f.dist(bottom));
    }

    /** Submit the board panel and labels for this frame; {@code minV} is the lower bound the
     * panel is lifted above. */
    static void submit(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s, BoardModel m,
            HoloFrame f, float minV, BoardStats.Table st) {
        HoloText.Spec sp = SPEC;
        // SPEC, P and C are shared statics, so submit and occupy must not nest or run
        // concurrently.
        sp.clear();
        sp.back = s.back;
        boolean full = s.hlod == HoloScale.Lod.FULL;
        // board cards only at close range
        if (m.boardCardCount > 0 && s.dist <= BoardState.FAN_RANGE)
            sp.cards(m.boardCards, m.boardCardCount);
        for (int i = 0; i < BoardModel.MAX_LINES; i++) {
            var l = m.lines[i];
            if (l.on && (i != 0 || full)) sp.add(l.seq, l.width, l.color, l.scale);
        }
        sp.border = FRAME;
        int n = sp.count;
        if (n > 0) {
            // anchor: above the felt frame on a full table, otherwise the felt's board anchor
            if (s.full && s.frame != null) f.footToBlock(s.frame.hasWheel() ? 0.5f : (float) s.frame.cx(),
                (float) s.frame.top() + FULL_BOARD_UP, -0.5f, P);
            else {
                float[] anchor = BoardGeometry.boardAnchor(s.felt);
                f.toBlock(anchor[0], anchor[1], anchor[2], P);
            }
            // lift the panel just above minV when the view allows it
            float v = f.v(P), need = minV + 0.06f;
            // The screen deficit is divided by up.y; for example, 0.1 short with up.y 0.5 raises P
            // by 0.2. The 0.2 floor keeps the divisor away from zero on steep views.
            if (v < need && f.up.y > 0.2f) P.y += (need - v) / f.up.y;
            // The fade is taken at the lifted position.
            sp.alpha = fade(f, P);
            // Stats and the reserved rectangle are counted only when the panel is actually drawn.
            if (HoloScale.drawn(sp.alpha)) {
                st.backings += HoloText.panel(pose, out, font, P, f.yawOnly, s.boardPx, sp);
                st.lines += n;
                occupy(s, f, P, sp.width() * s.boardPx / 2, sp.height() * s.boardPx);
            }
        }
        // world-anchored labels facing the viewer
        for (int i = 0; i < m.labelCount; i++) {
            var l = m.labels[i];
            // Labels without text are skipped and not counted.
            if (l.seq == null) continue;
            f.toBlock(l.x, l.y, l.z, P);
            pose.pushPose();
            pose.translate(P.x, P.y, P.z);
            pose.rotateAround(f.orientation, 0, 0, 0);
            float px = s.platePx;
            // The negative y scale flips font y to point down in the world.
            pose.scale(px, -px, px);
            out.submitText(pose, -font.width(l.seq) / 2f, 0, l.seq, false, Font.DisplayMode.POLYGON_OFFSET,
                    0xF000F0, l.color, HoloText.BACKING, 0);
            pose.popPose();
            ++st.lines;
        }
    }
}
