package dev.midator.burmaldaholic.core.cashier.counter;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import java.util.ArrayList;
import java.util.List;

/**
 * Pure geometry: every rect the counter GUI draws, at <i>design</i> size
 * (480×270). Smaller screens shrink the panel to the available size.
 */
public final class CounterLayout {
    /**
     * Panel size is capped at this design size and is never scaled up; every fixed offset below
     * assumes it.
     */
    public static final int DESIGN_W = 480;
    public static final int DESIGN_H = 270;

    // ── chrome ───────────────────────────────────────────────────────────
    public static final int TOP_H = 20;
    public static final int TAB_H = 16;
    public static final int TAB_GAP = 3;
    public static final int CLOSE = 16;
    public static final int PAD = 8;

    // ── rows & buttons ───────────────────────────────────────────────────
    public static final int ROW_H = 22;
    public static final int BTN_H = 16;
    public static final int RATE_W = 16;
    public static final int X1_W = 16;
    public static final int X64_W = 22;
    public static final int ALL_W = 30;
    public static final int GAP = 1;
    /** icons are always 16 px; the slot is fitted around the icon */
    public static final int ICON = 16;

    private CounterLayout() {}

    /** A layout-shell geometry. */
    public record Shell(Box panel, Box top, List<Box> tabs, Box readout, Box close, Box body,
                        /** slot where the result line lives inside the panel (bottom of the body) */
                        Box result) {
        /** degraded mode: the panel is narrower than the design width */
        public boolean narrow() {
            return panel.w() < DESIGN_W;
        }
    }

    /** design panel, centered on the scaled screen */
    public static Box panel(int guiW, int guiH) {
        // For example, a 640×360 screen gives the box (80, 45, 480, 270). A screen smaller than
        // the design size gets x or y of 0 and a shrunk panel.
        int w = Math.min(guiW, DESIGN_W);
        int h = Math.min(guiH, DESIGN_H);
        return new Box((guiW - w) / 2, (guiH - h) / 2, w, h);
    }

    /**
     * The global shell: top band (readout + close) and a tab row sized by
     * the real widths of the labels ({@code tabWidths}). Slots follow the
     * label; the remainder goes to the readout.
     */
    public static Shell shell(int guiW, int guiH, int[] tabWidths) {
        Box p = panel(guiW, guiH);
        Box top = new Box(p.x(), p.y(), p.w(), TOP_H);
        // The close button is inset 2 px from the right and top edges and is one tab high.
        Box close = new Box(p.right() - 2 - CLOSE, p.y() + 2, CLOSE, TAB_H);
        List<Box> tabs = new ArrayList<>();
        int x = p.x() + PAD;
        // Tabs stop 40 px before the close button's left edge. The readout takes whatever room is
        // left.
        int maxRight = close.x() - 40; // leave 40 px for the readout
        for (int tw : tabWidths) {
            // Tabs are at least 24 px wide, and squeezing never goes below 16 px. Once x passes
            // maxRight - 16, a tab can still end past maxRight.
            int w = Math.max(24, tw);
            // squeeze the tab when the label doesn't fit before the readout
            if (x + w > maxRight) w = Math.max(16, maxRight - x);
            tabs.add(new Box(x, p.y() + 2, w, TAB_H));
            x += w + TAB_GAP;
        }
        int rx = x + 4;
        // The readout starts 4 px after the last tab's trailing gap and stops 4 px before close.
        // Its width is clamped to 0 when the tabs take the row.
        Box readout = new Box(rx, p.y() + 2, Math.max(0, close.x() - 4 - rx), TAB_H);
        Box body = new Box(p.x(), p.y() + TOP_H + 2, p.w(), p.h() - TOP_H - 2);
        // The result line is 10 px tall with 2 px under it, so it uses the bottom 14 px of the
        // body. Other layouts keep clear of that with body.bottom() - 14.
        Box result = new Box(body.x() + PAD, body.bottom() - 12, body.w() - 2 * PAD, 10);
        return new Shell(p, top, List.copyOf(tabs), readout, close, body, result);
    }

    /** group width at the default rate width */
    public static final int GROUP_W = groupW(RATE_W);
    public static final int MONEY_H = 90;
    public static final int TRAY_H = 50;
    public static final int TILE = 36;
    public static final int TILE_GAP = 3;
    public static final int RAIL_W = 80;
    public static final int CAT_H = 15;
    public static final int SEARCH_H = 14;

    /** height of the buy strip on narrow bodies */
    public static final int STRIP_H = 40;
    public static final int BUY_W = 56;

    /** shared width formula: rate + x1 + x64 + all + gaps */
    public static int groupW(int rateW) {
        // The rate button never shrinks below RATE_W. For example, rateW 24 gives 24 + 16 + 22 +
        // 30 + 3 = 95.
        return Math.max(RATE_W, rateW) + X1_W + X64_W + ALL_W + 3 * GAP;
    }

    /** Exchange pane: side-by-side columns on wide bodies, stacked otherwise */
    public record Exchange(Box money, Box rows, boolean stacked, Box tray) {}

    /** how many whole rows fit the rows rect */
    public static int visibleRows(Exchange e) {
        // Partial rows are dropped by integer division. For example, a rows height of 100 gives 4
        // rows.
        return Math.max(0, e.rows().h() / ROW_H);
    }

    public static Exchange exchange(Box body, int rowCount) {
        // This is the body height minus a top pad and the 6 px above the result strip.
        int inner = body.h() - PAD - 6;
        if (body.w() >= DESIGN_W) {
            Box money = new Box(body.x() + PAD, body.y() + PAD / 2, 224, Math.min(MONEY_H, inner - PAD / 2));
            // The rows column starts at 240, which is the 224-wide money zone at x + 8 plus an 8
            // px gap. It runs to 8 px before the right edge.
            Box rows = new Box(body.x() + 240, body.y() + PAD / 2, body.w() - 240 - PAD,
                    Math.min(rowCount * ROW_H, inner - PAD / 2));
            Box tray = new Box(money.x(), money.bottom() + PAD, money.w(), TRAY_H);
            // The tray is dropped rather than allowed into the bottom 14 px kept for the result
            // line.
            if (tray.bottom() > body.bottom() - 14) tray = Box.EMPTY;
            return new Exchange(money, rows, false, tray);
        }
        // narrow: money zone on top, the register rows below it
        Box money = new Box(body.x() + PAD, body.y() + PAD / 2, body.w() - 16, MONEY_H);
        // In the stacked layout the money zone keeps its full 90 px height. The rows get the rest,
        // clamped to 0 when nothing is left.
        Box rows = new Box(body.x() + PAD, money.bottom() + PAD / 2, body.w() - 16,
                Math.min(rowCount * ROW_H, Math.max(0, body.bottom() - 14 - money.bottom() - PAD / 2)));
        return new Exchange(money, rows, true, Box.EMPTY);
    }

    /** boxes of one register row */
    public record RowBoxes(Box icon, Box have,
                           Box inRate, Box in1, Box in64, Box inAll,
                           Box outRate, Box out1, Box out64, Box outMax) {
        public List<Box> all() {
            return List.of(icon, have, inRate, in1, in64, inAll, outRate, out1, out64, outMax);
        }
    }

    public static RowBoxes row(Box row) {
        return row(row, RATE_W);
    }

    /** row with an explicit rate width */
    public static RowBoxes row(Box row, int rateW) {
        int rw = Math.max(RATE_W, rateW);
        int gw = groupW(rw);
        // This centers the button vertically: (ROW_H - BTN_H) / 2 = 3. The icon uses the same
        // offset because it is also 16 px tall.
        int by = row.y() + 3; // buttons' Y always centered on the row height
        // The out group is right-aligned and the in group sits 4 px to its left. At the default
        // width they start at right - 87 and right - 178.
        int outX = row.right() - gw;
        int inX = outX - PAD / 2 - gw;
        Box icon = new Box(row.x() + PAD / 4, row.y() + 3, ICON, ICON);
        // The "have" text keeps a 3 px gap on both sides and shrinks to 0 width when the groups
        // fill the row.
        Box have = new Box(icon.right() + GAP * 3, row.y(),
                Math.max(0, inX - GAP * 3 - icon.right() - GAP * 3), ROW_H);
        Box[] in = group(inX, by, rw);
        Box[] out = group(outX, by, rw);
        return new RowBoxes(icon, have, in[0], in[1], in[2], in[3], out[0], out[1], out[2], out[3]);
    }

    private static Box[] group(int x, int y, int rateW) {
        Box rate = new Box(x, y, rateW, BTN_H);
        Box b1 = new Box(rate.right() + GAP, y, X1_W, BTN_H);
        Box b64 = new Box(b1.right() + GAP, y, X64_W, BTN_H);
        Box all = new Box(b64.right() + GAP, y, ALL_W, BTN_H);
        return new Box[] {rate, b1, b64, all};
    }

    /** money zone: deposit (all/held), amount, a row of chips + Max, Clear + withdraw, info */
    public record Money(Box depositAll, Box depositHeld,
                        Box amount, List<Box> chips,
                        Box max, Box clear, Box withdraw, Box info) {}

    public static Money money(Box m, int chipCount) {
        // The two deposit buttons share the width with a 4 px gap, and the right one takes the odd
        // pixel. For example, a width of 224 gives 110 and 110.
        int half = (m.w() - PAD / 2) / 2;
        Box depAll = new Box(m.x(), m.y(), half, 18);
        Box depHeld = new Box(m.x() + half + PAD / 2, m.y(), m.w() - half - PAD / 2, 18);
        Box amount = new Box(m.x(), m.y() + 22, m.w(), 12);
        // keep the chips inside the zone: reserve room for Max
        int maxW = 30;
        int n = Math.max(0, chipCount);
        // Room is kept for Max (30 px) and for a 2 px gap per chip, and chips are capped at 32 px.
        // For example, width 224 with 5 chips gives min(32, 184 / 5) = 32. The n == 0 case avoids
        // dividing by zero.
        int cw = n == 0 ? 0 : Math.min(32, (m.w() - maxW - 2 * n) / n);
        List<Box> chips = new ArrayList<>();
        int x = m.x();
        for (int i = 0; i < n; i++) {
            chips.add(new Box(x, m.y() + 36, cw, BTN_H));
            x += cw + 2;
        }
        // Max takes everything from the last chip to the right edge. With 5 chips of 32 px on a
        // 224-wide zone it is 54 px wide.
        Box max = new Box(x, m.y() + 36, Math.max(0, m.right() - x), BTN_H);
        Box clear = new Box(m.x(), m.y() + 56, 50, 18);
        Box withdraw = new Box(m.x() + 54, m.y() + 56, m.w() - 54, 18);
        // Rows sit at y offsets 0, 22, 36, 56 and 78. Info ends at 88, inside MONEY_H = 90.
        Box info = new Box(m.x(), m.y() + 78, m.w(), 10);
        return new Money(depAll, depHeld, amount, List.copyOf(chips), max, clear, withdraw, info);
    }

    /** the store: rail (search + categories) + item grid + buy panel */
    public record Store(Box rail, Box search, List<Box> categories, Box grid, int cols, int rows, Box detail,
                        /** buy panel as a bottom strip on narrow bodies */
                        boolean strip) {
        public Box tile(int visibleIndex) {
            // Tiles are row-major. The index is not bounded, so indices of cols * rows or more
            // land below the grid.
            int c = visibleIndex % cols;
            int r = visibleIndex / cols;
            return new Box(grid.x() + c * (TILE + TILE_GAP), grid.y() + r * (TILE + TILE_GAP), TILE, TILE);
        }
    }

    public static Store store(Box body, int categoryCount) {
        // narrow bodies get 4 columns and the buy panel as a bottom strip
        boolean narrow = body.w() < DESIGN_W;
        // The bottom 14 px are kept for the result line.
        int bottom = body.bottom() - 14;
        Box rail = new Box(body.x() + PAD, body.y() + PAD / 2, RAIL_W,
                bottom - body.y() - PAD / 2 - (narrow ? STRIP_H + PAD / 2 : 0));
        Box search = new Box(rail.x(), rail.y(), rail.w(), SEARCH_H);
        List<Box> cats = new ArrayList<>();
        for (int i = 0; i < categoryCount; i++) {
            Box b = new Box(rail.x(), search.bottom() + 3 + i * (CAT_H + 1), rail.w(), CAT_H);
            // Categories that would overflow the rail are left out. Because y only grows, the list
            // always holds the first categories in order.
            if (b.bottom() <= rail.bottom()) cats.add(b);
        }
        int cols = narrow ? 4 : 6;
        int gridX = rail.right() + PAD;
        int gridH = rail.h();
        // Each tile row takes 39 px, including the gap, and the count is clamped to 1..4. For
        // example, a rail 200 px tall gives 203 / 39 = 5, which is clamped to 4. With a minimum of
        // 1, the grid can be taller than a very short rail.
        int rows = Math.max(1, Math.min(4, (gridH + TILE_GAP) / (TILE + TILE_GAP)));
        // Six columns give 6 × 36 + 5 × 3 = 231 px, and four columns give 153 px.
        Box grid = new Box(gridX, rail.y(), cols * TILE + (cols - 1) * TILE_GAP,
                rows * TILE + (rows - 1) * TILE_GAP);
        Box detail = narrow
                ? new Box(body.x() + PAD, bottom - STRIP_H, body.w() - 2 * PAD, STRIP_H)
                : new Box(body.x() + PAD + RAIL_W + PAD + cols * (TILE + TILE_GAP) + PAD, rail.y(),
                body.right() - PAD - (body.x() + PAD + RAIL_W + PAD + cols * (TILE + TILE_GAP) + PAD),
                rail.h());
        return new Store(rail, search, List.copyOf(cats), grid, cols, rows, detail, narrow);
    }

    /** buy panel: icon + text lines + quantity row + total + buy */
    public record Detail(Box icon, Box name, Box line2, Box line3, List<Box> qty, Box total, Box buy) {}

    /**
     * Buy panel boxes. The strip layout keeps the text beside the icon and
     * puts the quantity row and the buy button on the right; it has no
     * third line.
     */
    public static Detail detail(Store s) { return detail(s, BUY_W); }

    /** the same, but the strip's buy button grows to buyW (never below BUY_W, at most a third of the strip) */
    public static Detail detail(Store s, int buyW) {
        Box d = s.detail();
        if (!s.strip()) {
            Box icon = new Box(d.x() + PAD / 2, d.y() + PAD / 2, ICON, ICON);
            Box name = new Box(icon.right() + PAD / 2, d.y() + PAD / 2,
                    d.right() - PAD / 2 - icon.right() - PAD / 2, 10);
            Box l2 = new Box(icon.right() + PAD / 2, d.y() + PAD / 2 + 11, name.w(), 10);
            Box l3 = new Box(d.x() + PAD / 2, d.y() + PAD / 2 + 11 + 13, d.w() - PAD, 10);
            // Four quantity buttons with three 2 px gaps. A width of 134 gives (134 - 8 - 6) / 4 =
            // 30.
            int qw = (d.w() - PAD - 6) / 4;
            List<Box> q = new ArrayList<>();
            for (int i = 0; i < 4; i++)
                q.add(new Box(d.x() + PAD / 2 + i * (qw + 2), d.y() + PAD / 2 + 38, qw, BTN_H));
            Box total = new Box(d.x() + PAD / 2, d.y() + PAD / 2 + 58, d.w() - PAD, 10);
            // The side-panel stack ends at y + 96, so the panel needs about 100 px of height.
            Box buy = new Box(d.x() + PAD / 2, d.y() + PAD / 2 + 72, d.w() - PAD, 20);
            return new Detail(icon, name, l2, l3, List.copyOf(q), total, buy);
        }
        // The icon is centered vertically in the strip: (40 - 16) / 2 = 12.
        Box icon = new Box(d.x() + 2, d.y() + (d.h() - ICON) / 2, ICON, ICON);
        // BUY_W wins even when a third of the strip is narrower.
        buyW = Math.max(BUY_W, Math.min(buyW, d.w() / 3));
        int qw = 28;
        // From the right this is the buy button, a 4 px gap, then four 28 px buttons with 2 px
        // gaps. With buyW 56 the row starts at right - 178 and ends 4 px before buy.
        int qx = d.right() - buyW - GAP * 4 - qw * 4 - 6;
        Box buy = new Box(d.right() - buyW, d.y() + 10, buyW, 20);
        List<Box> q = new ArrayList<>();
        for (int i = 0; i < 4; i++) q.add(new Box(qx + i * (qw + 2), d.y() + 12, qw, BTN_H));
        // The text column runs between the icon and the quantity row with 4 px on each side,
        // clamped to 0.
        int tw = Math.max(0, qx - GAP * 4 - icon.right() - GAP * 4);
        Box name = new Box(icon.right() + GAP * 4, d.y() + GAP * 4, tw, 10);
        Box l2 = new Box(icon.right() + GAP * 4, d.y() + GAP * 4 + 11, tw, 10);
        Box total = new Box(icon.right() + GAP * 4, d.y() + GAP * 4 + 22, tw, 10);
        return new Detail(icon, name, l2, Box.EMPTY, List.copyOf(q), total, buy);
    }
}
