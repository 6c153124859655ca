package dev.midator.burmaldaholic.client.board;

import com.mojang.blaze3d.vertex.PoseStack;

import dev.midator.burmaldaholic.core.ui.v2.board.BoardGeometry;
import dev.midator.burmaldaholic.core.ui.v2.board.HoloScale;
import dev.midator.burmaldaholic.core.ui.v2.board.PlateLayout;

import net.minecraft.client.gui.Font;
import net.minecraft.client.renderer.SubmitNodeCollector;

import org.joml.Vector3f;

/**
 * Seat plates on the holo board: each seat's name plate is projected onto the board surface and
 * placed clear of the board's cards, chip stacks, content, dealer panel and rail. Placement runs
 * near-first; a plate whose anchor it had to leave gets a leader line back to it.
 */
final class SeatPlates {

    static final float GAP = 0.03F;            // uniform plate-to-plate screen gap
    private static final int RAIL_SAMPLES = 8;
    /** Capacity of the obstacle span arrays. */
    static final int MAX_OBS = 87;
    static final float MIN_ALPHA = 0.04F;

    // Render scratch, one slot per plate.
    private static final int MP = 8;
    /**
     * Slots are indexed by plate index, not by placement order, so m.plateCount must not exceed MP
     * (8).
     */
    private static final float[] AU = new float[MP], AV = new float[MP];
    private static final float[] W = new float[MP], H = new float[MP];
    private static final float[] OU = new float[MP], OV = new float[MP];
    private static final float[] NEAR = new float[MP];
    private static final int[] ORDER = new int[MP];
    private static final boolean[] LEADER = new boolean[MP];

    /** Board obstacle spans for plate placement — written by {@link #obstacles}, reused per layer. */
    private static final float[] O0 = new float[MAX_OBS], O1 = new float[MAX_OBS], OT = new float[MAX_OBS];
    /** Staggered-disc scratch for the {@link #obstacles} stack pass. */
    private static final int[] DISCS = new int[10];
    /** Rail corner block-space x per vertex (closed loop), for the rail walk. */
    private static final float[] RX = new float[5];
    /** Rail corner block-space z per vertex (closed loop), for the rail walk. */
    private static final float[] RZ = new float[5];
    /** Obstacle index of the dealer panel, or -1 when there is none. */
    private static int dealer = -1;

    /**
     * Shared static scratch: submit calls must not overlap.
     */
    private static final PlateLayout.Scratch LAYOUT = new PlateLayout.Scratch(MP);
    private static final Vector3f P = new Vector3f(), Q = new Vector3f(), B = new Vector3f(),
            L = new Vector3f();

    /** Per-plate text specs, reused every frame. */
    private static final HoloText.Spec[] SPECS = new HoloText.Spec[MP];

    static final int FRAME = -8897346;
    static final int FRAME_YOU = -10688288;
    static final int FRAME_ACTING = -10688;

    static {
        for (int i = 0; i < SPECS.length; i++) {
            SPECS[i] = new HoloText.Spec();
        }
    }

    private SeatPlates() {
    }

    /**
     * Lay out and submit the seat plates. Returns the highest surface row used by the plates and the
     * board obstacles.
     */
    static float submit(PoseStack pose, SubmitNodeCollector out, Font font, BoardState s, BoardModel m,
                        HoloFrame f, BoardStats.Table st) {
        // Must run first: it refills O0/O1/OT and resets dealer, so reading dealer before it would
        // use last frame's index.
        int obs = obstacles(m, f, s);
        if (dealer >= 0) {
            // Dealer panel footprint for the table stats.
            st.dealerU0 = O0[dealer];
            st.dealerU1 = O1[dealer];
            st.dealerTop = OT[dealer];
        }
        // Stays negative infinity when there are no obstacles, and is returned as such if there
        // are no plates either.
        float contentTop = Float.NEGATIVE_INFINITY;
        for (int k = 0; k < obs; k++) {
            contentTop = Math.max(contentTop, OT[k]);
        }
        int n = 0;
        float px = s.platePx;
        for (int i = 0; i < m.plateCount; i++) {
            BoardModel.Plate p = m.plates[i];
            if (!p.on || !p.name.on) {
                continue;
            }
            f.toBlock(p.ax, p.ay, p.az, P);
            f.project(P);
            AU[i] = f.pu;
            AV[i] = f.pv;
            HoloText.Spec sp = SPECS[i];
            sp.clear();
            sp.back = s.back;
            if (p.cardCount > 0 && s.dist <= BoardState.FAN_RANGE) {
                sp.cards(p.cards, p.cardCount);
            }
            // Name color: set = its color, unset (0) = the viewer's accent or the default plate text.
            sp.add(p.name.seq, p.name.width,
                    p.name.color != 0 ? p.name.color : p.viewer ? FRAME_YOU : BoardState.WHITE, 1F);
            if (p.detail.on) {
                sp.add(p.detail.seq, p.detail.width, p.detail.color, p.detail.scale);
            }
            // Border carries your identity and the act cursor.
            sp.border = p.acting ? FRAME_ACTING : p.viewer ? FRAME_YOU : FRAME;
            // The plate is two pixels wider and taller than its text; for example, 40 px of text
            // at px 0.01 gives a width of 0.42.
            W[i] = (sp.width() + 2) * px;
            H[i] = (sp.height() + 2) * px;
            // Near-first order, with your own plate and then the acting plate placed before the rest.
            NEAR[i] = f.dist(P) - (p.viewer ? 1e3F : 0F) - (p.acting ? 1e2F : 0F);
            ORDER[n++] = i;
        }
        if (n == 0) {
            return contentTop; // no plates, but the obstacles still take up the surface
        }
        // Insertion sort near-first, in place.
        for (int q = 1; q < n; q++) {
            int x = ORDER[q], r = q - 1;
            while (r >= 0 && NEAR[ORDER[r]] > NEAR[x]) {
                ORDER[r + 1] = ORDER[r];
                r--;
            }
            ORDER[r + 1] = x;
        }
        // Fills OU, OV and LEADER only at the indexes listed in ORDER.
        PlateLayout.place(AU, AV, W, H, ORDER, n, O0, O1, OT, obs, GAP, m.plateShift, OU, OV, LEADER, LAYOUT);

        long key = s.blockPos.asLong();
        PlateLayout.TablePlates frame = PlateFrame.table(key, PlateFrame.rank(s));
        float top = contentTop;
        for (int idx = 0; idx < n; idx++) {
            int i = ORDER[idx];
            BoardModel.Plate p = m.plates[i];
            int id = p.seat;
            // OU is the plate's horizontal centre and OV its bottom edge.
            float x0 = f.sx(OU[i] - W[i] / 2F), y0 = f.sy(OV[i]);
            float x1 = f.sx(OU[i] + W[i] / 2F), y1 = f.sy(OV[i] + H[i]);
            boolean want = PlateFrame.shown(key, id);
            frame.add(id, x0, y0, x1, y1, want);
            // A plate that wasn't seen last frame fades in from nothing.
            if (p.seenFrame != PlateFrame.previous()) {
                p.alpha = 0F;
            }
            p.seenFrame = PlateFrame.current();
            p.alpha = HoloScale.plateFade(p.alpha, want, PlateFrame.dtNs());
            top = Math.max(top, OV[i] + H[i]);
            // Record the plate's screen rect; it counts as visible from half alpha up.
            PlateFrame.drawn(x0, y0, x1, y1, p.alpha >= 0.5F);
            if (!HoloScale.drawn(p.alpha)) {
                continue;
            }
            // Anchor one pixel above the plate's bottom edge.
            f.onPlane(OU[i], OV[i] + px, B);
            HoloText.Spec sp = SPECS[i];
            sp.alpha = p.alpha;
            st.backings += HoloText.panel(pose, out, font, B, f.orientation, px, sp);
            st.lines += sp.count;
            st.plates++;
            if (LEADER[i]) {
                f.onPlane(AU[i], AV[i] - 0.02F, L); // just below the plate's anchor
                // Lighten with the plate: a faded plate must not leave its full-strength line behind.
                HoloText.leader(pose, out, f, B, L, 0.012F, (int) (153 * p.alpha) << 24 | 0xFFD640);
                st.leaders++;
            }
            // Plate surface rect for the table stats.
            if (st.plateRectCount < st.plateRects.length / 4) {
                int r = st.plateRectCount++ * 4;
                st.plateRects[r] = OU[i] - W[i] / 2F;
                st.plateRects[r + 1] = OV[i];
                st.plateRects[r + 2] = OU[i] + W[i] / 2F;
                st.plateRects[r + 3] = OV[i] + H[i];
            }
        }
        return top;
    }

    // ---- on-surface obstacles: board elements projected onto the surface ----

    private static int obstacles(BoardModel m, HoloFrame f, BoardState s) {
        int n = 0;
        // Horizontal view heading, used to probe each obstacle's top at its radius.
        float hx = f.fwd.x, hz = f.fwd.z, hl = (float) Math.sqrt(hx * hx + hz * hz);
        if (hl < 1e-3F) {
            hx = 0F;
            hz = 1F;
        } else {
            hx /= hl;
            hz /= hl;
        }
        // Every loop stops at MAX_OBS, so cards take priority over stacks, content, dealer and
        // rail.
        for (int i = 0; i < m.cardCount && n < MAX_OBS; i++) {
            BoardCard c = m.cards[i];
            // For example, w 0.5 and h 0.7 give r ≈ 0.43.
            float r = (float) Math.sqrt(c.w * c.w + c.h * c.h) / 2F; // half diagonal bounds any rotation
            // A tilted card rises by sin(tilt) * h above the felt.
            float lean = (float) Math.sin(Math.toRadians(c.tilt)) * c.h;
            n = add(f, n, c.x, 1.03125F + c.lift + lean, c.z, r, hx, hz);
        }
        for (int i = 0; i < m.stackCount && n < MAX_OBS; i++) {
            int discs = BoardGeometry.discs(m.stackAmount[i], DISCS);
            // Height stops growing after 5 discs; taller stacks get the wider radius. For example,
            // 3 discs give a top of 1.105625.
            n = add(f, n, m.stackX[i], 1.015625F + Math.min(discs, 5) * 0.03F, m.stackZ[i],
                    discs > 5 ? .187F : .085F, hx, hz);
        }
        for (int i = 0; i < m.contentCount && n < MAX_OBS; i++) {
            // Content is packed four floats per entry: x, y, z, r.
            int k = i * 4;
            n = add(f, n, m.content[k], m.content[k + 1], m.content[k + 2], m.content[k + 3], hx, hz);
        }
        dealer = -1;
        // rect() has no capacity check, so the space must be checked here.
        if (m.hasDealer && n < MAX_OBS) {
            dealer = n;
            n = rect(f, n, m.dealer);
        }
        n = rail(f, n, s);
        return n;
    }

    /**
     * The table's footprint, walked edge by edge in block space and projected per sample; each pair of
     * neighbouring samples in front of the viewer adds one obstacle span.
     */
    private static int rail(HoloFrame f, int n, BoardState s) {
        float x0, x1, z0, z1, y;
        // The full footprint spans x -1..2 and z -1..1 in block space.
        if (s.full && s.frame != null) {
            x0 = -1F;
            x1 = 2F;
            z0 = -1F;
            z1 = 1F;
            y = s.felt == BoardGeometry.Felt.RECT && !s.frame.hasWheel() ? 1F : 0.96875F;
        } else {
            // Single-block footprint.
            x0 = 0F;
            x1 = 1F;
            z0 = 0F;
            z1 = 1F;
            y = 1F;
        }
        float[] cx = RX, cz = RZ;
        // Corners run (x0,z0), (x1,z0), (x1,z1), (x0,z1) and back to (x0,z0); slot 4 closes the
        // loop.
        cx[4] = cx[3] = cx[0] = x0;
        cx[2] = cx[1] = x1;
        cz[4] = cz[1] = cz[0] = z0;
        cz[3] = cz[2] = z1;
        for (int e = 0; e < 4; e++) {
            float pu = 0, pv = 0;
            boolean prev = false;
            // Nine samples per edge give at most 8 spans, so at most 32 for the rail. prev resets
            // per edge, so no span crosses a corner.
            for (int k = 0; k <= RAIL_SAMPLES && n < MAX_OBS; k++) {
                float t = k / (float) RAIL_SAMPLES;
                f.footToBlock(cx[e] + (cx[e + 1] - cx[e]) * t, y, cz[e] + (cz[e + 1] - cz[e]) * t, Q);
                f.project(Q);
                // Samples behind the viewer or beyond depth0 break the span chain.
                boolean front = f.pz > .05F && f.pz < f.depth0;
                if (front && prev) {
                    // Screen interval spanned by the two samples.
                    O0[n] = Math.min(pu, f.pu);
                    O1[n] = Math.max(pu, f.pu);
                    OT[n++] = Math.max(pv, f.pv);
                }
                pu = f.pu;
                pv = f.pv;
                prev = front;
            }
        }
        return n;
    }

    /**
     * No capacity check; callers keep n below MAX_OBS.
     */
    private static int add(HoloFrame f, int n, float x, float y, float z, float r,
                           float hx, float hz) {
        f.toBlock(x, y, z, Q);
        f.project(Q);
        // f.ps must be read before the second project() overwrites it.
        float u = f.pu, rs = r * f.ps; // horizontal half-span on the surface
        // The top is probed at the obstacle's far side along the view heading.
        Q.add(hx * r, 0F, hz * r);
        f.project(Q);
        O0[n] = u - rs;
        O1[n] = u + rs;
        OT[n] = f.pv;
        return n + 1;
    }

    /**
     * d holds x bounds in d[0] and d[2], z bounds in d[1] and d[3], and height in d[4]; the bits
     * of c pick the corners.
     */
    private static int rect(HoloFrame f, int n, float[] d) {
        float u0 = Float.POSITIVE_INFINITY, u1 = Float.NEGATIVE_INFINITY, top = Float.NEGATIVE_INFINITY;
        for (int c = 0; c < 4; c++) {
            f.toBlock((c & 1) == 0 ? d[0] : d[2], d[4], (c & 2) == 0 ? d[1] : d[3], Q);
            f.project(Q);
            u0 = Math.min(u0, f.pu);
            u1 = Math.max(u1, f.pu);
            top = Math.max(top, f.pv);
        }
        O0[n] = u0;
        O1[n] = u1;
        OT[n] = top;
        return n + 1;
    }
}
