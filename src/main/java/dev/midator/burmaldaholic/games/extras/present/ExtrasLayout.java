package dev.midator.burmaldaholic.games.extras.present;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

/**
 * Stage placement as pure functions over the {@link TableGrid}: each stage is a scaled {@link Box} plus a side
 * column of caption rows.
 */
public final class ExtrasLayout {

    // The stages' art-px sizes.
    public static final int PLINKO_W = 272;
    public static final int PLINKO_H = 204;
    public static final int WHEEL = 184;
    public static final int TICKET_W = 212;
    public static final int TICKET_H = 196;
    public static final int COIN = 150;
    /**
     * Same values as DiceStage.W and DiceStage.H.
     */
    public static final int DICE_W = 360;
    public static final int DICE_H = 140;

    public static final int TOP_PRIZE_H = 30;

    /** Caption height above the side rows. */
    public static final int CAPTION_H = 12;

    /** Gap between the side rows and the pills below them. */
    public static final int PILLS_GAP = 6;

    private ExtrasLayout() {}

    /** A placed stage: the object box, its scale, the side column and the row height. */
    public record Scene(Box object, float scale, Box side, int row) {

        /** One full-width row inside the side column. */
        public Box row(int top, int i) {
            // Rows are spaced row height plus 2 px. With a row of 20, row i = 2 starts at top +
            // 44.
            return new Box(side.x(), side.y() + top + i * (row + 2), side.w(), row);
        }

        /** One half-width cell, column {@code col} ∈ 0..1. */
        public Box cell(int top, int i, int col) {
            // Two cells with a 4 px gutter: a 100 px side gives two 48 px cells, the second at x +
            // 52.
            int w = (side.w() - 4) / 2;
            return new Box(side.x() + col * (w + 4), side.y() + top + i * (row + 2), w, row);
        }
    }

    /** Row heights by tier, shared by every column layout. */
    public static int rowH(Tier t) {
        // The switch has no default, so a new Tier constant must be added here before this
        // compiles.
        return switch (t) {
            case T1 -> 16;
            case T2 -> 20;
            case T3 -> 24;
        };
    }

    /**
     * Fits a {@code w}×{@code h} object centred into columns 1..{@code lastCol} of the play area, scaled down to fit
     * and never up, except to 2× when {@code allowDouble} is set and the doubled size fits. The columns after
     * {@code lastCol} become the side column.
     */
    public static Scene scene(TableGrid g, int w, int h, int lastCol, boolean allowDouble) {
        Box play = g.play;
        // The 2 px inset applies only when the play area has room for h + 4; otherwise the full
        // height is used.
        int inset = play.h() >= h + 4 ? 2 : 0;
        int top = play.y() + inset;
        int availH = play.h() - 2 * inset;
        Box left = g.columns(1, lastCol, top, availH);
        // Example: availH 102 for a 204 px height gives scale 0.5.
        float scale = Math.min(1f, Math.min((float) availH / h, (float) left.w() / w));
        // Doubling replaces the fitted scale only when twice the size fits both ways.
        if (allowDouble && availH >= 2 * h && left.w() >= 2 * w) scale = 2.0f;
        int ow = Math.round(w * scale);
        int oh = Math.round(h * scale);
        // An odd leftover is floored, so the object leans toward the top left.
        Box object = new Box(left.x() + (left.w() - ow) / 2, top + (availH - oh) / 2, ow, oh);
        // lastCol 12 leaves no side column. Otherwise the side starts 8 px below the play top and
        // ends 4 px above its bottom.
        Box side = lastCol >= 12 ? Box.EMPTY : g.columns(lastCol + 1, 12, play.y() + 8, play.h() - 12);
        return new Scene(object, scale, side, rowH(g.tier));
    }

    public static Scene plinko(TableGrid g) {
        return scene(g, PLINKO_W, PLINKO_H, 9, false);
    }

    /**
     * Side rows for the plinko's last balls, stacked below {@link #plinkoLastTop}. Returns
     * {@code {rows, caption top, first row top, pills top}}; the tops are -1 when no rows fit, and the pills top is -1
     * when the pills do not fit above {@code bottom}.
     */
    public static int[] plinkoSide(Scene s, int balls, int bottom) {
        int lastTop = plinkoLastTop(s);
        // Balls are capped at 4 and placed two per row, rounded up: 3 balls want 2 rows, 1 ball
        // wants 1.
        int want = (Math.min(4, Math.max(0, balls)) + 1) / 2;
        // Room is reserved for the caption, the pills gap and 30 px of pills before rows are
        // counted.
        int fit = (bottom - lastTop - CAPTION_H - PILLS_GAP - 30) / (s.row() + 2);
        int rows = Math.max(0, Math.min(want, fit));
        // With no rows, the pills go straight at lastTop, without caption or gap.
        int top = rows > 0 ? lastTop + CAPTION_H + rows * (s.row() + 2) + PILLS_GAP : lastTop;
        if (top + 30 > bottom) top = -1;
        return new int[]{rows, rows > 0 ? lastTop : -1, rows > 0 ? lastTop + CAPTION_H : -1, top};
    }

    /** The top of the last-balls block, below three side rows. */
    public static int plinkoLastTop(Scene s) {
        // Example: a row of 20 gives 14 + 66 + 8 = 88.
        return 14 + 3 * (s.row() + 2) + 8;
    }

    public static Scene wheel(TableGrid g) {
        return scene(g, WHEEL, WHEEL, 7, false);
    }

    public static Scene scratch(TableGrid g) {
        return scene(g, TICKET_W, TICKET_H, 8, false);
    }

    public static Scene coin(TableGrid g) {
        return scene(g, COIN, COIN, 8, false);
    }

    /**
     * The dice stage over all columns: a two-row strip on top, and the object scaled into the height left below it.
     * Side x == object.x, so the strip and the object below align.
     */
    public static Scene dice(TableGrid g) {
        Box play = g.play;
        int row = rowH(g.tier);
        Box all = g.columns(1, 12, play.y() + 2, play.h() - 4);
        int strip = 2 * row + 8;
        // The 4 px gap below the strip matches DiceStage.GAP. Unlike DiceStage, this scale never
        // rises above 1.
        int availH = all.h() - strip - 4;
        float scale = Math.min(1f, Math.min(availH / (float) DICE_H, all.w() / (float) DICE_W));
        int ow = Math.round(DICE_W * scale);
        int oh = Math.round(DICE_H * scale);
        int top = all.y() + strip + 4 + (availH - oh) / 2;
        Box object = new Box(all.x() + (all.w() - ow) / 2, top, ow, oh);
        // Here the strip is exactly the object's width; DiceStage instead widens its strip to up
        // to 300 px.
        Box side = new Box(object.x(), all.y() + 2, object.w(), strip);
        return new Scene(object, scale, side, row);
    }
}
