package dev.midator.burmaldaholic.comps.logic;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure layout for the comps screen. Nothing here hard-codes an origin:
 * everything derives from the body {@link Box} handed in.
 *
 * <p>Geometry decisions expressed as pure functions:
 * <ul>
 *   <li><b>Redemption rows</b>: row height shrinks to fit the space
 *       above the result strip (min 12, max 20).</li>
 *   <li><b>Status panel</b>: four fixed status lines, then a card with
 *       a title, a text line and the claim button.</li>
 * </ul>
 */
public final class CompsLayout {

    /** Outer margin and gutter between the two columns. */
    public static final int PAD = 8;

    /** One status-line's height. */
    public static final int LINE = 12;

    /** Tallest a redemption row may stretch. */
    public static final int MAX_ROW = 20;

    /** Shortest a redemption row may shrink. */
    public static final int MIN_ROW = 12;

    /** Fixed width of the Redeem button column. */
    public static final int REDEEM_W = 56;

    /** Reserved bottom strip for the result line, outside the rows. */
    public static final int RESULT_H = 14;

    /** Computed boxes for both columns. */
    public record Layout(
            List<Box> lines,
            Box card,
            Box cardTitle, Box cardText, Box claim,
            Box header, List<Box> rows, List<Box> names, List<Box> costs, List<Box> redeem) {}

    private CompsLayout() {}

    /** Compute the two-column layout for {@code rewardCount} rows in {@code body}. */
    public static Layout compute(Box body, int rewardCount) {
        int n = Math.max(0, rewardCount);

        // Left column: status lines + Suite cashback card + claim button.
        int lw = Math.max(120, Math.min(180, body.w() * 38 / 100));
        // The column starts 6 px below the body top and stops above the result strip. Its width is
        // 38% of the body, clamped to 120..180, so a 400 px body gives 152.
        Box left = new Box(body.x() + PAD, body.y() + 6, lw, Math.max(0, body.h() - 6 - RESULT_H));
        List<Box> lines = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            // Status lines sit 14 px apart, each LINE tall.
            lines.add(new Box(left.x(), left.y() + i * 14, lw, LINE));
        }
        // The card starts below the four status lines (4 × 14 = 56 px) plus a 6 px gap.
        int cardY = left.y() + 4 * 14 + 6;
        // The card is always 48..64 tall, so on a short body it can reach past left.bottom().
        int cardH = Math.min(64, Math.max(48, left.bottom() - cardY));
        Box card = new Box(left.x(), cardY, lw, cardH);
        Box cardTitle = new Box(card.x() + 4, card.y() + 3, lw - 8, LINE);
        Box cardText = new Box(card.x() + 4, card.y() + 3 + LINE, lw - 8, LINE);
        // The claim button is 18 tall and anchored 22 px above the card bottom, leaving a 4 px
        // margin under it.
        Box claim = new Box(card.x() + 4, card.bottom() - 22, lw - 8, 18);

        // Right column: adaptive redemption rows.
        int rx = left.right() + PAD;
        int rw = Math.max(0, body.right() - PAD - rx);
        Box header = new Box(rx, body.y() + 6, rw, LINE);
        int top = header.bottom() + 2;
        int avail = Math.max(0, body.bottom() - RESULT_H - top);
        // With no rewards there is nothing to divide, so the default height is used. Otherwise,
        // 100 px over 10 rows gives 10, which is raised to MIN_ROW; the rows then run past avail.
        int rowH = n == 0 ? MAX_ROW : Math.max(MIN_ROW, Math.min(MAX_ROW, avail / n));
        List<Box> rows = new ArrayList<>();
        List<Box> names = new ArrayList<>();
        List<Box> costs = new ArrayList<>();
        List<Box> redeem = new ArrayList<>();
        // The cost column is a quarter of the row width, clamped to 40..70; rw 200 gives 50.
        int costW = Math.min(70, Math.max(40, rw / 4));
        for (int i = 0; i < n; i++) {
            // Each row is drawn 2 px shorter than its pitch, which leaves a gap between rows.
            Box row = new Box(rx, top + i * rowH, rw, rowH - 2);
            Box btn = new Box(row.right() - REDEEM_W - 1, row.y() + 1, REDEEM_W, row.h() - 2);
            Box cost = new Box(btn.x() - 4 - costW, row.y(), costW, row.h());
            // The name fills from a 3 px inset up to 4 px before the cost column, and never goes
            // below zero width.
            Box name = new Box(row.x() + 3, row.y(), Math.max(0, cost.x() - 4 - (row.x() + 3)), row.h());
            rows.add(row);
            names.add(name);
            costs.add(cost);
            redeem.add(btn);
        }
        return new Layout(List.copyOf(lines), card, cardTitle, cardText, claim,
                header, List.copyOf(rows), List.copyOf(names), List.copyOf(costs), List.copyOf(redeem));
    }
}
