package dev.midator.burmaldaholic.games.uth.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

/**
 * Computes the ultimate-holdem table layout in a single pass so every
 * element derives from the {@link TableGrid}: the dealer and hero cards, the
 * board, the spot circles and the other seats.
 *
 * <p>Geometry only.</p>
 */
public final class UthTableLayout {
    /**
     * Order matters: index i here matches spots, spotLabels and spotValues[i].
     */
    public static final String[] SPOTS = {"trips", "ante", "blind", "play"};
    public static final int PILL_H = 11;

    public record Other(Box plate, Box pill, Box cards, int step) {
        public Box card(int k, Tier t) {
            return new Box(cards.x() + k * step, cards.y(), t.seatW, t.seatH);
        }
    }

    public record Layout(TableGrid grid,
                         Box dealer, int dealerStep, Box dealerPill,
                         Box[] board, Box hero, int heroStep, Box heroPlate, Box heroHand,
                         Box[] spots, Box[] spotLabels, Box[] spotValues,
                         Other[] others, Box banner, Box deck) {
        public Box dealerCard(int k) {
            Tier t = grid.tier;
            return new Box(dealer.x() + k * dealerStep, dealer.y(), t.heroW, t.heroH);
        }

        public Box heroCard(int k) {
            Tier t = grid.tier;
            return new Box(hero.x() + k * heroStep, hero.y(), t.heroW, t.heroH);
        }

        /** Index of a spot id in {@link #SPOTS}, or {@code -1}. */
        public int spotIndex(String id) {
            // The id is the argument of equals, so a null id returns -1.
            for (int i = 0; i < SPOTS.length; i++) if (SPOTS[i].equals(id)) return i;
            return -1;
        }
    }

    private UthTableLayout() {
    }

    /**
     * Builds the layout model.
     *
     * @param g           grid whose {@code play} band the columns centre in
     * @param others      number of other seats to place
     * @param dealerPillW measured width of the dealer pill label
     * @param handW       measured width of the hero hand line
     * @param labelW      measured width of the widest spot label
     * @param pillW       measured width of the seat pill label
     */
    public static Layout of(TableGrid g, int others, int dealerPillW, int handW, int labelW, int pillW) {
        Tier t = g.tier;
        Box play = g.play;
        Box felt = g.felt();
        int cx = play.x() + play.w() / 2;
        int cw = t.heroW;
        int ch = t.heroH;

        // ==[ The column: dealer -> board -> hero ]==
        int dStep = cw + 3;
        int dW = cw + dStep;
        Box dealer = new Box(cx - dW / 2, play.y() + 4, dW, ch);
        // Dealer pill centred vertically against the dealer cards, a 6px gap to their left.
        int dpw = Math.min(dealerPillW, (dealer.x() - felt.x()) - 6);
        Box dealerPill = new Box(dealer.x() - 6 - dpw, dealer.y() + (ch - PILL_H) / 2, Math.max(0, dpw), PILL_H);
        // The deck near the dealer's face: 8px gap from the dealer's right edge.
        Box deck = new Box(dealer.right() + 8, dealer.y() + 4, t.seatW, t.seatH);
        int gap = t == Tier.T1 ? 3 : 4;
        // For example, cw = 30 and gap = 4 give 5*30 + 4*4 = 166px.
        int boardW = 5 * cw + 4 * gap;
        int by = Math.max(dealer.bottom() + 6, g.fy(0.42) - ch / 2);
        Box[] board = new Box[5];
        for (int i = 0; i < 5; i++) board[i] = new Box(cx - boardW / 2 + i * (cw + gap), by, cw, ch);
        // Hero cards overlap: the second card starts two thirds of a card width in.
        int hStep = cw * 2 / 3;
        int hW = cw + hStep;
        Box hero = new Box(cx - hW / 2, play.bottom() - 4 - ch, hW, ch);
        // Hero plate: its right edge 8px left of the hero cards, its bottom 4px
        // above the play band's bottom (same breathing room the dealer has above).
        int plateW = t.plateW;
        int plateH = 18;
        Box heroPlate = new Box(hero.x() - 8 - plateW, play.bottom() - 4 - plateH, plateW, plateH);

        // ==[ The bet circles: four spots, right of hero ]==
        int d = t == Tier.T1 ? 18 : t == Tier.T2 ? 24 : 30;
        //   cell is wide enough for the bold label that sits above each circle.
        int pitch = Math.max(d, labelW) + (t == Tier.T1 ? 3 : 5);
        int avail = felt.right() - (hero.right() + 8);
        // Four columns that don't fit shrink to avail / 4, but never below d + 2. On a very narrow
        // felt the circles can still run past the right edge.
        if (4 * pitch > avail) pitch = Math.max(d + 2, avail / 4);
        int lw = pitch - 2;
        // Column: label line, 1px gap, circle, 1px gap, value line — centred on hero.
        int colH = 12 + d + 1 + 11;
        // Centred on the hero cards, then lifted so the value line never drops below the felt.
        int sy = Math.min(hero.y() + (ch - colH) / 2, felt.bottom() - colH);
        Box[] spots = new Box[4];
        Box[] labels = new Box[4];
        Box[] values = new Box[4];
        for (int i = 0; i < 4; i++) {
            int x0 = hero.right() + 8 + i * pitch;
            int mid = x0 + pitch / 2;
            labels[i] = new Box(mid - lw / 2, sy, lw, 11);
            spots[i] = new Box(mid - d / 2, sy + 11 + 1, d, d);
            values[i] = new Box(mid - lw / 2, spots[i].bottom() + 1, lw, 11);
        }

        // Hero hand line: a few px above the hero cards, kept left of the spot columns.
        int spotsX = labels[0].x() - 4;
        int hw = Math.min(handW, spotsX - felt.x());
        // Centred on cx, then shifted left so it ends at spotsX, and never starts left of the
        // felt.
        Box heroHand = new Box(Math.max(felt.x(), Math.min(cx - hw / 2, spotsX - hw)), hero.y() - 3 - 11, hw, 11);

        // ==[ Other seats: left side stacks up from the hero plate, right side down from the top ]==
        int nLeft = (others + 1) / 2;
        int nRight = others / 2;
        Other[] out = new Other[Math.max(0, others)];
        int rowH = Math.max(t.seatH, 30) + (t == Tier.T1 ? 3 : 6);
        int sStep = Math.max(5, t.seatW / 2 - 1);
        int cardsW = t.seatW + sStep;
        int rowW = cardsW + 3 + plateW;
        int top = play.y() + 4;
        int leftBottom = heroPlate.y() - 4;
        int leftRight = Math.min(board[0].x(), dealerPill.isEmpty() ? dealer.x() : dealerPill.x()) - 4;
        for (int k = 0; k < nLeft; k++) {
            int y = leftBottom - (k + 1) * rowH + (rowH - Math.max(t.seatH, 30));
            // The lower bound keeps the topmost left row at the top, spaced rowH apart. When the
            // band is too short, rows are pushed down past leftBottom instead of overlapping each
            // other.
            y = Math.max(top + (nLeft - 1 - k) * rowH, Math.min(y, leftBottom - rowH));
            int x = felt.x();
            int w = Math.min(rowW, leftRight - x);
            // Plates never go narrower than 24px, even if that crosses leftRight.
            int pw = Math.max(24, w - cardsW - 3);
            Box plate = new Box(x, y, pw, 18);
            Box pill = new Box(x, plate.bottom() + 1, Math.min(pillW, pw), PILL_H);
            Box cards = new Box(plate.right() + 3, y, cardsW, t.seatH);
            out[k] = new Other(plate, pill, cards, sStep);
        }
        int rightLeft = Math.max(board[4].right(), deck.right()) + 4;
        for (int k = 0; k < nRight; k++) {
            int y = top + k * rowH;
            int w = Math.min(rowW, felt.right() - rightLeft);
            int pw = Math.max(24, w - cardsW - 3);
            // Right plates sit flush with the felt's right edge, with their cards to the left.
            int x = felt.right() - pw;
            Box plate = new Box(x, y, pw, 18);
            Box pill = new Box(felt.right() - Math.min(pillW, pw), plate.bottom() + 1,
                    Math.min(pillW, pw), PILL_H);
            Box cards = new Box(x - 3 - cardsW, y, cardsW, t.seatH);
            out[nLeft + k] = new Other(plate, pill, cards, sStep);
        }

        // ==[ The action-word band: between the board and the hand ]==
        int bannerTop = board[0].bottom() + 2;
        // Height clamps to 0 when the hand line sits above the board's bottom.
        Box banner = new Box(board[0].x(), bannerTop, boardW, Math.max(0, heroHand.y() - 2 - bannerTop));
        return new Layout(g, dealer, dStep, dealerPill, board, hero, hStep, heroPlate, heroHand,
                spots, labels, values, out, banner, deck);
    }
}
