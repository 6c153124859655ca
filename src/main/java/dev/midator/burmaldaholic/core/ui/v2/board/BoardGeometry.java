package dev.midator.burmaldaholic.core.ui.v2.board;

import dev.midator.burmaldaholic.core.chips.ChipMath;
import dev.midator.burmaldaholic.core.table.parts.FeltFrame;
import dev.midator.burmaldaholic.core.table.parts.TableFootprint;
import dev.midator.burmaldaholic.core.table.parts.TableGame;
import dev.midator.burmaldaholic.core.table.parts.TablePart;

import org.jspecify.annotations.Nullable;

/**
 * Plain-number geometry for the board: felt shapes, seats, card and chip
 * slots, plate and board anchors.
 *
 * <p>Coordinates live on the board's unit square (0..1 per side); heights are
 * in block units.
 */
public final class BoardGeometry {

    /** The four shapes a rendered board can take. */
    public enum Felt {
        /** A D: straight rail along the back, rounded across the front. */
        CRESCENT("crescent", 2.25f, 1.25f, 0.45f, 0.10f),
        /** A plain rounded rectangle. */
        RECT("rect", 2.0f, 1.4f, 0.14f, 0.14f),
        /** An oval: round the whole way around. */
        OVAL("oval", 2.0f, 2.0f, 0.75f, 0.75f),
        /** The single-block shape used for compact layouts. */
        FALLBACK("fallback", 1.0f, 1.0f, 0.06f, 0.06f);

        public final String id;
        /** Footprint in block units: width along X, depth along Z. */
        public final float w, d;
        /** Corner radii in block units: the front (+Z) corners and the back
         *  (−Z) corners. */
        public final float frontR, backR;
        Felt(String id, float w, float d, float frontR, float backR) {
            this.id = id; this.w = w; this.d = d; this.frontR = frontR; this.backR = backR;
        }
        /** Footprint bounds on the unit square. */
        public float x0() { return 0.5f - w / 2f; }
        /**
         * For felts wider or deeper than one block these bounds leave the unit square: CRESCENT
         * gives x0 = -0.625 and x1 = 1.625.
         */
        public float x1() { return 0.5f + w / 2f; }
        public float z0() { return 0.5f - d / 2f; }
        public float z1() { return 0.5f + d / 2f; }
        /** How far the footprint reaches past the block on each side, in X and Z. */
        public float reachX() { return Math.max(0f, (w - 1f) / 2f); }
        /**
         * Zero when the footprint fits in one block (FALLBACK). CRESCENT reaches 0.625 in X and
         * 0.125 in Z.
         */
        public float reachZ() { return Math.max(0f, (d - 1f) / 2f); }
    }

    /** The felt lifts so cards sit ON it rather than hovering. The card and chip
     *  baselines derive from it plus their own heights below. */
    public static final float FELT_LIFT = 0.015625f;
    /**
     * 1.015625: the felt surface height that card, chip and plate heights build on.
     */
    public static final float TOP = 1f + FELT_LIFT;

    // Felt ring band widths.
    public static final float RAIL = 0.08f;
    public static final float APRON = 0.12f;

    // -- Cards lie on the felt. ------------------------------------------------
    //    Design-space card footprint: width across the table, depth along it.
    public static final float CARD_W = 0.22f;
    public static final float CARD_H = 0.30f;
    /** Card bottom lifts just off the felt to avoid z-fighting. */
    public static final float CARD_LIFT = 0.015625f;
    /** Card tilt in degrees. */
    public static final float CARD_TILT = 5f;
    /** Full-table card scale. */
    public static final float FULL_CARD_SCALE = 0.78f;

    // -- Layer stack above the felt, bottom to top: marks, text, shadows, chips.
    public static final float LAYER = 0.0015f;
    public static final float MARK_Y = LAYER;
    public static final float TEXT_Y = LAYER * 2f;
    public static final float SHADOW_Y = 0.0045f;       // table blob shadow
    public static final float CHIP_SHADOW_Y = LAYER * 4f;  // under-stack soft drop
    public static final float CHIP_BASE_Y = 0.0075f;    // chip-stack bottom face
    /** Gap left between a chip stack and the next thing up the column. */
    public static final float MIN_LAYER_GAP = LAYER;

    /** Cards in a full deck; larger piles draw no taller. */
    public static final int DECK_CARDS = 52;
    /** World height of a full deck at render scale 1.0. */
    public static final float DECK_H = 0.16f * 0.25f;
    /** Card spacing: DECK_H spread over DECK_CARDS slices. */
    private static final float CARD_SPACING = 0.00076923077f;
    /** Edge lines per pixel of deck height at 64px/block. */
    private static final int EDGE_LINES_PER_CARD = 2;

    /** World height the deck model carries at render scale 1. */
    public static float deckHeight(int cards) {
        // Non-empty piles are clamped to 3..52 cards, so one card still draws three slices tall. A
        // full deck is 52 * 0.000769 ≈ 0.04, which is DECK_H.
        return cards <= 0 ? 0f : Math.max(3, Math.min(DECK_CARDS, cards)) * CARD_SPACING;
    }

    /** Edge line count for a pile of {@code cards}, never fewer than two. */
    public static int deckEdgeLines(int cards) {
        // A full deck gives 0.04 * 64 * 2 = 5.12, rounded to 5 lines. Small or empty piles round
        // below 2 and are lifted to 2.
        return Math.max(2, Math.round(deckHeight(cards) * 64f * EDGE_LINES_PER_CARD));
    }

    /** Hold'em layout: seats on a ring, a community row, a deck at the side. */
    public static final class Holdem {
        /** Seat card footprint. */
        public static final float SEAT_W = 0.1716f;
        public static final float SEAT_H = 0.234f;
        /** Depth of the community row. */
        public static final float BOARD_Z = 0.4f;
        /** Seat ring radius. */
        public static final float SEAT_R = 0.8f;
        /** Bet ring radius. */
        public static final float BET_R = 0.5f;
        public static final float POT_Z = 0.74f;
        /** Deck placement. */
        public static final float DECK_X = 1.65f;
        public static final float DECK_Z = 0.5f;
        public static final float DECK_YAW = 90f;

        private Holdem() {}

        /** Community card {@code i}: five in a row, centred. */
        public static float[] board(int i) {
            float pitch = 0.25f;
            // i = 0..4 gives x = 0.0, 0.25, 0.5, 0.75, 1.0, with i = 2 on the centre line.
            return new float[]{0.5f + (i - 2) * pitch, BOARD_Z};
        }

        /** Seat {@code seat} of {@code n} on a ring of radius {@code r}: [x, z, yaw]. */
        public static float[] seat(int seat, int n, float r) {
            int m = Math.max(1, n);
            // n seats take n of n + 1 equal steps around the circle, and the angle is shifted by
            // -π. The unused step falls at ±π, the back (z = 0.5 - r), and one seat sits at the
            // front (a = 0). Seat indices wrap through floorMod.
            double a = 2 * Math.PI * (Math.floorMod(seat, m) + 1) / (m + 1) - Math.PI;
            return new float[]{0.5f + r * (float) Math.sin(a), 0.5f + r * (float) Math.cos(a),
                    (float) -Math.toDegrees(a)};
        }

        /** Bet spot for a seat, pushed off the community row when it would overlap it. */
        public static float[] bet(int seat, int n) {
            float[] b = seat(seat, n, BET_R);
            float half = 0.71f;
            // A bet within 0.71 in X and 0.235 in Z of the community row jumps to a fixed depth on
            // its own side. With BOARD_Z = 0.4 that is 0.4 ± 0.255. X is left unchanged.
            if (Math.abs(b[0] - 0.5f) < half && Math.abs(b[1] - BOARD_Z) < 0.23500001f) {
                b[1] = b[1] < BOARD_Z ? 0.145f : 0.655f;
            }
            return b;
        }

        /** Hole card {@code j} (0 or 1) of a seat: side by side, slightly fanned. */
        public static float[] holeCard(int seat, int n, int j) {
            float[] a = seat(seat, n, 0.683f);
            // Cards sit ±0.5 * 0.1716 * 0.62 ≈ ±0.053 from the seat point. The offset runs along
            // the ring's tangent, because (cos, sin) of the yaw -a is (cos a, -sin a).
            float off = (j - 0.5f) * SEAT_W * 0.62f;
            double ang = Math.toRadians(a[2]);
            return new float[]{a[0] + off * (float) Math.cos(ang), a[1] + off * (float) Math.sin(ang),
                    a[2] + (j - 0.5f) * 8f};
        }
    }

    // -- Chip stacks: short cylinders, capped. ----------------------------------
    public static final float CHIP_R = 0.085f;
    public static final float CHIP_H = 0.03f;
    /** Discs per stack, capped. */
    public static final int CHIP_MAX = 10;

    // -- Stats plate: offset out past the rim and up above the felt; the
    //    community board sits higher still. -------------------------------------
    public static final float PLATE_OUT = 0.12f;
    public static final float PLATE_UP = 0.28f;
    /**
     * 0.28 + 0.97 = 1.25 above TOP.
     */
    public static final float BOARD_UP = PLATE_UP + 0.97f;
    /** Chips per pile. */
    public static final int CHIP_PILE = 5;

    private BoardGeometry() {}

    // -- Seats and slots ---------------------------------------------------------

    /** Scale that fits the design felt into a real felt of the given size. */
    public static float fullScale(Felt design, double feltW, double feltD) {
        // The smaller ratio is taken so the design fits on both axes with its aspect kept.
        return (float) Math.min(feltW / design.w, feltD / design.d);
    }

    /**
     * Design-space dealer-slot area (see {@link #dealerSlot}). Only meaningful
     * for a CRESCENT / OVAL; returns null otherwise:
     * {@code [minX, minZ, maxX, maxZ, yTopDesign]}.
     */
    public static float @Nullable [] dealerRect(Felt f) {
        // 1.03125 + sin(5°) * 0.30 ≈ 1.0574: the top edge of a tilted card.
        float yTop = 1.03125f + (float) Math.sin(Math.toRadians(CARD_TILT)) * CARD_H;
        float pitch = 0.1364f;
        return switch (f) {
            case CRESCENT -> {
                // 2.5 pitches reach half a slot past the outer slots of a five-card row, plus 0.11
                // margin. Half-width is 0.451.
                float half = 2.5f * pitch + 0.11f;
                float[] row = dealerSlot(f, 0, 1);
                // For CRESCENT, z0 = -0.125, so the area runs from z = -0.045 to the slot row at
                // 0.165 plus 0.17, giving 0.335.
                yield new float[]{0.5f - half, f.z0() + 0.08f, 0.5f + half, row[1] + 0.15f + 0.02f, yTop};
            }
            case OVAL -> {
                float half = 2.0f * pitch + 0.11f;
                yield new float[]{0.5f - half, 0.32999998f, 0.5f + half, 0.66999996f, yTop};
            }
            default -> null;
        };
    }

    /**
     * Compact layouts fall back to the single-block shape; otherwise the felt
     * is kept.
     */
    public static Felt fallback(Felt felt, boolean compact) {
        return compact ? Felt.FALLBACK : felt;
    }

    /**
     * How much table content laid out for {@code wanted} must shrink to fit on
     * {@code drawn}, measured on both axes inside the felt band. Never enlarges.
     */
    public static float contentScale(Felt wanted, Felt drawn) {
        if (wanted == drawn) return 1f;
        float pad = 0.08f + 0.08f;   // the felt-band pad
        // Both felts lose the same pad before the ratio. CRESCENT drawn as FALLBACK gives sx =
        // 0.84 / 2.09 ≈ 0.402 and sz = 0.84 / 1.09 ≈ 0.771, so the result is 0.402.
        float sx = (drawn.w - pad) / (wanted.w - pad);
        float sz = (drawn.d - pad) / (wanted.d - pad);
        // Capped at 1 so a larger drawn felt never enlarges content.
        return Math.min(1f, Math.min(sx, sz));
    }

    /**
     * Closed polyline tracing the felt perimeter.
     *
     * <p>Flat {@code [x0,z0, x1,z1, ...]} on the unit square: four corner arcs
     * of {@code seg + 1} points each, back-left, front-left, front-right,
     * back-right.
     */
    public static float[] outline(Felt f, int seg) {
        // Four arcs of seg + 1 points, two floats each. The angle step divides by seg, so seg must
        // be at least 1.
        float[] out = new float[4 * (seg + 1) * 2];
        int n = 0;
        float[][] corners = {
                {f.x0() + f.backR, f.z0() + f.backR, f.backR},
                {f.x0() + f.frontR, f.z1() - f.frontR, f.frontR},
                {f.x1() - f.frontR, f.z1() - f.frontR, f.frontR},
                {f.x1() - f.backR, f.z0() + f.backR, f.backR},
        };
        // Angles use x = cos and z = sin, so each arc covers the quadrant facing out from its
        // corner. Running each sweep from high to low angle joins the four arcs into one
        // continuous loop.
        float[][] sweep = {{270f, 180f}, {180f, 90f}, {90f, 0f}, {360f, 270f}};
        for (int c = 0; c < 4; c++) {
            float[] k = corners[c];
            for (int i = 0; i <= seg; i++) {
                double a = Math.toRadians(sweep[c][0] + (double) ((sweep[c][1] - sweep[c][0]) * i) / seg);
                out[n++] = k[0] + k[2] * (float) Math.cos(a);
                out[n++] = k[1] + k[2] * (float) Math.sin(a);
            }
        }
        return out;
    }

    /** True when (x,z) lies inside the felt. */
    public static boolean inside(Felt f, float x, float z) {
        if (x < f.x0() || x > f.x1() || z < f.z0() || z > f.z1()) return false;
        // Front and back use their own corner radius. Clamp the point into the
        // straight part the radius allows, then measure to that.
        float r = z > 0.5f ? f.frontR : f.backR;
        float cx = Math.max(f.x0() + r, Math.min(f.x1() - r, x));
        float cz = z > 0.5f ? Math.min(z, f.z1() - r) : Math.max(z, f.z0() + r);
        float dx = x - cx, dz = z - cz;
        // The 1e-6 slack lets points lying on an arc count as inside.
        return dx * dx + dz * dz <= r * r + 1e-6f;
    }

    // -- Seats ---------------------------------------------------------------------

    /** The map depends only on the seat count, so memoise by count: 17 small
     *  arrays, and the hot path allocates nothing. */
    private static final float[][][] CRESCENT_SEATS = new float[17][][];

    /** One seat on the crescent, on the unit square: [x, z, yaw]. */
    public static float[] crescentSeat(int seat, int seats) {
        int n = Math.max(1, seats);
        // The seat is clamped into 0..n-1, not wrapped as ovalSeat does.
        int i = Math.max(0, Math.min(seat, n - 1));
        // Counts 1 to 16 are cached. Index 0 stays unused because n is at least 1, and 17 or more
        // seats are computed on every call.
        if (n < CRESCENT_SEATS.length) {
            float[][] row = CRESCENT_SEATS[n];
            if (row == null) {
                row = new float[n][];
                for (int j = 0; j < n; j++) row[j] = crescentSeatOf(j, n);
                CRESCENT_SEATS[n] = row;
            }
            // Clone so callers can't alter the cached row.
            return row[i].clone();
        }
        return crescentSeatOf(i, n);
    }

    private static float[] crescentSeatOf(int seat, int seats) {
        FeltFrame f = FeltFrame.of(TableGame.BLACKJACK, TablePart.MAIN);
        double k = fullScale(Felt.CRESCENT, f.w(), f.d());
        // Seat positions come in footprint blocks about the felt centre; map
        // them back onto the unit square, then project the direction onto the
        // crescent's seat arc.
        double[] p = TableFootprint.seatPoint(TableGame.BLACKJACK, TablePart.MAIN, seat, seats);
        double px = 0.5 + (p[0] - f.cx()) / k;
        double pz = 0.5 + (p[1] - f.cz()) / k;
        // The direction is measured from (0.5, 0.10), the centre of the crescent's seat arc. The
        // seat is then placed on an ellipse with radii 0.86 across and 0.66 deep.
        double a = Math.atan2(px - 0.5, pz - 0.1);
        float x = 0.5f + 0.86f * (float) Math.sin(a);
        float z = 0.10f + 0.66f * (float) Math.cos(a);
        return new float[]{x, z, -(float) Math.toDegrees(a)};
    }

    private static final float UTH_DX = 0.08f, UTH_TRIPS = 0.11f, UTH_PLAY = 0.09f;
    private static final float UTH_R = 0.055f, UTH_PLAY_R = 0.045f;

    /** UTH per-hand spots, four {@code [x, z, r]} triples: left, right, trips,
     *  play. The group shrinks (down to half size) when a neighbouring seat's
     *  centre is closer than the group's footprint. */
    public static void uthSpots(int seat, int seats, float[] out) {
        int n = Math.max(1, seats);
        float[] c = uthCentre(seat, n);
        float k = 1f, w = 0.27999997f, h = 0.31f;
        for (int j = seat - 1; j <= seat + 1; j += 2) {
            if (j < 0 || j >= n) continue;
            float[] o = uthCentre(j, n);
            // A neighbour clears the group if it is far enough on either axis. For example, 0.14
            // apart in X and 0.05 in Z gives max(0.5, 0.16) = 0.5.
            k = Math.min(k, Math.max(Math.abs(o[0] - c[0]) / w, Math.abs(o[1] - c[1]) / h));
        }
        k = Math.max(0.5f, Math.min(1f, k));
        float[] g = {c[0] - UTH_DX * k, c[1], UTH_R * k,
                c[0] + UTH_DX * k, c[1], UTH_R * k,
                c[0], c[1] - UTH_TRIPS * k, UTH_R * k,
                c[0], c[1] + UTH_PLAY * k, UTH_PLAY_R * k};
        // out must hold at least 12 floats.
        System.arraycopy(g, 0, out, 0, 12);
    }

    /** UTH spot-group centre: the seat pulled 0.22 of the way toward the
     *  crescent's centre, then moved back by half a seat card. */
    private static float[] uthCentre(int seat, int n) {
        float[] a = crescentSeat(seat, n);
        float seatH = Holdem.SEAT_H;
        return new float[]{
                a[0] + (0.5f - a[0]) * 0.22f,
                a[1] + (0.10f - a[1]) * 0.22f - seatH * 0.5f,
        };
    }

    /** The oval rail all around: seats evenly spaced on a circle. */
    public static float[] ovalSeat(int seat, int seats) {
        // At least two slots, so a lone seat sits at angle 0: the front, z = 1.2. A radius of 0.70
        // puts seats past the unit square but inside the 2x2 oval.
        int n = Math.max(2, seats);
        double a = 2 * Math.PI * Math.floorMod(seat, n) / n;
        float x = 0.5f + 0.70f * (float) Math.sin(a);
        float z = 0.5f + 0.70f * (float) Math.cos(a);
        return new float[]{x, z, -(float) Math.toDegrees(a)};
    }

    // -- Slots ----------------------------------------------------------------------

    /** Dealer card slot {@code k} of {@code n}: one centred row near the back
     *  of the felt. Returns {@code [x, z, yaw]}. */
    public static float[] dealerSlot(Felt f, int k, int n) {
        float pitch = 0.1364f;
        // Centred on 0.5. With n = 5, slot 0 is at 0.5 - 2 * 0.1364 = 0.2272.
        float x = 0.5f + (k - (n - 1) / 2f) * pitch;
        // The row sits 0.29 in from the back edge of the felt.
        float z = f.z0() + 0.08f + 0.15f + 0.06f;
        return new float[]{x, z, 0f};
    }

    // -- Stats plate ------------------------------------------------------------------

    /** Plate anchor for a seat at (sx, sz): walk away from the felt centre until
     *  off the felt, then step {@link #PLATE_OUT} further out. */
    public static float[] plateAnchor(Felt f, float sx, float sz) {
        // CRESCENT seats fan around (0.5, 0.10), so plates walk out from that point rather than
        // from the square's centre.
        float cx = 0.5f, cz = f == Felt.CRESCENT ? 0.10f : 0.5f;
        float dx = sx - cx, dz = sz - cz;
        float len = (float) Math.sqrt(dx * dx + dz * dz);
        // A seat at the centre has no direction, so it walks toward +Z, the front.
        if (len < 1e-4f) { dx = 0f; dz = 1f; len = 1f; }
        dx /= len;
        dz /= len;
        // The seat point may start on the felt; walk outward until it is off.
        float t = 0f;
        float x = sx, z = sz;
        // At most 96 steps of 1/32, or 3 blocks. Past that the last point reached is used.
        for (int i = 0; i < 96 && inside(f, x, z); i++) {
            t += 0.03125f;
            x = sx + dx * t;
            z = sz + dz * t;
        }
        return new float[]{x + dx * PLATE_OUT, TOP + PLATE_UP, z + dz * PLATE_OUT};
    }

    /** Community board anchor: centred on oval and fallback felts, otherwise a
     *  fixed distance in from the back edge. */
    public static float[] boardAnchor(Felt f) {
        // CRESCENT gives -0.125 + 0.25 = 0.125, and RECT gives -0.2 + 0.25 = 0.05.
        float z = f == Felt.OVAL || f == Felt.FALLBACK ? 0.5f : f.z0() + 0.25f;
        return new float[]{0.5f, TOP + BOARD_UP, z};
    }

    // -- Chip glyphs ------------------------------------------------------------------

    /** Chip denominations, ascending. */
    public static final long[] DENOMS = ChipMath.ascending();

    /** Fill {@code out} with the disc denomination indices for one stack,
     *  largest first, capped at {@link #CHIP_MAX}. Returns the count written. */
    public static int discs(long amount, int[] out) {
        int n = 0;
        long left = amount;
        int i = DENOMS.length - 1;
        // Greedy from the largest denomination. An index repeats while it still fits. Any
        // remainder left at CHIP_MAX discs, or when out is full, is not drawn.
        while (i >= 0 && n < CHIP_MAX && n < out.length) {
            if (left >= DENOMS[i]) {
                left -= DENOMS[i];
                out[n++] = i;
            } else {
                i--;
            }
        }
        return n;
    }

}
