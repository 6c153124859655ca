package dev.midator.burmaldaholic.games.blackjack.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.SeatColumn;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import java.util.Arrays;

/**
 * The blackjack table laid out on the shared {@link TableGrid}: rail, rack,
 * shoe and discard along the top, the dealer's fan below the rack, one
 * {@link SeatColumn} per player slot on the crescent, bet spots, the
 * banners and the floating print lines.
 */
public record BlackjackLayout(
        Box rail,
        Box rack,
        Box shoe,
        Box discard,
        Box shoeBar,
        Box discardCount,
        Box dealer,
        Box dealerTotal,
        Box dealerNote,
        Box[] prints,
        Box banner,
        Box resultBanner,
        SeatColumn[] columns,
        Box[] spots,
        int[] levels,
        int hero,
        int[] slotOfSeat
) {
    public static final int COUNT_W = 18;
    public static final int COUNT_H = 9;
    /** Card slots counted between two hands of one seat's fan. */
    public static final int HAND_GAP = 1;
    /** Pixel gap between the fans of split hands. */
    public static final int SPLIT_GAP = 4;

    /**
     * One seat's input to {@link #of}.
     *
     * @param cards     each hand's card count, in hand order
     * @param outcomeW  widths of the outcome labels
     * @param valueW    width of the value line
     */
    public record SeatIn(int[] cards, int[] outcomeW, int valueW) {
        /** Total card slots of the seat's fan; a seat without hands counts as one card. */
        public int fanCards(int handGap) {
            // A seat with no hands still gets a fan one card wide.
            if (cards.length == 0)
                return 1;
            int n = 0;
            for (int c : cards)
                n += Math.max(1, c);
            // Hands of 0 cards count as 1, and each gap between hands adds handGap; {2, 3} with
            // gap 1 gives 2 + 3 + 1 = 6 slots.
            return n + (cards.length - 1) * handGap;
        }
    }

    /**
     * @param seats one entry per seat, {@code null} for an empty chair
     */
    public static BlackjackLayout of(TableGrid g, SeatIn[] seats, int heroSeat, int dealerCards,
                                      int dealerTotalW, int noteW, int[] printW) {
        Tier t = g.tier;
        int m = t.margin;
        int n = seats.length;
        Box play = g.play;
        Box felt = g.felt();

        // === top band: rail, rack, shoe and discard ===
        Box rail = new Box(0, play.y(), play.w(), Math.max(6, t.margin + 2));
        int rackW = Math.min(play.w() / 4, t == Tier.T3 ? 106 : t == Tier.T2 ? 80 : 60);
        Box rack = new Box(play.cx() - rackW / 2, rail.y(), rackW, rail.h() + (t == Tier.T1 ? 4 : 6));

        int shoeW = t == Tier.T3 ? 52 : t == Tier.T2 ? 40 : 28;
        // Integer division: shoe widths 52, 40 and 28 give heights 34, 26 and 18.
        int shoeH = shoeW * 2 / 3;
        Box shoe = new Box(play.right() - m - shoeW - (t == Tier.T1 ? 0 : 6), rail.bottom() + 4,
                shoeW, shoeH);
        Box discard = new Box(m + (t == Tier.T1 ? 0 : 6), rail.bottom() + 4, shoeW * 3 / 4, shoeH);
        // the remaining-cards bar sits inside the bottom of the shoe
        int barH = t == Tier.T1 ? 3 : 4;
        Box shoeBar = new Box(shoe.x() + 2, shoe.bottom() - 2 - barH, shoe.w() - 4, barH);
        // At least COUNT_W wide but never wider than the discard: a 21 px discard gives 18, a 30
        // px discard gives 26.
        Box discardCount = Box.centredAt(discard.cx(), discard.cy(),
                Math.min(discard.w(), Math.max(COUNT_W, discard.w() - 4)), COUNT_H);

        // === dealer zone ===
        int cw = t == Tier.T1 ? t.seatW : t.heroW;
        int ch = t == Tier.T1 ? t.seatH : t.heroH;
        // the fan is sized for at least two cards; the step tightens (not below 5)
        // when the fan would not fit between discard and shoe beside the total
        int dn = Math.max(2, dealerCards);
        int step = cw / 2 + 2;
        // Both sides reserve the total's width plus 12 px, because the fan is centred on the play
        // area.
        int maxFan = shoe.x() - discard.right() - 2 * (dealerTotalW + 12);
        if (cw + (dn - 1) * step > maxFan)
            step = Math.max(5, (maxFan - cw) / (dn - 1));
        int fanW = cw + (dn - 1) * step;
        Box dealer = new Box(play.cx() - fanW / 2, rack.bottom() + 2, fanW, ch);
        // the total pill sits left of the dealer's fan
        Box dealerTotal = dealerTotalW <= 0 ? Box.EMPTY
                : new Box(dealer.x() - 6 - dealerTotalW, dealer.y() + 6, dealerTotalW, 20);
        // the note sits right of the fan and is dropped when it would reach the shoe
        Box dealerNote = new Box(dealer.right() + 8, dealer.y() + 6, noteW, 22);
        if (noteW <= 0 || dealerNote.right() > shoe.x() - 4)
            dealerNote = Box.EMPTY;

        // === player slots: an odd count, the hero in the middle ===
        int slots = n % 2 == 0 ? n + 1 : n;
        int mid = slots / 2;
        int[] slotOfSeat = new int[n];
        for (int s = 0; s < n; s++) {
            // rel is the distance from the hero going forward. Up to n/2 it lands right of mid,
            // and beyond that it wraps to the left. With 6 seats and hero 2, seats 2,3,4,5,0,1 go
            // to slots 3,4,5,6,1,2 and slot 0 stays empty. Without a hero, seat s lands in slot s.
            int rel = heroSeat >= 0 ? Math.floorMod(s - heroSeat, n) : s - n / 2;
            slotOfSeat[s] = heroSeat >= 0
                    ? Math.floorMod(mid + (rel <= n / 2 ? rel : rel - n), slots)
                    : Math.floorMod(mid + rel, slots);
        }
        int heroSlot = heroSeat >= 0 ? mid : -1;

        // === one column per slot ===
        int[] cards = new int[slots];
        int[][] outcomeW = new int[slots][];
        int[] valueW = new int[slots];
        boolean[] handless = new boolean[slots];
        // Slots that no seated player maps to keep -1 cards and no outcome widths.
        java.util.Arrays.fill(cards, -1);
        for (int i = 0; i < slots; i++)
            outcomeW[i] = new int[0];
        for (int s = 0; s < n; s++) {
            SeatIn in = seats[s];
            if (in == null)
                continue;
            int slot = slotOfSeat[s];
            cards[slot] = in.fanCards(HAND_GAP);
            handless[slot] = in.cards().length == 0;
            outcomeW[slot] = in.outcomeW();
            valueW[slot] = Math.max(in.valueW(), 12);
        }
        // levels is handed to SeatColumn.table and returned as it stands in the layout.
        int[] levels = new int[slots];
        SeatColumn[] cols = SeatColumn.table(g, slots, cards, heroSlot,
                outcomeW, valueW, levels);
        // bet spots sit on the crescent anchors, above each slot's cards
        int[][] anchors = SeatColumn.crescent(g, slots);
        Box[] spots = new Box[slots];
        int ring = t == Tier.T3 ? 36 : t == Tier.T2 ? 28 : 20;
        for (int i = 0; i < slots; i++) {
            boolean hero = i == heroSlot;
            int r = hero ? ring + 8 : ring;
            // The spot is centred half a card height plus one chip above the anchor, and the
            // hero's ring is 8 px larger.
            int cy = anchors[i][1] - (hero ? t.heroH : t.seatH) / 2 - t.feltChip;
            spots[i] = Box.centredAt(anchors[i][0], cy, r, r);
        }

        // === banner: below the dealer, above every column box in the middle half ===
        int top = Math.max(dealer.bottom(), dealerTotal.isEmpty() ? 0 : dealerTotal.bottom()) + 3;
        int bottom = play.bottom();
        int x0 = g.fx(0.25), x1 = g.fx(0.75);
        for (int i = 0; i < slots; i++)
            if (cols[i] != null)
                for (Box b : cols[i].boxes())
                    if (!b.isEmpty() && b.right() > x0 && b.x() < x1)
                        bottom = Math.min(bottom, b.y() - 3);
        // A banner shorter than 15 px is dropped.
        Box banner = (bottom - top) >= 15
                ? new Box(x0, top, x1 - x0, bottom - top) : Box.EMPTY;
        // the result banner may also cover the hero's outcome box
        int rbottom = play.bottom();
        for (int i = 0; i < slots; i++)
            if (cols[i] != null)
                for (Box b : cols[i].boxes())
                    if (i != heroSlot || b != cols[i].outcome())
                        if (!b.isEmpty() && b.right() > x0 && b.x() < x1)
                            rbottom = Math.min(rbottom, b.y() - 3);
        Box resultBanner = (rbottom - top) >= 15
                ? new Box(x0, top, x1 - x0, rbottom - top) : Box.EMPTY;

        // === print lines below the dealer; T1 keeps one line, T2 keeps two ===
        Box[] prints = new Box[printW.length];
        // Lines are 9 px tall on an 11 px pitch, starting 6 px below the dealer; line k is centred
        // at py + 11k + 5.
        int py = dealer.bottom() + 6;
        for (int k = 0; k < printW.length; k++) {
            Box p = Box.centredAt(play.cx(), py + k * 11 + 5, printW[k], 9);
            boolean ok = p.inside(felt)
                    && !p.intersects(dealer) && !p.intersects(dealerTotal)
                    && !(t == Tier.T1 && k != 0)
                    && !(t == Tier.T2 && k > 1);
            for (int i = 0; ok && i < slots; i++) {
                if (cols[i] != null)
                    for (Box b : cols[i].boxes())
                        ok &= !p.intersects(b)
                                // a handless seat's narrow outcome box may be overlapped
                                || (handless[i] && b == cols[i].outcome() && b.w() <= 9);
                // Bet spots are checked only for empty slots and the hero's slot.
                if (cols[i] == null || i == heroSlot)
                    ok &= !p.intersects(spots[i]);
            }
            // A rejected line stays as EMPTY at its index, so prints always lines up with printW.
            prints[k] = ok ? p : Box.EMPTY;
        }
        return new BlackjackLayout(rail, rack, shoe, discard, shoeBar,
                discardCount, dealer, dealerTotal, dealerNote, prints, banner, resultBanner, cols,
                spots, levels, heroSlot, slotOfSeat);
    }

    // === split hands ===

    /** The boxes of one hand: its fan, card size and step, total pill, stack and value. */
    public record HandBox(Box fan, int cw, int ch, int step, Box total, Box stack, Box value) {
        public Box[] boxes() {
            return new Box[]{fan, total, stack, value};
        }
    }

    /**
     * Splits a column's card area into one fan per hand. {@code perHand} is
     * each hand's card count; a single hand keeps the column's own boxes.
     */
    public static HandBox[] hands(SeatColumn c, Tier t, boolean hero, int[] perHand,
                                  int[] totalW, int[] valueW) {
        // An empty perHand still yields one HandBox.
        int n = Math.max(1, perHand.length);
        int cw = hero ? t.heroW : t.seatW;
        int ch = hero ? t.heroH : t.seatH;
        HandBox[] out = new HandBox[n];
        if (perHand.length <= 1) {
            int cards = perHand.length == 0 ? 1 : Math.max(1, perHand[0]);
            out[0] = new HandBox(c.cards(), cw, ch, step(c.cards(), cards, cw), Box.EMPTY,
                    c.stack(), c.value());
            return out;
        }
        int w = c.cards().w();
        int extra = 0;
        for (int k : perHand)
            extra += Math.max(1, k) - 1;
        int step = splitStep(w, n, cw, extra);
        if (hero && step < 5 && extra > 0) { // too tight for hero cards: fall back to seat size
            cw = t.seatW;
            ch = t.seatH;
            step = splitStep(w, n, cw, extra);
        }
        // Floor of min(5, cw/2 + 2): the hands may then overflow the column width.
        step = Math.max(step, Math.min(5, cw / 2 + 2));
        // For example, 2 hands of cw 30, step 10 and extra 3 give 60 + 4 + 30 = 94 px, centred on
        // the column.
        int total = n * cw + (n - 1) * SPLIT_GAP + extra * step;
        int x = c.cards().cx() - total / 2;
        int y = c.cards().bottom() - ch;
        int chip = t.feltChip;
        int prevPill = Integer.MIN_VALUE; // keeps the total pills from overlapping
        for (int h = 0; h < n; h++) {
            int k = Math.max(1, perHand[h]);
            Box fan = new Box(x, y, cw + (k - 1) * step, ch);
            Box pill = Box.EMPTY;
            int tw = h < totalW.length ? totalW[h] : 0;
            if (tw > 0) {
                // A pill is pushed right to start 2 px past the previous one, so it can sit
                // off-centre over its fan.
                int px = Math.max(fan.cx() - tw / 2, prevPill + 2);
                pill = new Box(px, fan.y() - 2 - 11, tw, 11);
                prevPill = pill.right();
            }
            int vw = Math.max(12, h < valueW.length ? valueW[h] : 0);
            int row = c.stack().y();
            // With no value box in the column, the stack's row is used.
            int vy = c.value().isEmpty() ? row : c.value().y();
            Box stack;
            Box value;
            if (chip + 2 + vw <= fan.w()) {
                // stack and value side by side, centred under the fan
                int sx = fan.cx() - (chip + 2 + vw) / 2;
                stack = new Box(sx, row, chip, chip + 4);
                value = new Box(sx + chip + 2, vy, vw, 11);
            } else {
                // too narrow for both: the value is centred and the stack gets a zero-size box
                value = new Box(fan.cx() - vw / 2, vy, vw, 11);
                stack = new Box(fan.cx(), vy, 0, 0);
            }
            out[h] = new HandBox(fan, cw, ch, step, pill, stack, value);
            // The next hand starts SPLIT_GAP px right of this fan.
            x = fan.right() + SPLIT_GAP;
        }
        return out;
    }

    /**
     * The insurance stack and value, placed left of the column's stack (or
     * value). Both come back empty when they leave the felt or touch any
     * box in {@code avoid}.
     */
    public static Box[] insurance(SeatColumn c, Tier t, int valueW, Box felt, Box[] avoid) {
        int chip = t.feltChip;
        int vw = Math.max(12, valueW);
        // The pair ends 6 px left of the stack, or left of the value when the stack is empty or
        // zero-width.
        int right = (!c.stack().isEmpty() && c.stack().w() != 0 ? c.stack().x() : c.value().x()) - 4 - 2;
        // a zero-width stack means the value line sets the row
        int y = c.stack().w() == 0 ? c.value().y() - (chip + 4 - 11) / 2 : c.stack().y();
        // Stack, a 2 px gap, then the value, whose right edge is exactly `right`.
        Box stack = new Box(right - vw - 2 - chip, y, chip, chip + 4);
        Box value = new Box(stack.right() + 2, y + (chip + 4 - 11) / 2, vw, 11);
        boolean ok = stack.inside(felt) && value.inside(felt);
        for (Box b : avoid)
            ok &= !b.intersects(stack) && !b.intersects(value);
        return ok ? new Box[]{stack, value} : new Box[]{Box.EMPTY, Box.EMPTY};
    }

    /** Splits one fan box into per-hand fans sharing a single step. */
    public static Box[] handFans(Box cards, int[] perHand, int cw) {
        int hands = Math.max(1, perHand.length);
        Box[] out = new Box[hands];
        if (perHand.length <= 1) {
            out[0] = cards;
            return out;
        }
        int total = 0;
        for (int c : perHand)
            total += Math.max(1, c);
        total += (perHand.length - 1) * HAND_GAP;
        // Every hand shares one step. A 100 px box, cw 40 and {2, 3} give 6 slots and a step of
        // (100 - 40) / 5 = 12.
        int step = total > 1 ? (cards.w() - cw) / (total - 1) : 0;
        int x = cards.x();
        for (int h = 0; h < hands; h++) {
            int c = Math.max(1, perHand[h]);
            int w = cw + (c - 1) * step;
            out[h] = new Box(x, cards.y(), w, cards.h());
            // Advances past the hand's c slots plus one gap slot.
            x += (c + 1) * step;
        }
        return out;
    }

    /** Step for a lone fan of {@code n} cards filling {@code fan}. */
    public static int step(Box fan, int n, int cw) {
        // A single card or none has step 0.
        return n > 1 ? (fan.w() - cw) / (n - 1) : 0;
    }

    private static int splitStep(int w, int hands, int cw, int extra) {
        // With no extra cards the step goes unused, so 0 is returned.
        if (extra <= 0)
            return 0;
        // Capped at cw/2 + 2. When the cards and gaps already overflow w this is negative, and
        // hands() raises it.
        return Math.min(cw / 2 + 2, (w - hands * cw - (hands - 1) * SPLIT_GAP) / extra);
    }
}
