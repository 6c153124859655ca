package dev.midator.burmaldaholic.games.roulette.client;

import dev.midator.burmaldaholic.client.table.fx.TableChrome;
import dev.midator.burmaldaholic.client.table.fx.TableGfx;
import dev.midator.burmaldaholic.core.anim.dice.ChipStacks;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.games.roulette.logic.BetType;
import dev.midator.burmaldaholic.games.roulette.logic.Layout;
import dev.midator.burmaldaholic.games.roulette.logic.Racetrack;
import dev.midator.burmaldaholic.games.roulette.logic.Spot;
import dev.midator.burmaldaholic.games.roulette.logic.Wheel;
import dev.midator.burmaldaholic.games.roulette.present.RouletteLayout;

import java.util.Set;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.FormattedCharSequence;

/**
 * Stateless drawing for the betting felt. Callers pass their resolved layout
 * and visual state in: geometry lives in {@link RouletteLayout}; this class
 * only paints.
 */
final class RouletteFeltView {
	// Line ink for the felt (normal and dimmed) and the shared swatches.
	static final int PRINT = 0xD8E8D9A0, PRINT_DIM = 0x80E8D9A0, INK = 0xFF180A28;
	static final int BONE = 0xFFF4ECF8, GOLD = 0xFFFFD640, MUTED = 0xFFC0B0DC,
			YOU = 0xFF5CE8E0;
	// Region runs: top = highlight, middle = fill, bottom = base.
	static final int[] RED = {0xFFE05058, 0xFFC8303C, 0xFF8C1834};
	static final int[] BLACK = {0xFF3E3646, 0xFF26202C, 0xFF120E18};
	static final int[] GREEN = {0xFF4CB866, 0xFF2E8C48, 0xFF1A5A2C};
	// Recession fill behind the felt and behind the revealed winning cell.
	static final int FELT_SHADE = 0x30000000;

	private RouletteFeltView() {}

	/** Region run for a number's wheel colour: highlight/fill/base. */
	static int[] tile(int n) {
		// A switch expression over the colour enum must cover every constant, so a new wheel
		// colour will not compile until it gets a region run here.
		return switch (Wheel.color(n)) {
			case RED -> RED;
			case BLACK -> BLACK;
			case GREEN -> GREEN;
		};
	}

	private static void rect(GuiGraphicsExtractor g, Box b, int c) {
		g.fill(b.x(), b.y(), b.right(), b.bottom(), c);
	}

	/**
	 * Top and bottom bars span the full width and the sides fill only between them, so no corner
	 * pixel is painted twice and translucent colours stay even.
	 */
	private static void outline(GuiGraphicsExtractor g, Box b, int t, int c) {
		g.fill(b.x(), b.y(), b.right(), b.y() + t, c);
		g.fill(b.x(), b.bottom() - t, b.right(), b.bottom(), c);
		g.fill(b.x(), b.y() + t, b.x() + t, b.bottom() - t, c);
		g.fill(b.right() - t, b.y() + t, b.right(), b.bottom() - t, c);
	}

	private static void centred(GuiGraphicsExtractor g, Font font, Component s, Box b,
			int color, boolean withShadow) {
		FormattedCharSequence seq = s.getVisualOrderText();
		int w = font.width(seq);
		// Clipping to two pixels under the box width keeps a pixel clear on each side.
		if (w > b.w() - 2) {
			// too wide for the box: clip to fit
			seq = TableChrome.fit(font, s, b.w() - 2);
			w = font.width(seq);
		}
		// The +1 puts the odd leftover pixel on the left, so a 9-wide label in a 20-wide box
		// starts at 6; the vertical term centres 8-pixel-high text.
		g.text(font, seq, b.x() + (b.w() - w + 1) / 2, b.y() + (b.h() - 8) / 2 + 1, color, withShadow);
	}

	/**
	 * The whole felt: the zero and number cells with their lit state, the grid
	 * rules, the column, dozen and even-money bets, the dim veil and the win
	 * ring.
	 */
	static void layout(GuiGraphicsExtractor g, Font font, RouletteLayout l,
			double dim, Set<Integer> lit, Spot litOutside, int win) {
		Box all = l.layout;
		// Any positive dim switches the rules to the half-alpha ink; the veil below scales with
		// dim itself.
		int line = dim > 0 ? PRINT_DIM : PRINT;
		// A faint recession behind the whole layout.
		rect(g, new Box(all.x() - 1, all.y() - 1, all.w() + 2, all.h() + 2), FELT_SHADE);
		// Zero sits off the grid.
		Box z = l.cell(0);
		// Insetting by 2 keeps a strip of felt between each tile and the grid rules.
		tileBox(g, z.inset(2), GREEN, lit.contains(0));
		centred(g, font, Texts.number(0L), z, BONE, true);
		// Numbers 1-36: a raised tile with its digit.
		for (int n = 1; n <= 36; n++) {
			Box c = l.cell(n);
			tileBox(g, c.inset(2), tile(n), lit.contains(n));
			Box gl = l.glyph(n);
			g.text(font, Texts.number(n), gl.x(), gl.y(), BONE, true);
		}
		int gx = l.gx, gy = l.gy, cw = l.cells.cw(), ch = l.cells.ch(),
				zw = l.cells.zw(), right = l.layout.right();
		int gridBottom = gy + 3 * ch;
		// Frame around the zero cell, then the row rules across the grid.
		outline(g, new Box(gx, gy, zw + 1, 3 * ch + 1), 1, line);
		// Four rules bound the three rows.
		for (int r = 0; r <= 3; r++)
			g.fill(gx + zw, gy + r * ch, right, gy + r * ch + 1, line);
		// Column rules; the last one reaches one pixel further down.
		for (int k = 0; k <= 13; k++)
			g.fill(gx + zw + k * cw, gy, gx + zw + k * cw + 1,
					gridBottom + (k <= 12 ? 0 : 1), line);
		// Column bets (2:1) at the end of each row.
		for (int i = 1; i <= 3; i++) {
			Spot s = Spot.of(BetType.COLUMN, Spot.outsideNumbers(BetType.COLUMN, i));
			Box b = l.outside(s);
			if (s.equals(litOutside))
				rect(g, b.inset(1), 0x40FFD640);
			// OR-ing in full alpha keeps captions opaque even when the rules use the dimmed ink.
			centred(g, font, Texts.raw("2:1"), b, line | 0xFF000000, true);
		}
		// Rules for the dozen and even-money bands.
		int dozenY = gy + l.cells.dozenY(), evenY = gy + l.cells.evenY(),
				bottom = l.layout.bottom();
		// The +1 makes the band rules meet the vertical rule at the end of the twelfth column.
		g.fill(gx + zw, dozenY, gx + zw + 12 * cw + 1, dozenY + 1, line);
		g.fill(gx + zw, evenY, gx + zw + 12 * cw + 1, evenY + 1, line);
		g.fill(gx + zw, bottom - 1, gx + zw + 12 * cw + 1, bottom, line);
		String[] dozen = {"1–12", "13–24", "25–36"};
		for (int i = 1; i <= 3; i++) {
			Spot s = Spot.of(BetType.DOZEN, Spot.outsideNumbers(BetType.DOZEN, i));
			Box b = l.outside(s);
			// Each band spot draws only its left edge; the rule after the dozen loop closes the
			// right end.
			g.fill(b.x(), b.y(), b.x() + 1, b.bottom(), line); // band-local post-rule
			if (s.equals(litOutside))
				rect(g, b.inset(1), 0x40FFD640);
			label(g, font, Texts.raw(dozen[i - 1]), b, l.labelArea(s), line | 0xFF000000);
		}
		// Closes the right end of the dozen and even-money bands from the dozen rule down to the
		// bottom.
		g.fill(gx + zw + 12 * cw, dozenY, gx + zw + 12 * cw + 1, bottom, line);
		// Even-money bets: red/black as painted diamonds, the rest as labels.
		for (BetType t : Layout.EVEN_ROW) {
			Spot s = Spot.of(t, Spot.outsideNumbers(t, 0));
			Box b = l.outside(s);
			g.fill(b.x(), b.y(), b.x() + 1, b.bottom(), line); // band-local post-rule
			if (s.equals(litOutside))
				rect(g, b.inset(1), 0x40FFD640);
			Box la = l.labelArea(s);
			switch (t) {
				case RED, BLACK -> diamond(g, new Box(la.x(), b.y(), la.w(), b.h()),
						t == BetType.RED ? RED : BLACK, line);
				case LOW -> label(g, font, Texts.raw("1–18"), b, la, line | 0xFF000000);
				case HIGH -> label(g, font, Texts.raw("19–36"), b, la, line | 0xFF000000);
				case EVEN -> label(g, font,
						Component.translatable("gui.burmaldaholic.roulette.layout.even"),
						b, la, line | 0xFF000000);
				// Any other even-row type gets the odd label.
				default -> label(g, font,
						Component.translatable("gui.burmaldaholic.roulette.layout.odd"),
						b, la, line | 0xFF000000);
			}
		}
		// Dim veil over the felt.
		if (dim > 0)
			rect(g, all, TableGfx.alpha(0xFF0A0612, 0.25 * dim));
		// Gold ring around the winning cell.
		if (win >= 0) {
			Box c = l.cell(win);
			// Ring reaches one pixel past the cell's left and top edges and two past its right and
			// bottom.
			outline(g, new Box(c.x() - 1, c.y() - 1, c.w() + 3, c.h() + 3), 2, GOLD);
		}
	}

	/**
	 * The winning cell on its own: a recessed punch behind it, the tile and
	 * its digit, and a gold ring around the punch.
	 */
	static void winCell(GuiGraphicsExtractor g, Font font, RouletteLayout l, int win) {
		Box c = l.cell(win);
		Box plate = l.winCellPunch(win);
		rect(g, plate, FELT_SHADE);
		// Never lit, so the winning cell shows without the gold wash.
		tileBox(g, c.inset(2), tile(win), false);
		// Zero is centred in its cell as in the felt; other numbers use their glyph box.
		if (win == 0)
			centred(g, font, Texts.number(0L), c, BONE, true);
		else {
			Box gl = l.glyph(win);
			g.text(font, Texts.number(win), gl.x(), gl.y(), BONE, true);
		}
		outline(g, l.winCellPunch(win), 2, GOLD);
	}

	/**
	 * A label centred in its area, or right-aligned to the area and kept
	 * inside the box when it is too wide.
	 */
	private static void label(GuiGraphicsExtractor g, Font font, Component s, Box box,
			Box area, int color) {
		// Too-wide labels hug the area's right edge but never start left of box.x() + 1; an area
		// ending at 60 with a 40-wide label in a box at 30 starts at 31.
		int w = font.width(s), x = w <= area.w() ? area.x() + (area.w() - w) / 2
				: Math.max(box.x() + 1, area.right() - w);
		// cy - 4 centres 8-pixel text vertically.
		g.text(font, s, x, box.cy() - 4, color, true);
	}

	/**
	 * A felt tile: fill with a highlight line on top and a base line at the
	 * bottom; lit tiles get a wash and a gold outline.
	 */
	private static void tileBox(GuiGraphicsExtractor g, Box b, int[] pc, boolean lit) {
		rect(g, b, pc[1]);
		g.fill(b.x(), b.y(), b.right(), b.y() + 1, pc[0]);
		g.fill(b.x(), b.bottom() - 1, b.right(), b.bottom(), pc[2]);
		if (lit) {
			rect(g, b, 0x50FFE680);
			outline(g, b, 1, GOLD);
		}
	}

	/** A diamond in the region colours, outlined in the line ink. */
	private static void diamond(GuiGraphicsExtractor g, Box b, int[] pc, int line) {
		int cx = b.cx(), cy = b.cy();
		// Minimums of 4 and 2 keep a recognisable diamond in small boxes; a 30 by 14 box gives hw
		// 12 and hh 4.
		int hw = Math.max(4, b.w() * 2 / 5), hh = Math.max(2, b.h() / 2 - 3);
		// the ink outline first (+1px), the region colour inside it
		for (int dy = -hh; dy <= hh; dy++) {
			// Dividing by hh + 1 keeps the tip rows non-empty: with hw 12 and hh 4 the widths run
			// 12 at the middle to 2 at the tips.
			int w = (int) Math.round(hw * (1 - Math.abs(dy) / (double) (hh + 1)));
			g.fill(cx - w - 1, cy + dy, cx + w + 2, cy + dy + 1, line | 0xFF000000);
		}
		// The inner fill skips the tip rows and is narrower, so the ink shows one row deep at top
		// and bottom and two pixels wide at each side.
		for (int dy = -hh + 1; dy <= hh - 1; dy++) {
			int w = (int) Math.round(hw * (1 - Math.abs(dy) / (double) (hh + 1))) - 1;
			// Rows whose tapered width rounds below zero are left as ink only.
			if (w >= 0)
				g.fill(cx - w, cy + dy, cx + w + 1, cy + dy + 1, dy < 0 ? pc[0] : pc[1]);
		}
	}

	/**
	 * A chip stack: up to four discs for the amount, bottom-anchored in the
	 * spot's stack box.
	 */
	static void stack(GuiGraphicsExtractor g, RouletteLayout l, Spot s, long amount,
			int tint, double alpha) {
		int[] d = new int[5];
		// At most four discs are drawn whatever count discs returns.
		int n = Math.min(4, ChipStacks.discs(amount, d));
		// Near-zero alpha is treated as invisible; history uses the same cutoff.
		if (n == 0 || alpha <= 0.02)
			return;
		Box b = l.stack(s, n);
		int argb = TableGfx.fade(alpha);
		for (int k = 0; k < n; k++) {
			// Discs are drawn bottom first, so each higher disc overlaps the one below.
			int y = b.bottom() - l.chip - k * l.rise;
			// A tinted stack uses the grey chip, coloured by the tint.
			String sprite = tint != 0 ? "core/stack/chip_grey" : "core/stack/chip_" + d[k];
			// Multiplying by the fade colour carries the alpha to tinted chips; a tint of 0 means
			// untinted.
			int c = tint != 0 ? mul(tint, argb) : argb;
			TableGfx.blit(g, sprite, b.x(), y, l.chip, l.chip - 1, c);
		}
	}

	/**
	 * A chip stack drawn at an offset, snapped to the viewport's pixel grid.
	 */
	static void stackAt(GuiGraphicsExtractor g, RouletteLayout l, Spot s, long amount,
			int tint, double alpha, double dx, double dy) {
		if (dx == 0 && dy == 0) {
			stack(g, l, s, amount, tint, alpha); // no offset: no matrix work
			return;
		}
		// Clamped to 1 so the pixel snap never gets a zero scale.
		int k = Math.max(1, l.grid.viewport.k());
		// The push and pop keep the translation from reaching later draws.
		g.pose().pushMatrix();
		g.pose().translate(PixelSnap.snapF(dx, k),
				PixelSnap.snapF(dy, k));
		stack(g, l, s, amount, tint, alpha);
		g.pose().popMatrix();
	}

	/** One chip disc centred on a screen position. */
	static void disc(GuiGraphicsExtractor g, int chip, int denom, int cx, int cy, int argb) {
		TableGfx.blit(g, "core/stack/chip_" + denom,
				cx - chip / 2, cy - chip / 2, chip, chip - 1, argb);
	}

	/** A tag chip: dark bar, outline and centred caption; {@code mine} tags use the player colour. */
	static void tag(GuiGraphicsExtractor g, Font font, Box b, Component s, boolean mine) {
		rect(g, b, 0xE6180A28);
		outline(g, b, 1, mine ? YOU : 0xFF783CBE);
		centred(g, font, s, b, mine ? YOU : GOLD, false);
	}

	/** Tag-chip width for a caption. */
	static int tagW(Font font, Component s) {
		// Six pixels over the caption width leaves room for the two-pixel clipping margin in
		// centred plus the outline.
		return font.width(s) + 6;
	}

	/**
	 * The history rail: a caption, then one pill per recent result in its
	 * wheel colour with the number on it; the newest pill fades in with
	 * {@code newAlpha}. A rule runs under the caption when pills exist.
	 */
	static void history(GuiGraphicsExtractor g, Font font, RouletteLayout l, int[] hist, double newAlpha) {
		if (hist.length == 0)
			return; // no results yet: no caption either
		Component cap = Component.translatable("gui.burmaldaholic.roulette.v2.last_numbers");
		Box hb = l.historyLabel;
		g.text(font, TableChrome.fit(font, cap, hb.w()), hb.x(), hb.y(), MUTED, true);
		// Only as many results as there are pill slots are drawn; index 0 is the newest.
		for (int i = 0; i < Math.min(hist.length, l.pills.size()); i++) {
			Box p = l.pills.get(i);
			int n = hist[i];
			double a = i == 0 ? newAlpha : 1;
			if (a <= 0.02)
				continue;
			String col = Wheel.color(n).id();
			TableGfx.blit(g, "roulette/history_pill_" + col + (i == 0 ? "_new" : ""),
					p.x(), p.y(), p.w(), p.h(), TableGfx.fade(a));
			Component num = Texts.number(n);
			int nw = font.width(num);
			// The number is centred in the part of the pill right of its first 9 pixels.
			g.text(font, num, p.x() + 9 + (p.w() - 9 - nw) / 2, p.y() + 3,
					TableGfx.alpha(BONE, a), true);
		}
		// The rule matches the width of the fitted caption.
		if (l.pills.size() > 0) // rule under the caption
			g.fill(hb.x(), hb.bottom() + 1, hb.x() + font.width(TableChrome
					.fit(font, cap, hb.w())), hb.bottom() + 2, 0xFFB07010);
	}

	/** The racetrack call sections, one button each. */
	static void calls(GuiGraphicsExtractor g, Font font, RouletteLayout l,
			Racetrack.Section hover, boolean enabled) {
		for (Racetrack.Section s : Racetrack.Section.values()) {
			// The calls list must hold one box per section, in enum order.
			Box b = l.calls.get(s.ordinal());
			// Hover has no effect while the calls are disabled.
			boolean h = enabled && s == hover;
			int rfill = !enabled ? 0xFF2E1F42 : h ? 0xFF7046A4 : 0xFF4E287C;
			rect(g, b, rfill);
			g.fill(b.x(), b.y(), b.right(), b.y() + 1,
					enabled ? 0xFF8A60C0 : 0xFF3A2A50);
			g.fill(b.x(), b.bottom() - 1, b.right(), b.bottom(), 0xFF22102F);
			// Gold frame on hover, ink otherwise.
			outline(g, new Box(b.x() - 1, b.y() - 1, b.w() + 2, b.h() + 2), 1,
					h ? GOLD : INK);
			centred(g, font,
					Component.translatable("gui.burmaldaholic.roulette.racetrack."
							+ s.id()),
					b, enabled ? BONE : 0xFF8070A0, true);
		}
	}

	/** Channel-wise multiply of two ARGB colours. */
	static int mul(int a, int b) {
		// The unsigned shift keeps alpha from sign-extending; dividing by 255 makes full alpha
		// neutral, so 0x80 times 0xFF gives 0x80.
		int aa = (a >>> 24) * (b >>> 24) / 255, r = ((a >> 16) & 0xFF) * ((b >> 16) & 0xFF) / 255,
				gg = ((a >> 8) & 0xFF) * ((b >> 8) & 0xFF) / 255, bb = (a & 0xFF) * (b & 0xFF) / 255;
		return aa << 24 | r << 16 | gg << 8 | bb;
	}
}
