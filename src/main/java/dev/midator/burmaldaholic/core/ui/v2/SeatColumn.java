package dev.midator.burmaldaholic.core.ui.v2;

import java.util.Arrays;
import java.util.Comparator;

/** Seat column: outcome tag above the cards, stack and value below them, name plate under the anchor. */
public record SeatColumn(Box cards, Box outcome, Box stack, Box value, Box plate) {

    /** Outcome pill heights at scale 1 and 2. */
    public static final int PILL_1X = Stamps.H_1X;
    public static final int PILL_2X = Stamps.H_2X;
    public static final int MIN_STEP = 5;    // narrowest card overlap a clamped fan may use
    public static final int DOT = 9;         // outcome box size of the first layout pass

    /** Lay out a column around seat anchor (ax, ay) with the default outcome height and no fan limit. */
    public static SeatColumn layout(Tier t, int ax, int ay,
                                    int cards, boolean hero,
                                    int outcomeW, int valueW, int plateW) {
        return layout(t, ax, ay, cards, hero, outcomeW, hero ? PILL_2X : PILL_1X, valueW, plateW, Integer.MAX_VALUE);
    }

    /**
     * Lay out a column with an explicit outcome height and fan limit. The outcome box is
     * centred on the column and sits just above the cards; {@code maxFanW} clamps the card
     * fan, and when the stack and value cannot sit side by side within it, only the value
     * is placed (centred) and the stack box is empty.
     */
    public static SeatColumn layout(Tier t, int ax, int ay,
                                    int cards, boolean hero,
                                    int outcomeW, int outcomeH, int valueW, int plateW,
                                    int maxFanW) {
        int cw = hero ? t.heroW : t.seatW;
        int ch = hero ? t.heroH : t.seatH;
        int n = Math.max(1, cards);
        // Half-card overlap by default; a fan too wide for maxFanW tightens, never below MIN_STEP.
        int step = cw / 2 + 2;
        // The fan is narrowed only when it has more than one card. Example: cw 20, n 3, step 12
        // gives a 44px fan; with maxFanW 36 the step becomes max(5, 16 / 2) = 8 and the fan is 36.
        // The MIN_STEP floor can still leave the fan wider than maxFanW.
        if (n > 1 && cw + (n - 1) * step > maxFanW) step = Math.max(MIN_STEP, (maxFanW - cw) / (n - 1));
        int fanW = cw + (n - 1) * step;
        // The stack row (stackH) plus one gap on each side fills the space between the card bottom
        // and the anchor.
        int gap = 2, stackH = t.feltChip + 4, cardsBottom = ay - stackH - 2 * gap;
        Box cardBox = new Box(ax - fanW / 2, cardsBottom - ch, fanW, ch);
        Box outcome = new Box(ax - outcomeW / 2, cardBox.y() - gap - outcomeH, outcomeW, outcomeH);
        Box stack, value;
        // The stack and value row sits between the cards and the plate.
        if (t.feltChip + gap + valueW > Math.max(maxFanW - 2 * 2, 0)
                && maxFanW != Integer.MAX_VALUE) {
            // The value box is centred vertically in the stack row's height.
            value = new Box(ax - valueW / 2, cardsBottom + gap + (stackH - 11) / 2, valueW, 11);
            // The stack box has zero size at the value's y, so boxes() still returns five entries.
            stack = new Box(ax, value.y(), 0, 0);
        } else {
            // This centres the chip, gap and value row on ax. Example: chip 10, valueW 20, gap 2
            // puts the left edge at ax - 16 and the right end at ax + 16.
            stack = new Box(ax - t.feltChip / 2 - (valueW + gap) / 2, cardsBottom + gap, t.feltChip, stackH);
            value = new Box(stack.right() + gap, stack.y() + (stackH - 11) / 2, valueW, 11);
        }
        Box plate = new Box(ax - plateW / 2, ay + (hero ? 6 : 2), plateW, Tier.PLATE_H);
        return new SeatColumn(cardBox, outcome, stack, value, plate);
    }

    public Box[] boxes() { return new Box[]{cards, outcome, stack, value, plate}; }

    /**
     * Anchor (x, y) for each slot along the seat arc; an even seat count gets one
     * extra slot so the arc stays symmetric.
     */
    public static int[][] crescent(TableGrid g, int seats) {
        // An even count gets one more anchor than seats: 4 seats give 5 anchors, and per-seat
        // arrays must cover that extra slot.
        int n = seats % 2 == 0 ? seats + 1 : seats;
        int[][] out = new int[n][2];
        int[] span = span(g);
        for (int i = 0; i < n; i++) {
            // fx runs from 0.10 to 0.90 and d from -1 to 1, so fy is 0.56 at the ends and 0.86 in
            // the middle. Example with n 5: 0.56, 0.785, 0.86, 0.785, 0.56.
            double fx = n == 1 ? 0.5 : 0.10 + 0.80 * i / (n - 1);
            double d = (fx - 0.5) / 0.40;
            double fy = 0.56 + 0.30 * (1 - d * d);
            // x comes from span rather than fx, so plates stay half a plate off the felt edges.
            // Integer division rounds each anchor down.
            out[i][0] = n == 1 ? g.fx(0.5) : span[0] + (span[1] - span[0]) * i / (n - 1);
            // Anchors never sit lower than 34px above the play field's bottom.
            out[i][1] = Math.min(g.fy(fy),
                    g.play.bottom() - 10 - 6 - 18);
        }
        return out;
    }

    /** Horizontal spacing between neighbouring arc anchors for {@code seats}. */
    public static int pitch(TableGrid g, int seats) {
        int n = seats % 2 == 0 ? seats + 1 : seats;
        int[] span = span(g);
        // With a single anchor, the pitch is the whole play width.
        return n <= 1 ? g.play.w() : (span[1] - span[0]) / (n - 1);
    }

    /** The arc's x-range on the felt, keeping half a plate clear of the felt edges. */
    private static int[] span(TableGrid g) {
        Box felt = g.felt();
        int half = g.tier.plateW / 2 + 1;
        return new int[]{
                Math.max(g.fx(0.10), felt.x() + half),
                Math.min(g.fx(0.90), felt.right() - half)};
    }

    /** The plate width a seated table uses: the tier's width, limited to the seat pitch minus 4. */
    public static int plateW(TableGrid g, int seats) {
        return Math.min(g.tier.plateW, pitch(g, seats) - 4);
    }

    /**
     * Places every seat column. {@code cards[i]} is the card count, negative for an empty
     * seat (null column). A first pass lays out each occupied seat with a dot-sized outcome;
     * then, hero first and the others outward from the middle, each seat takes the first
     * level of {@code outcomeW[i]} whose outcome box stays on the felt and clear of the other
     * columns. The chosen level goes into {@code levelOut[i]}, or {@code outcomeW[i].length}
     * when no level fits.
     */
    public static SeatColumn[] table(TableGrid g, int seats, int[] cards, int heroSlot,
                                     int[][] outcomeW, int[] valueW, int[] levelOut) {
        int[][] anchors = crescent(g, seats);
        int n = anchors.length;
        int plateW = plateW(g, seats);
        int pitch = pitch(g, seats);
        Box felt = g.felt();
        SeatColumn[] cols = new SeatColumn[n];
        // cards, valueW, outcomeW and levelOut need one entry per anchor, not per seat. Empty
        // seats stay null and their levelOut entry is not written.
        for (int i = 0; i < n; i++) { if (cards[i] < 0) continue;
            // The fan is also capped at twice the distance to the nearer felt edge, minus 2, so a
            // centred fan stays on the felt.
            cols[i] = layout(g.tier, anchors[i][0], anchors[i][1], cards[i], i == heroSlot,
                    DOT, DOT, valueW[i], plateW,
                    Math.min(maxFan(pitch, i == heroSlot),
                            2 * Math.min(anchors[i][0] - felt.x(), felt.right() - anchors[i][0]) - 2));
            // Until the repair pass finds a level, the seat reports "no level fits" and keeps its
            // dot-sized outcome.
            levelOut[i] = outcomeW[i].length; }
        // Repair order: hero first, then outward from the middle, right before left.
        int mid = heroSlot >= 0 ? heroSlot : n / 2;
        Integer[] order = new Integer[n];
        for (int i = 0; i < n; i++) order[i] = i;
        // Sort key: hero -1, otherwise 2 × distance plus 1 on the left. Example with mid 2: seat 3
        // → 2, 1 → 3, 4 → 4, 0 → 5. Object sorting is stable.
        Arrays.sort(order, Comparator.comparingInt(i -> i == heroSlot ? -1
                : Math.abs(i - mid) * 2 + (i < mid ? 1 : 0)));
        for (int i : order) { if (cols[i] == null) continue;
            boolean hero = i == heroSlot;
            for (int level = 0; level < outcomeW[i].length; level++) {
                // The hero's level 0 is the scale-2 pill, matching the order of Stamps.levels.
                int h = hero && level == 0 ? PILL_2X : PILL_1X;
                SeatColumn c = layout(g.tier, anchors[i][0], anchors[i][1],
                        cards[i], hero, outcomeW[i][level], h, valueW[i], plateW,
                        Math.min(maxFan(pitch, hero),
                                2 * Math.min(anchors[i][0] - felt.x(), felt.right() - anchors[i][0]) - 2));
                // Only the new outcome box is tested. It is checked against columns as they stand,
                // so seats not yet repaired still count with their dot layout.
                if (free(c.outcome(), cols, i, felt)) { cols[i] = c; levelOut[i] = level; break; }
            }
        }
        return cols;
    }

    /** Fan width limit for a seat: the hero may use the whole pitch, other seats keep 6px clear. */
    private static int maxFan(int pitch, boolean hero) { return hero ? pitch : pitch - 6; }

    /** A box is free iff it stays inside the felt and off every other occupied seat's boxes. */
    private static boolean free(Box b, SeatColumn[] cols, int self, Box felt) {
        if (!b.inside(felt)) return false;
        for (int j = 0; j < cols.length; j++) {
            if (j == self || cols[j] == null) continue;
            for (Box o : cols[j].boxes()) if (b.intersects(o)) return false; }
        return true;
    }
}
