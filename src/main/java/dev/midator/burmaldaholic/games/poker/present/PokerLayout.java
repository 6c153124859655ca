package dev.midator.burmaldaholic.games.poker.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.ArrayList;
import java.util.List;

public final class PokerLayout {
    /**
     * Seat-pill height.
     */
    public static final int PILL_H = 11;
    /**
     * Size of the dealer-button disc.
     */
    public static final int BUTTON = 12;
    /**
     * Largest search offset in px, so free() tries SEARCH / stepPx rings.
     */
    static final int SEARCH = 160;

    private PokerLayout() {
    }

    public record Seat(int rel, Box plate, Box pill, Box cards, int cardStep,
                       Box bet, Box betPill, Box button, Box hand) {
        public Box card(int k, Tier t, boolean hero) {
            int cw = hero ? t.heroW : t.seatW, ch = hero ? t.heroH : t.seatH;
            return new Box(cards.x() + k * cardStep, cards.y(), cw, ch);
        }

        /**
         * The felt chip stack at the left end of the bet box.
         */
        public Box stack(Tier t) {
            return new Box(bet.x(), bet.y(), t.feltChip, bet.h());
        }
    }

    public record Layout(TableGrid grid, Box oval, Box[] board, Box pot, Seat[] seats, int[] centre) {
        /**
         * @param rel ring-relative: 0 == hero (the viewing seat), 1..N-1 clockwise around the table.
         */
        public Seat seat(int rel) {
            // floorMod wraps out-of-range values, so rel -1 gives the last seat.
            return seats[Math.floorMod(rel, seats.length)];
        }

        /**
         * Every card-bearing box.
         */
        public List<Box> cardBoxes() {
            var out = new ArrayList<>(List.of(board));
            for (var s : seats) out.add(s.cards());
            return out;
        }
    }

    /**
     * The dynamic elements the layout has to find room for.
     */
    public record Measure(int stackPillW, int betPillW, int potW, int handW) {
        public static Measure defaults() {
            return new Measure(42, 36, 102, 104);
        }
    }

    /**
     * ring-relative seat number. 0 is always the viewer.
     */
    public static int rel(int seat, int viewerSeat, int size) {
        // A negative viewerSeat counts as 0 and a size below 2 counts as 2. With seat 1, viewer 3
        // and size 6 the result is 4.
        return Math.floorMod(seat - Math.max(0, viewerSeat), Math.max(2, size));
    }

    public static Layout of(TableGrid g, int size) {
        return of(g, size, Measure.defaults());
    }

    public static Layout of(TableGrid g, int size, Measure m) {
        // Tables are laid out for 2 to 9 seats whatever size is asked.
        int n = Math.max(2, Math.min(9, size));
        Tier t = g.tier;
        Box play = g.play, felt = g.felt();
        int cx = play.x() + play.w() / 2, cy = play.y() + play.h() / 2 - 4;
        int rx = (int) Math.round(0.43 * play.w()), ry = (int) Math.round(0.40 * play.h());
        var oval = new Box(cx - rx, cy - ry, 2 * rx, 2 * ry);
        var taken = new ArrayList<Box>();

        // the board, centred just above the middle of the table
        int bw = t.heroW, bh = t.heroH;
        int gap = t == Tier.T1 ? 3 : 4;
        int boardW = 5 * bw + 4 * gap;
        int by = cy - bh / 2 - 8;
        var board = new Box[5];
        for (int i = 0; i < 5; i++) {
            board[i] = new Box(cx - boardW / 2 + i * (bw + gap), by, bw, bh);
            taken.add(board[i]);
        }
        int potW = Math.max(m.potW(), 40);
        // The pot has a minimum width of 40 px.
        var pot = new Box(cx - potW / 2, by + bh + 2, potW, 20);
        taken.add(pot);

        var seats = new Seat[n];
        // The hero is placed and claimed first, so every other seat is pushed around the hero's
        // boxes.
        seats[0] = hero(g, cx, pot, m, taken);

        // every seat's plate group is placed first, then all cards, then all bets, then all buttons
        var plates = new Box[n];
        var pills = new Box[n];
        var hands = new Box[n];
        var dir = new double[n][2];
        var at = new int[n][2];
        // The seat ellipse is wider and taller than the oval, so plates sit outside the felt oval.
        double prx = rx * 1.06, pry = ry * 1.22;
        for (int r = 1; r < n; r++) {
            // With y growing downward, sin(90°) is the bottom, and rising angles run clockwise. At
            // n = 4, seat 1 is at 180° (left) and seat 2 at 270° (top).
            double a = Math.toRadians(90 + 360.0 * r / n); // angle 90 is the hero's spot at the bottom
            var px = (int) Math.round(cx + prx * Math.cos(a));
            var py = (int) Math.round(cy + pry * Math.sin(a));
            int plateW = t.plateW;
            // plate with the stack pill beside it
            int groupW = plateW + 2 + m.stackPillW();
            int gx = Math.max(felt.x(), Math.min(felt.right() - groupW, px - groupW / 2));
            int gh = 30;
            int gy = Math.max(play.y() + 2, Math.min(play.bottom() - 4 - gh, py - 9));
            // first try a tall group with room for the hand line under the plate
            var group = free(new Box(gx, gy, groupW, gh), taken, felt, 0, Math.cos(a) > 0.0 ? -1.0 : 1.0, 0, 2);
            // the hand line is kept only at tables of up to 7 seats and when the tall group fits;
            // otherwise the group shrinks to the plate and the hand shares the pill's box
            boolean tagLine = n <= 7 && clear(group, taken, 0);
            // free() can return an overlapping fallback, which is why clear() decides the tall
            // group above.
            if (!tagLine)
                group = free(new Box(gx, gy, groupW, 18), taken, felt, 0, Math.cos(a) > 0.0 ? -1.0 : 1.0, 0, 2);
            plates[r] = new Box(group.x(), group.y(), plateW, 18);
            // The pill is 3 px down so the 11 px pill centres on the 18 px plate.
            pills[r] = new Box(plates[r].right() + 2, group.y() + 3, m.stackPillW(), 11);
            taken.add(group);
            // unit direction from the seat toward the table's centre
            double dx = cx - group.cx(), dy = cy - group.cy(), len = Math.max(1, Math.hypot(dx, dy));
            // The plate search is nudged horizontally inward: right-side seats move left and
            // left-side seats move right.
            dir[r][0] = dx / len;
            dir[r][1] = dy / len;
            at[r][0] = group.cx();
            at[r][1] = group.y() + 9; // where the cards start searching from
            hands[r] = tagLine ? new Box(group.x(), group.y() + 18 + 1, Math.min(m.handW(), groupW), 11) : pills[r];
        }
        int cw = t.seatW, ch = t.seatH;
        int step = Math.max(5, cw / 2 - 2);
        var cards = new Box[n];
        for (int r = 1; r < n; r++) {
            var c = Box.centredAt(at[r][0], at[r][1], cw + step, ch); // a 2-card fan
            // Cards keep a 1 px gap from claimed boxes and are pushed toward the table centre.
            cards[r] = free(c, taken, felt, 1, dir[r][0], dir[r][1], 2);
            taken.add(cards[r]);
        }
        // the bet: a chip stack followed by its pill, pushed toward the centre from the cards
        int stackH = t.feltChip + 4;
        var bets = new Box[n];
        var betPills = new Box[n];
        for (int r = 1; r < n; r++) {
            int w = t.feltChip + 2 + m.betPillW();
            // The bet search starts on the cards, so the first clear spot lies further toward the
            // centre.
            var start = Box.centredAt(cards[r].cx(), cards[r].cy(), w, stackH);
            var b = free(start, taken, felt, 1, dir[r][0], dir[r][1], 2);
            bets[r] = b;
            betPills[r] = new Box(b.x() + t.feltChip + 2, b.y() + (stackH - 11) / 2, m.betPillW(), 11);
            taken.add(b);
        }
        // the dealer button: just off the bottom-right corner of the cards
        for (int r = 1; r < n; r++) {
            // Buttons are placed last and pick from whatever space remains.
            var start = new Box(cards[r].right() + 2, cards[r].bottom() - 12, BUTTON, BUTTON);
            var button = free(start, taken, felt, 0, dir[r][0], dir[r][1], 2);
            taken.add(button);
            seats[r] = new Seat(r, plates[r], pills[r], cards[r], step, bets[r], betPills[r], button, hands[r]);
        }
        return new Layout(g, oval, board, pot, seats, new int[]{cx, cy});
    }

    // ---- the hero seat lives at the bottom of the table --------------------------------------

    private static Seat hero(TableGrid g, int cx, Box pot, Measure m, List<Box> taken) {
        Tier t = g.tier;
        Box play = g.play;
        int cw = t.heroW, ch = t.heroH, step = cw * 2 / 3;
        int fanW = cw + step;
        // the hole cards sit against the bottom wall, but never above the pot
        int bottom = play.bottom() - 4;
        // If the pot is low, the cards may run below the bottom margin rather than overlap the
        // pot.
        int top = Math.max(pot.bottom() + 2, bottom - ch);
        var cards = new Box(cx - fanW / 2, top, fanW, ch);
        // the plate sits left of the cards with the stack pill above it
        int plateW = t.plateW + 10; // the hero's plate is wider than the others
        var plate = new Box(cards.x() - 8 - plateW, play.bottom() - 4 - 18, plateW, 18);
        // The pill is right-aligned with the plate, 2 px above it.
        var pill = new Box(plate.right() - m.stackPillW(), plate.y() - 2 - 11, m.stackPillW(), 11);
        // the hand line and the bet sit right of the cards
        var hand = new Box(cards.right() + 6, cards.y() + 4, m.handW(), 11);
        int stackH = t.feltChip + 4;
        // The bet sits under the hand line but is lifted so it never ends below the bottom margin.
        var bet = new Box(cards.right() + 6, Math.min(hand.bottom() + 4, bottom - stackH),
                t.feltChip + 2 + m.betPillW(), stackH);
        var betPill = new Box(bet.x() + t.feltChip + 2, bet.y() + (stackH - 11) / 2, m.betPillW(), 11);
        // the dealer button: to the right of the hero's bet
        var button = new Box(bet.x() + bet.w() + 4, bet.y() + (stackH - BUTTON) / 2, BUTTON, BUTTON);
        // the hero's boxes are claimed so the other seats are placed around them
        taken.add(cards);
        taken.add(plate);
        taken.add(pill);
        taken.add(hand);
        taken.add(bet);
        taken.add(button);
        return new Seat(0, plate, pill, cards, step, bet, betPill, button, hand);
    }

    /**
     * Place {@code start}: moved into {@code bounds} and kept if it's clear; otherwise searched in
     * square rings of offsets {@code stepPx} apart around it (up to {@link #SEARCH} px), preferring
     * offsets that are near and point along {@code (dx,dy)}. Falls back to the clamped start.
     */
    static Box free(Box start, List<Box> taken, Box bounds, int pad, double dx, double dy, int stepPx) {
        // s0 is the only box moved into bounds. Ring candidates are offsets of the raw start and
        // are skipped unless already inside bounds.
        var s0 = clampInto(start, bounds);
        if (clear(s0, taken, pad)) return s0;
        int rings = SEARCH / stepPx;
        var ring = new ArrayList<int[]>();
        for (int k = 1; k <= rings; k++) {
            ring.clear();
            // Each ring holds the 8k points on the square of radius k.
            for (int i = -k; i <= k; i++) {
                ring.add(new int[]{i, -k});
                ring.add(new int[]{i, k});
                if (i != -k && i != k) {
                    ring.add(new int[]{-k, i});
                    ring.add(new int[]{k, i});
                }
            }
            int kk = k;
            // nearest offsets first, biased toward the preferred direction
            ring.sort((a, b) -> Double.compare(score(a, dx, dy, kk), score(b, dx, dy, kk)));
            for (var o : ring) {
                var b = start.offset(o[0] * stepPx, o[1] * stepPx);
                if (!b.inside(bounds) || !clear(b, taken, pad)) continue;
                return b;
            }
        }
        // The result may still overlap taken boxes.
        return s0;
    }

    private static double score(int[] o, double dx, double dy, int k) {
        // Distance minus 0.6 times the dot product with (dx, dy), so offsets along the direction
        // score lower. k is not used.
        return Math.hypot(o[0], o[1]) - 0.6 * (o[0] * dx + o[1] * dy);
    }

    /**
     * {@code b} shifted to lie within {@code bounds}, size unchanged.
     */
    private static Box clampInto(Box b, Box bounds) {
        int x = Math.max(bounds.x(), Math.min(bounds.right() - b.w(), b.x()));
        int y = Math.max(bounds.y(), Math.min(bounds.bottom() - b.h(), b.y()));
        return new Box(x, y, b.w(), b.h());
    }

    private static boolean clear(Box b, List<Box> taken, int pad) {
        // pad grows the box on every side before the overlap test.
        var grown = new Box(b.x() - pad, b.y() - pad, b.w() + 2 * pad, b.h() + 2 * pad);
        for (var o : taken) if (grown.intersects(o)) return false;
        return true;
    }
}
