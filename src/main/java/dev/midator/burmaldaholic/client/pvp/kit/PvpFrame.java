package dev.midator.burmaldaholic.client.pvp.kit;

import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2Sprites;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.core.ui.v2.TextFit;
import dev.midator.burmaldaholic.core.ui.v2.Tier;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

import org.jspecify.annotations.Nullable;

/**
 * The shared frame for the PvP tables: tiled backdrop, top bar, status dock
 * and a right-anchored button row, laid out from a {@link TableGrid}.
 * Games lay out from {@link Layout} and paint with the helpers below; nothing here touches game
 * math or packets, so every table on a tier draws the same bars.
 */
public final class PvpFrame {
    private PvpFrame() {}

    /** Content-panel height used to centre the panel in the play zone. */
    public static final int CONTENT_H = 190;

    /** Vertical offset applied to the content panel's top. */
    public static final int CONTENT_TOP = 18;

    /** Resolved rects for one frame; everything a game needs is derivable here. */
    public record Layout(TableGrid grid, int panelLeft, int panelTop, int dockButtonY) {
        public Box top() {
            return grid.topBar;
        }

        public Box dock() {
            return grid.dock;
        }

        public Box play() {
            return grid.play;
        }

        /** Y of the primary button strip inside the dock (centred). */
        public int dockY() {
            return dockButtonY;
        }
    }

    public static Layout layout(int w, int h) {
        return layout(TableGrid.of(w, h));
    }

    public static Layout layout(TableGrid grid) {
        int w = grid.screen.w();
        // On a screen narrower than 400px panelLeft goes negative; a 640px screen gives 120.
        int panelW = 400; // the shared content-panel width
        int panelLeft = (w - panelW) / 2;
        // The panel top is CONTENT_TOP above the play zone top, plus half the spare height. Play y
        // 40, h 250 gives 40 - 18 + 30 = 52. A play zone shorter than CONTENT_H adds nothing.
        int panelTop = grid.play.y() - CONTENT_TOP + Math.max(0, (grid.play.h() - CONTENT_H) / 2);
        // Centres a 20px-tall strip in the dock: dock y 300, h 30 gives 305.
        int dockButtonY = grid.dock.y() + (grid.dock.h() - 20) / 2;
        return new Layout(grid, panelLeft, panelTop, dockButtonY);
    }

    /**
     * Paints the room backdrop: the arena pattern tiled across the whole
     * screen, a red wash when {@code grudge}, and soft shadow lips at the
     * play zone's top and bottom edges.
     */
    public static void background(GuiGraphicsExtractor g, Layout l, boolean grudge) {
        Box all = l.grid.screen;
        // Tiles start at 0 in 64px steps and the last ones overrun the edge, so the scissor clips
        // them to the screen.
        g.enableScissor(all.x(), all.y(), all.right(), all.bottom());
        for (int y = 0; y < all.h(); y += 64) {
            for (int x = 0; x < all.w(); x += 64) {
                Kit.region(g, Kit.sheet("extras/fill_arena"), 64, 64, 0, 0, 64, 64, x, y);
            }
        }
        g.disableScissor();
        // The wash goes over the tiles and under the shadow lips.
        if (grudge) {
            g.fill(0, 0, all.w(), all.h(), 0x38B0242E);
        }
        // Faint shadow lips under the top bar and above the dock.
        Box p = l.play();
        g.fillGradient(p.x(), p.y(), p.right(), p.y() + 10, 0x60000000, 0x00000000);
        g.fillGradient(p.x(), p.bottom() - 10, p.right(), p.bottom(), 0x00000000, 0x60000000);
    }

    /**
     * Top bar (title, optional right-hand text, PvP tag and balance pill) and
     * dock bar.
     */
    public static void bars(GuiGraphicsExtractor g, Font font, Layout l, Component title,
                            @Nullable Component right, long balance, boolean grudge) {
        Box top = l.top();
        Box dock = l.dock();
            // When the sprite isn't drawn, a flat fill with a two-line rim along the bottom edge
            // stands in.
            if (!V2Draw.sprite(g, V2Sprites.TOPBAR, top, -1)) {
            V2Draw.fill(g, top, 0xFF180A28);
            g.fill(top.x(), top.bottom() - 2, top.right(), top.bottom() - 1, 0xFFB07010);
            g.fill(top.x(), top.bottom() - 1, top.right(), top.bottom(), 0xFF3A2010);
        }
            // The dock's fallback rim mirrors the top bar's: dark line first, gold line below it,
            // at the dock's top edge.
            if (!V2Draw.sprite(g, V2Sprites.DOCK, dock, -1)) {
            V2Draw.fill(g, dock, 0xFF180A28);
            g.fill(dock.x(), dock.y(), dock.right(), dock.y() + 1, 0xFF3A2010);
            g.fill(dock.x(), dock.y() + 1, dock.right(), dock.y() + 2, 0xFFB07010);
        }

        int pad = l.grid.tier.margin;
        // Chips are at most 16px tall and leave at least 6px of the bar.
        int chipH = Math.min(top.h() - 6, 16);
            // Centred vertically, then raised 1px.
            int chipY = top.y() + (top.h() - chipH) / 2 - 1;

        // Balance pill (right): chip icon + balance. Laid out first so the
        // other pieces fit to its left.
        Component bal = Texts.number(Math.max(0L, balance));
        // 24px of extra width holds the 10px icon at +4 and the padding around the text, which
        // starts at +16.
        int balW = font.width(bal) + 24;
        Box balChip = new Box(top.right() - pad - balW, chipY, balW, chipH);
        if (!V2Draw.sprite(g, V2Sprites.BALANCE, balChip, -1)) {
            V2Draw.pill(g, balChip, 0xFF22122F, 0xFFB07010);
        }
            if (!V2Draw.sprite(g, V2Sprites.CHIP_ICON, new Box(balChip.x() + 4, balChip.y() + (chipH - 10) / 2, 10, 10), -1)) {
            Kit.sprite(g, Kit.core("hud/chip_icon"), balChip.x() + 4, balChip.y() + (chipH - 10) / 2, 10, 10);
        }
        V2Draw.left(g, font, bal, new Box(balChip.x() + 16, balChip.y(), balW - 18, chipH), 0, 1, 0xFFFFD640, true);

        // PvP game tag, red when grudge.
        Component pvp = Component.translatable(grudge ? "gui.burmaldaholic.pvp.v2.pill_grudge" : "gui.burmaldaholic.pvp.v2.pill");
        int pvpW = font.width(pvp) + 10;
        // The PvP tag sits 4px left of the balance pill; both are right-anchored, so their widths
        // push everything else left.
        Box pvpChip = new Box(balChip.x() - 4 - pvpW, chipY, pvpW, chipH);
        V2Draw.pill(g, pvpChip, grudge ? 0xFFB0242E : 0xFF341E48, grudge ? 0xFFFF6E6A : 0xFF783CBE);
        V2Draw.centred(g, font, pvp, pvpChip, 1, 0xFFF4ECF8, true);

        // The table name in a pill (left), leaving room for the optional right-hand text.
        int titleLimit = pvpChip.x() - pad - 8;
        // The right-hand text takes at most half of that limit.
        int rightW = right == null ? 0 : Math.min(font.width(right), titleLimit / 2);
        // The title gives up room first, to leave the right text and its 8px gap. The result can
        // go negative and is clamped to 0 below.
        int titleW = Math.min(font.width(title) + 12, titleLimit - (rightW > 0 ? rightW + 8 : 0));
        Box titleChip = new Box(top.x() + pad, chipY, Math.max(0, titleW), chipH);
            if (!V2Draw.sprite(g, V2Sprites.TITLE_PILL, titleChip, -1)) {
            V2Draw.pill(g, titleChip, 0xFF22122F, 0xFFB07010);
        }
        V2Draw.centred(g, font, title, titleChip, 1, 0xFFFFD640, true);

        // Optional context text right of the title.
        if (right != null && rightW > 0) {
            Box rightBox = new Box(titleChip.right() + 8, chipY, rightW, chipH);
            V2Draw.left(g, font, right, rightBox, 0, 1, 0xFFC0B0DC, true);
        }
    }

    /** Total width of a row of {@code widths} separated by {@code gap}. */
    public static int rowWidth(int[] widths, int gap) {
        // Each width adds a trailing gap and the last one is taken off: {60, 40} with gap 4 gives
        // 104, and an empty array gives 0.
        int total = 0;
        for (int w : widths) {
            total += w + gap;
        }
        return widths.length == 0 ? 0 : total - gap;
    }

    /**
     * Lay a right-anchored row of fixed-width buttons inside the dock: returns
     * each button's left x.
     */
    public static int[] row(Layout l, int[] widths, int gap) {
        int[] xs = new int[widths.length];
        // The row ends one tier margin inside the dock's right edge. Dock right 400, margin 8,
        // {60, 40}, gap 4 start at 288, giving {288, 352}.
        int x = l.grid.dock.right() - l.grid.tier.margin - rowWidth(widths, gap);
        for (int i = 0; i < widths.length; i++) {
            xs[i] = x;
            x += widths[i] + gap;
        }
        return xs;
    }

    /**
     * Dock status: two left-aligned lines, the first over the second, ending
     * 6px before {@code maxRight}.
     */
    public static void status(GuiGraphicsExtractor g, Font font, Layout l, @Nullable Component line1,
                              @Nullable Component line2, int maxRight) {
        Box d = l.dock();
        int x = d.x() + l.grid.tier.margin;
        // Clamped to 0 when maxRight is too close to the left margin.
        int w = Math.max(0, maxRight - 6 - x);
        if (line1 != null) {
            V2Draw.left(g, font, line1, new Box(x, d.y() + d.h() / 2 - 11, w, 10), 0, 1, 0xFFFFD640, true);
        }
        if (line2 != null) {
            V2Draw.left(g, font, line2, new Box(x, d.y() + d.h() / 2 + 1, w, 10), 0, 1, 0xFFC0B0DC, true);
        }
    }

    /** Ellipsize {@code text} to {@code maxWidth} px (delegates to {@link TextFit#fit}). */
    public static String fit(Font font, String text, int maxWidth) {
        return TextFit.fit(text, maxWidth, font::width);
    }

    public static Tier tier(Layout l) {
        return l.grid.tier;
    }
}
