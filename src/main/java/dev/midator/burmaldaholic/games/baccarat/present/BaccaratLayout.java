package dev.midator.burmaldaholic.games.baccarat.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

/**
 * The baccarat felt cut from the space the shared {@link TableGrid} hands in: the two hand plates with their card
 * fans, labels and totals, one row of betting boxes with their name, payout, own stack and other seats' bets, and a
 * row of per-seat plates at the foot.
 */
public record BaccaratLayout(
        Box player,
        Box banker,
        Box playerCards,
        Box bankerCards,
        Box playerTotal,
        Box bankerTotal,
        Box playerLabel,
        Box bankerLabel,
        Box[] boxes, // by box id
        Box[] boxName,
        Box[] boxPays,
        Box[] mine,
        Box[] mineValue,
        Box[] others,
        Box[] plates,
        Box[] plateValue,
        Box banner) {

    public static BaccaratLayout of(TableGrid g, boolean[] open, int seats, int[] labelW) {
        var t = g.tier;
        var play = g.play;
        var felt = g.felt();
        int m = t.margin;

        // Player and Banker hands side by side at the top; tier 1 uses the smaller seat card size.
        int cw = t == Tier.T1 ? t.seatW : t.heroW;
        int ch = t == Tier.T1 ? t.seatH : t.heroH;
        int header = 22; // room for the hand name and total above the cards
        int handH = header + ch + 6;
        // The width is 42% of the play area, capped at three cards, two fan steps and 24 of
        // padding; e.g. cw 30 gives 90 + 34 + 24 = 148.
        int handW = Math.min((int) Math.round(play.w() * 0.42), cw * 3 + (cw / 2 + 2) * 2 + 24);
        int hy = play.y() + m;
        int gap = Math.max(8, play.w() / 40);
        var player = new Box(play.cx() - gap / 2 - handW, hy, handW, handH);
        // The extra 1 for an odd gap keeps the hands exactly gap apart; e.g. gap 9 puts them at
        // cx-4 and cx+5.
        var banker = new Box(play.cx() + gap / 2 + (gap & 1), hy, handW, handH);
        // The card fan sits centered below the header; label and total share the header row.
        int fanW = cw + (cw / 2 + 2) * 2; // three-card fan width
        var playerCards = new Box(player.cx() - fanW / 2, player.y() + header + 2, fanW, ch);
        var bankerCards = new Box(banker.cx() - fanW / 2, banker.y() + header + 2, fanW, ch);
        int tw = 28;
        // The label is narrowed so it never runs into the total box on the same header row.
        var playerLabel = new Box(player.x() + 6, player.y() + 6, Math.min(labelW[0], handW - tw - 16), 9);
        var bankerLabel = new Box(banker.x() + 6, banker.y() + 6, Math.min(labelW[1], handW - tw - 16), 9);
        var playerTotal = new Box(player.right() - 4 - tw, player.y() + 2, tw, 20);
        var bankerTotal = new Box(banker.right() - 4 - tw, banker.y() + 2, tw, 20);

        // One plate per seat, in a single row at the foot of the play area.
        int slots = Math.max(1, seats);
        int plateY = play.bottom() - 4 - 18;
        int span = felt.w() - 2;
        int pitch = span / slots;
        // Even share of the row, capped at the tier's plate width.
        int plateW = Math.min(t.plateW, pitch - 4);
        var plates = new Box[slots];
        var plateValue = new Box[slots];
        for (int i = 0; i < slots; i++) {
            int cx = felt.x() + 1 + pitch * i + pitch / 2;
            plates[i] = new Box(cx - plateW / 2, plateY, plateW, 18);
            plateValue[i] = Box.EMPTY; // no separate value box on the plate
        }

        // The betting boxes fill the band between the hands and the plates.
        int by = player.bottom() + (t == Tier.T1 ? 4 : 8);
        int bh = plateY - 4 - by;
        // Widths are relative and indexed by box id; only open boxes share the row, normalised by
        // their sum.
        double[] bw = {0.22, 0.22, 0.14, 0.14, 0.14}; // relative widths by box id
        double sum = 0;
        for (int k = 0; k < BaccaratPub.BOXES; k++)
            if (open[k])
                sum += bw[k];
        int rowW = felt.w() - 4, used = 0, x = felt.x() + 2;
        var boxes = new Box[BaccaratPub.BOXES];
        var name = new Box[BaccaratPub.BOXES];
        var pays = new Box[BaccaratPub.BOXES];
        var mine = new Box[BaccaratPub.BOXES];
        var mineValue = new Box[BaccaratPub.BOXES];
        var others = new Box[BaccaratPub.BOXES];
        int openCount = 0;
        // Boxes are laid out in ORDER, not by id.
        for (int k : ORDER)
            if (open[k]) openCount++;
        int seen = 0; // the last open box takes the leftover width so the row fills exactly
        for (int k : ORDER) {
            if (!open[k]) {
                others[k] = mineValue[k] = mine[k] = pays[k] = name[k] = boxes[k] = Box.EMPTY;
                continue;
            }
            // Rounded shares can drift, so the last open box absorbs the remainder.
            int w = ++seen == openCount
                    ? rowW - used
                    : (int) Math.round(rowW * bw[k] / sum);
            // One pixel of gutter on each side separates neighbouring boxes.
            var b = new Box(x + used + 1, by, Math.max(0, w - 2), Math.max(0, bh));
            used += w;
            boxes[k] = b;
            // Name and payout lines at the top of the box.
            name[k] = new Box(b.x() + 2, b.y() + 4, b.w() - 4, 9);
            pays[k] = new Box(b.x() + 2, name[k].bottom() + 2, b.w() - 4, 9);
            // The viewer's own chip stack and its value, centered at the bottom of the box.
            int chip = t.feltChip;
            int stackH = chip + 4;
            // The value label is at most 40 wide and shrinks on narrow boxes.
            int vw = Math.min(b.w() - chip - 8, 40);
            int sy = b.bottom() - 4 - stackH; // the foot
            // Stack and value are centred together as one unit.
            mine[k] = new Box(b.cx() - (chip + 2 + vw) / 2, sy, chip, stackH);
            mineValue[k] = new Box(mine[k].right() + 2, sy + (stackH - 11) / 2, Math.max(0, vw), 11);
            // Other seats' bets on the same box, just below the payout line.
            others[k] = new Box(b.x() + 3, pays[k].bottom() + 2, Math.max(0, Math.min(b.w() - 6, 40)), 11);
            // Dropped when it would overlap the own stack.
            if (others[k].bottom() > mine[k].y() - 1) others[k] = Box.EMPTY;
        }

        // No banner area on this felt.
        var banner = Box.EMPTY;

        return new BaccaratLayout(player, banker, playerCards, bankerCards, playerTotal, bankerTotal, playerLabel, bankerLabel, boxes, name, pays, mine, mineValue, others, plates, plateValue, banner);
    }

    /** Left-to-right display order of the box ids. */
    public static final int[] ORDER = {3, 0, 2, 1, 4};

    /**
     * The k'th card of a hand's fan; each card is shifted half a card width plus two from the previous one.
     */
    public static Box card(Box fan, int k, int cw) {
        // This step must stay in line with the fan width computed in of().
        int step = cw / 2 + 2;
        return new Box(fan.x() + k * step, fan.y(), cw, fan.h());
    }
}
