/*
 * Shows the cashier's store: it filters the client's offer list by category chip and search text,
 * registers hit targets for search, chips, visible tiles, quantity buttons and buy, and draws them
 * along with a detail pane. The shell calls layout first, which rebuilds shown, clamps the
 * selection and scroll, and caches the layout and detail boxes. Input handlers change state and
 * then call shell.relayout so layout runs again, and render reads only what layout cached.
 * Purchases go out through ClientStore.send as StoreActionPayload.buy. A MAX order whose total is
 * above CONFIRM_OVER needs a second press within CONFIRM_MS.
 */
package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.client.input.Inputs;
import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.core.cashier.counter.CounterLayout;
import dev.midator.burmaldaholic.core.service.VipTiers;
import dev.midator.burmaldaholic.core.store.StoreCatalog;
import dev.midator.burmaldaholic.core.store.net.StoreActionPayload;
import dev.midator.burmaldaholic.core.store.net.StoreSyncPayload;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/** The store tab: a filterable grid of offers, a detail pane, and a buy footer. */
public final class StoreTab implements CounterTab {

	public static final String ID = "store";
	public static final String ALL = "all";
	/** A max-quantity order spending more than this asks once before sending. */
	public static final long CONFIRM_OVER = 5000;
	/**
	 * Length of the confirm window in milliseconds: the first MAX press sets confirmUntil to now
	 * plus 3000.
	 */
	public static final long CONFIRM_MS = 3000;

	/** The quantity stepper. */
	private static final int[] QTY = { 1, 16, 64, 0 }; // 0 = MAX
	/**
	 * Parallels QTY by index and forms the suffix of the "store.qty.<id>" hit ids; Enter's
	 * "store.qty.1" and "store.qty.64" presses rely on these strings.
	 */
	private static final String[] QTY_ID = { "1", "16", "64", "max" };

	private final CounterShell shell;

	private String category = ALL;
	private String search = "";
	private boolean searchFocused;
	/**
	 * Index into shown, or -1 when shown is empty.
	 */
	private int selected;
	/**
	 * First grid row in view; layout clamps it to the range zero through maxScroll.
	 */
	private int scrollRow;
	/** Whether the view follows the selection. A wheel scroll frees it, so the next geometry pass must not snap the view back to the selected row. */
	private boolean follow = true;
	/**
	 * Index into QTY; it starts at 0, which is quantity 1.
	 */
	private int qtyIdx;
	/**
	 * Millisecond deadline for the MAX confirm; 0 disarms it, and every change of selection,
	 * category, quantity or search resets it.
	 */
	private long confirmUntil;

	/**
	 * Both stay null until the first layout pass, so render and scroll do nothing before then.
	 */
	private CounterLayout.@Nullable Store layout;
	private CounterLayout.@Nullable Detail detail;
	/** The filtered, in-category offers — what the grid actually shows and keyboard steps through. */
	private List<StoreSyncPayload.OfferView> shown = List.of();
	/** The amount the buy button's confirm label is sized for. */
	public static final long CONFIRM_SIZED_FOR = 999999L;

	public StoreTab(CounterShell shell) { this.shell = shell; }

	@Override public String id() { return ID; }
	@Override public Component title() { return Component.translatable("gui.burmaldaholic.cashier.tab.store"); }

	/**
	 * Asks the server for fresh offers each time the tab opens.
	 */
	@Override public void opened() { ClientStore.send(StoreActionPayload.sync()); }

	// ---- Views ---------------------------------------------------------------------------------

	public List<StoreSyncPayload.OfferView> shown() { return shown; }
	public StoreSyncPayload.@Nullable OfferView selectedOffer() {
		// The bounds check also covers the -1 used for an empty list.
		return selected >= 0 && selected < shown.size() ? shown.get(selected) : null;
	}
	/** The selected quantity; {@code 0} means MAX. */
	public int qty() { return QTY[qtyIdx]; }
	public boolean searchFocused() { return searchFocused; }
	public String search() { return search; }
	/**
	 * Stays true only until confirmUntil passes, so an armed confirm lapses on its own.
	 */
	public boolean confirming() { return Util.getMillis() < confirmUntil; }

	/**
	 * ALL comes first, so chip 0 is the "all" chip; the order must match the chip boxes that
	 * CounterLayout returns.
	 */
	private List<String> categories() {
		List<String> c = new ArrayList<>();
		c.add(ALL);
		c.addAll(StoreCatalog.CATEGORIES);
		return c;
	}

	// ---- Input ---------------------------------------------------------------------------------

	@Override
	public void layout(Box body, HitMap hits) {
		// The search matches a case-insensitive substring of the item's hover name, and an empty
		// query lets every offer in the category through.
		String q = search.toLowerCase(Locale.ROOT);
		List<StoreSyncPayload.OfferView> f = new ArrayList<>();
		for (StoreSyncPayload.OfferView o : ClientStore.offers()) {
			if (!category.equals(ALL) && !o.category().equals(category)) continue;
			if (!q.isEmpty() && !o.stack().getHoverName().getString().toLowerCase(Locale.ROOT).contains(q)) continue;
			f.add(o);
		}
		shown = List.copyOf(f);
		// Keeps the selection in range after the list shrinks: with selected 7 and five offers it
		// becomes 4, and with no offers it becomes -1.
		selected = shown.isEmpty() ? -1 : Math.max(0, Math.min(selected, shown.size() - 1));

		List<String> cats = categories();
		CounterLayout.Store l = CounterLayout.store(body, cats.size());
		layout = l;
		detail = CounterLayout.detail(l, buyWidth(shell.font()));
		// Rounds the offer count up to whole rows and subtracts the visible rows: 20 offers, 6
		// columns and 2 rows give 4 rows, so maxScroll is 2.
		int maxScroll = Math.max(0, (shown.size() + l.cols() - 1) / l.cols() - l.rows());
		// Only follow the selection while using the keyboard — a wheel scroll frees the view.
		if (selected >= 0 && follow) {
			int row = selected / l.cols();
			if (row < scrollRow) scrollRow = row;
			// Scrolls down only far enough to bring the selected row into view: with 6 columns, 2
			// rows and selected 17, row is 2, so scrollRow goes from 0 to 1.
			if (row >= scrollRow + l.rows()) scrollRow = row - l.rows() + 1;
		} else if (selected < 0) {
			scrollRow = 0;
		}
		// A final clamp, because follow-scrolling or a shrunken list can leave scrollRow past
		// maxScroll.
		scrollRow = Math.max(0, Math.min(scrollRow, maxScroll));

		hits.add("store.search", l.search(), true);
		// Bounded by both lists in case the layout supplies fewer chip boxes than there are
		// categories.
		for (int i = 0; i < l.categories().size() && i < cats.size(); i++) hits.add("store.cat." + cats.get(i), l.categories().get(i), true);

		int first = scrollRow * l.cols();
		for (int v = 0; v < l.cols() * l.rows() && first + v < shown.size(); v++) {
			// Only tiles in view get targets; v is the viewport slot and the id carries the offer
			// id, so a click maps back by id and not by position.
			hits.add("store.tile." + shown.get(first + v).id(), l.tile(v), true);
		}

		StoreSyncPayload.OfferView sel = selectedOffer();
		// The quantity and buy targets are disabled when nothing is selected or the offer has a
		// lock reason.
		boolean can = sel != null && sel.lockReason().isEmpty();
		for (int i = 0; i < 4; i++) hits.add("store.qty." + QTY_ID[i], detail.qty().get(i), can);
		hits.add("store.buy", detail.buy(), can);
	}

	@Override
	public boolean onTarget(String id, boolean enabled, Press press, int mods) {
		if (!press.left()) return false;
		if (id.equals("store.search")) {
			searchFocused = true;
			return true;
		}
		// Any other left press takes focus away from the search field.
		searchFocused = false;
		if (id.startsWith("store.cat.")) {
			// The category comes from the id suffix, and the list is reset to its top.
			category = id.substring("store.cat.".length());
			selected = 0;
			confirmUntil = 0;
			follow = true;
			scrollRow = 0;
		} else if (id.startsWith("store.tile.")) {
			String oid = id.substring("store.tile.".length());
			// Finds the clicked offer by id; if no offer matches, the selection stays as it was.
			for (int i = 0; i < shown.size(); i++) if (shown.get(i).id().equals(oid)) selected = i;
			confirmUntil = 0;
		} else if (id.startsWith("store.qty.")) {
			// A press on a disabled quantity button is consumed without any effect.
			if (!enabled) return true;
			if (Inputs.shift(mods)) {
				// Shift-clicking any quantity button sends an order for 64, whichever button it
				// was, and leaves qtyIdx unchanged.
				buy(64, false); // shift buys 64 straight away
			} else {
				String q = id.substring("store.qty.".length());
				for (int i = 0; i < QTY_ID.length; i++) if (QTY_ID[i].equals(q)) qtyIdx = i;
				confirmUntil = 0;
			}
		} else if (id.equals("store.buy")) {
			if (enabled) buySelected();
		} else {
			// Ids this tab does not own return false and skip the relayout.
			return false;
		}
		shell.relayout();
		return true;
	}

	private void buySelected() {
		if (QTY[qtyIdx] == 0) {
			// The first MAX press above the threshold only arms the confirm, and a second press
			// inside the window sends the order; totals at or below 5000 are sent at once.
			if (maxTotal() > CONFIRM_OVER && !confirming()) {
				confirmUntil = Util.getMillis() + CONFIRM_MS;
				return;
			}
			confirmUntil = 0;
			// MAX goes out as quantity 0 with the all flag set, leaving the actual count to the
			// receiver.
			buy(0, true);
		} else {
			buy(QTY[qtyIdx], false);
		}
	}

	private void buy(int qty, boolean all) {
		StoreSyncPayload.OfferView o = selectedOffer();
		if (o == null) return;
		ClientStore.send(StoreActionPayload.buy(o.id(), qty, all));
	}

	/** What a MAX buy could cost — shown as the total and used for the confirm gate. */
	public long maxTotal() {
		StoreSyncPayload.OfferView o = selectedOffer();
		// A zero or negative price returns 0, which also keeps the division below from dividing by
		// zero.
		if (o == null || o.price() <= 0) return 0;
		// Caps the count at what the balance affords and at 9 * 256 = 2304 units: a balance of
		// 10000 at price 3 affords 3333, which is capped to 2304, for a total of 6912.
		long n = Math.min(shell.host().balance() / o.price(), 9 * 256);
		// A negative limitLeft skips the daily cap.
		if (o.limitLeft() >= 0) n = Math.min(n, o.limitLeft());
		return n * o.price();
	}

	public int scrollRow() { return scrollRow; }

	// ---- Fast paths ----------------------------------------------------------------------------

	@Override
	public boolean scroll(double x, double y, double dy) {
		CounterLayout.Store l = layout;
		// Returns false outside the grid area so that other handlers can take the wheel.
		if (l == null || !l.grid().inset(-4).contains(x, y)) return false;
		int maxScroll = Math.max(0, (shown.size() + l.cols() - 1) / l.cols() - l.rows());
		// Each wheel event moves exactly one row whatever its magnitude; a positive dy scrolls up.
		int next = Math.max(0, Math.min(maxScroll, scrollRow + (dy > 0 ? -1 : 1)));
		if (next != scrollRow) {
			scrollRow = next;
			follow = false; // let the wheel win over the selection-follow on the next layout pass
			shell.relayout();
		}
		// The wheel is consumed over the grid even at either end, where next equals scrollRow.
		return true;
	}

	@Override
	public boolean key(int keyCode, int mods) {
		if (searchFocused) {
			if (keyCode == Inputs.KEY_BACKSPACE) {
				// Removes the last code point, so a surrogate pair is deleted whole.
				if (!search.isEmpty()) search = search.substring(0, search.offsetByCodePoints(search.length(), -1));
			} else if (keyCode == Inputs.KEY_RETURN || keyCode == Inputs.KEY_NUMPADENTER || keyCode == Inputs.KEY_TAB) {
				searchFocused = false;
			} else if (keyCode == Inputs.KEY_ESCAPE) {
				return false; // Escape is left to the shell
			}
			// While search has focus, every key except Escape is consumed, including keys with no
			// effect here.
			shell.relayout();
			return true;
		}
		if (keyCode == Inputs.KEY_SLASH) {
			searchFocused = true;
			shell.pressed("store.search");
			return true;
		}
		CounterLayout.Store l = layout;
		// Before the first layout, six columns are assumed.
		int cols = l == null ? 6 : l.cols();
		int move = keyCode == Inputs.KEY_LEFT ? -1 : keyCode == Inputs.KEY_RIGHT ? 1
				: keyCode == Inputs.KEY_UP ? -cols : keyCode == Inputs.KEY_DOWN ? cols : 0;
		if (move != 0) {
			// On an empty list the selection stays at -1, but the key is still consumed.
			if (!shown.isEmpty()) selected = Math.max(0, Math.min(shown.size() - 1, selected + move));
			follow = true;
			confirmUntil = 0;
			shell.relayout();
			return true;
		}
		if (keyCode == Inputs.KEY_RETURN || keyCode == Inputs.KEY_NUMPADENTER) {
			// Enter buys one, Shift+Enter sixty-four, Ctrl+Enter the maximum.
			StoreSyncPayload.OfferView o = selectedOffer();
			if (o != null && o.lockReason().isEmpty()) {
				if (Inputs.ctrl(mods)) {
					// Ctrl+Enter switches the stepper to MAX and goes through buySelected, so the
					// confirm gate still applies.
					qtyIdx = 3; shell.pressed("store.qty.max"); buySelected();
				} else {
					// Plain and Shift+Enter buy directly and leave the stepper where it was.
					int q = Inputs.shift(mods) ? 64 : 1;
					shell.pressed("store.qty." + q); buy(q, false);
				}
			}
			// Enter is consumed even when nothing can be bought.
			return true;
		}
		return false;
	}

	@Override
	public boolean charTyped(int codePoint) {
		// The 24 limit counts UTF-16 units, not code points, and ISO control characters are
		// rejected.
		if (searchFocused && !Character.isISOControl(codePoint) && search.length() < 24) {
			search += new String(Character.toChars(codePoint));
			selected = 0;
			confirmUntil = 0;
			follow = true;
			shell.relayout();
			return true;
		}
		// While search has focus, rejected characters are still consumed.
		return searchFocused;
	}

	// ---- Drawing -------------------------------------------------------------------------------

	@Override
	public void render(GuiGraphicsExtractor g, Box body, int mouseX, int mouseY, float partial) {
		CounterLayout.Store l = layout;
		CounterLayout.Detail d = detail;
		if (l == null || d == null) return;
		Font font = shell.font();

		// Search field.
		V2Draw.fill(g, l.search(), searchFocused ? 0xFF000000 : 0xC0000000);
		V2Draw.outline(g, l.search(), searchFocused ? 0xFFFFD640 : 0xFF341E48);
		Component sText = search.isEmpty() && !searchFocused
				? Component.translatable("gui.burmaldaholic.cashier.store.search")
				: Texts.raw(search + ((searchFocused && Util.getMillis() / 500 % 2 == 0) ? "_" : ""));
		V2Draw.left(g, font, sText, l.search(), 3, 1, search.isEmpty() && !searchFocused ? 0xFFC0B0DC : 0xFFF4ECF8, false);

		// Category chips.
		List<String> cats = categories();
		for (int i = 0; i < l.categories().size() && i < cats.size(); i++) {
			String c = cats.get(i);
			Component label = Component.translatable(c.equals(ALL)
					? "gui.burmaldaholic.cashier.store.category.all"
					: "gui.burmaldaholic.cashier.store.category." + c);
			CounterDraw.button(g, font, l.categories().get(i), label, c.equals(category), true, mouseX, mouseY, false);
		}

		// Grid.
		CounterDraw.panel(g, l.grid().inset(-2));
		int first = scrollRow * l.cols();
		StoreSyncPayload.OfferView hover = null;
		for (int v = 0; v < l.cols() * l.rows() && first + v < shown.size(); v++) {
			StoreSyncPayload.OfferView o = shown.get(first + v);
			Box t = l.tile(v);
			// The selection is compared with the absolute offer index, not with the viewport slot.
			boolean sel = first + v == selected;
			V2Draw.fill(g, t, sel ? 0xFF4E287C : 0xFF22122F);
			V2Draw.outline(g, t, sel ? 0xFFFFD640 : t.contains(mouseX, mouseY) ? 0xFF783CBE : 0xFF341E48);
			// Centres the 16-pixel item icon horizontally, 3 pixels below the top of the tile.
			g.fakeItem(o.stack(), t.x() + (t.w() - 16) / 2, t.y() + 3);
			boolean locked = !o.lockReason().isEmpty();
			V2Draw.centred(g, font, Texts.raw(CounterDraw.compact(o.price())),
					new Box(t.x(), t.bottom() - 11, t.w(), 10), 1, locked ? 0xFFC0B0DC : 0xFFFFD640, false);
			// Only vip and limit locks get the red corner mark; any other non-empty reason only
			// dims the price.
			if (o.lockReason().equals("vip") || o.lockReason().equals("limit")) {
				V2Draw.fill(g, new Box(t.x() + 1, t.y() + 1, 7, 7), 0xFFB0242E);
			}
			// Daily limit counter.
			if (o.limitPerDay() > 0) {
				// A negative limitLeft is shown as 0.
				Component badge = Texts.raw(Math.max(0, o.limitLeft()) + "/" + o.limitPerDay());
				V2Draw.left(g, font, badge, new Box(t.x() + 1, t.y() + 18, t.w() - 2, 8), 0, 1, 0xFFC0B0DC, false);
			}
			if (t.contains(mouseX, mouseY)) hover = o;
		}

		// A slim scroll track so the eye sees there's more below.
		int totalRows = (shown.size() + l.cols() - 1) / l.cols();
		if (totalRows > l.rows()) {
			Box track = new Box(l.grid().right() + 2, l.grid().y(), 2, l.grid().h());
			V2Draw.fill(g, track, 0x40FFFFFF);
			int th = Math.max(6, track.h() * l.rows() / totalRows);
			// The thumb height is proportional to the visible rows: a 60-pixel track, 2 rows of 4
			// gives 30; at scrollRow 1 of a maximum of 2, the thumb starts at 30 * 1 / 2 = 15.
			int ty = track.y() + (track.h() - th) * scrollRow / Math.max(1, totalRows - l.rows());
			V2Draw.fill(g, new Box(track.x(), ty, 2, th), 0xFFFFD640);
		}

		if (shown.isEmpty()) {
			V2Draw.centred(g, font, Component.translatable("gui.burmaldaholic.cashier.store.empty"), l.grid(), 1, 0xFFC0B0DC, false);
		}

		// Detail pane.
		CounterDraw.panel(g, l.detail());
		StoreSyncPayload.OfferView o = selectedOffer();
		if (o != null) {
			g.fakeItem(o.stack(), d.icon().x(), d.icon().y());
			V2Draw.left(g, font, o.stack().getHoverName(), d.name(), 0, 1, 0xFFF4ECF8, false);
			V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.cashier.store.price", Texts.chips(o.price())),
					d.line2(), 0, 1, 0xFFFFD640, false);
			Component l3 = lockLine(o);
			// The lock line is skipped when the offer has none or the layout left the line3 box
			// empty.
			if (l3 != null && !d.line3().isEmpty()) {
				V2Draw.left(g, font, l3, d.line3(), 0, 1, 0xFFC0B0DC, false);
			}
			// Quantity stepper + total + buy.
			String[] labels = { "gui.burmaldaholic.cashier.qty.x1", "gui.burmaldaholic.cashier.qty.x16",
					"gui.burmaldaholic.cashier.qty.x64", "gui.burmaldaholic.cashier.exchange.max" };
			boolean can = o.lockReason().isEmpty();
			for (int i = 0; i < 4; i++)
				CounterDraw.button(g, font, d.qty().get(i), Component.translatable(labels[i]), i == qtyIdx, can, mouseX, mouseY, false);
			// For MAX the total is what maxTotal affords; otherwise it is the fixed quantity times
			// the price, computed as a long.
			long total = QTY[qtyIdx] == 0 ? maxTotal() : QTY[qtyIdx] * o.price();
			V2Draw.left(g, font, Component.translatable("gui.burmaldaholic.cashier.store.total", Texts.chips(total)),
					d.total(), 0, 1, 0xFFF4ECF8, false);
			// While armed, the button shows the total it is about to spend.
			Component buy = confirming()
					? Component.translatable("gui.burmaldaholic.cashier.store.confirm", Texts.number(total))
					: Component.translatable("gui.burmaldaholic.cashier.store.buy");
			CounterDraw.button(g, font, d.buy(), buy, true, can, mouseX, mouseY, false);
		}

		// Hover tooltip.
		if (hover != null) g.setTooltipForNextFrame(font, hover.stack(), mouseX, mouseY);
	}

	/** The widest label the buy button can carry — both confirm and idle. */
	public static int buyWidth(Font font) {
		// Measures the idle label against the confirm label formatted with CONFIRM_SIZED_FOR, then
		// adds 6 pixels of padding; layout passes the result to CounterLayout.detail.
		int w = Math.max(
				font.width(Component.translatable("gui.burmaldaholic.cashier.store.buy")),
				font.width(Component.translatable("gui.burmaldaholic.cashier.store.confirm", Texts.number(CONFIRM_SIZED_FOR))));
		return w + 6;
	}

	public CounterLayout.@Nullable Detail detailLayout() { return detail; }

	/** The "why you can't buy this" line, plain — null when orderable without a daily limit. */
	private static @Nullable Component lockLine(StoreSyncPayload.OfferView o) {
		// A vip lock names the minimum tier; a limit lock mentions the days when the limit spans
		// more than one day; unlocked offers with a daily limit show the remaining count.
		return switch (o.lockReason()) {
			case "vip" -> Component.translatable("gui.burmaldaholic.common.requires_vip",
					VipTiers.name(o.minTier()));
			case "limit" -> o.limitEveryDays() > 1
					? Component.translatable("gui.burmaldaholic.cashier.store.limit_days", Texts.number(o.limitEveryDays()))
					: Component.translatable("gui.burmaldaholic.cashier.store.limit_reached");
			default -> o.limitPerDay() > 0
					? Component.translatable("gui.burmaldaholic.cashier.store.limit_day",
							Texts.number(Math.max(0, o.limitLeft())), Texts.number(o.limitPerDay()))
					: null;
		};
	}
}
