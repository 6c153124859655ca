/*
 * Drives one slot cabinet's client screen from the table state the server sends. `view` reads the
 * state; a new round `seq` goes through `arrived`, which builds its script and plans how reels
 * already turning hand over to it. `renderPlay` samples `CabinetFrames` into the shared `frame` on
 * the level clock each frame, then `handOver` overwrites reel cells that are still pre-rolling.
 * `refresh` lays out the full flow first and falls back to the compact one when the dock
 * collapses.
 */
package dev.midator.burmaldaholic.games.slots.client;

import java.util.List;

import dev.midator.burmaldaholic.client.ui.v2.V2Draw;
import dev.midator.burmaldaholic.client.ui.v2.V2TableScreen;
import dev.midator.burmaldaholic.core.anim.RollUp;
import dev.midator.burmaldaholic.core.anim.WinTier;
import dev.midator.burmaldaholic.core.table.CasinoTableMenu;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.DockLayout;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;
import dev.midator.burmaldaholic.core.ui.v2.TableGrid;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrame;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetFrames;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;
import dev.midator.burmaldaholic.games.slots.v2.logic.MachineDef;
import dev.midator.burmaldaholic.games.slots.v2.logic.SlotTiers;
import dev.midator.burmaldaholic.games.slots.v2.present.MiniPaytable;
import dev.midator.burmaldaholic.games.slots.v2.present.ReelHandoff;
import dev.midator.burmaldaholic.games.slots.v2.present.ReelMotion;
import dev.midator.burmaldaholic.games.slots.v2.present.SlotDock;
import dev.midator.burmaldaholic.games.slots.v2.present.SlotFlow;
import dev.midator.burmaldaholic.games.slots.v2.present.SlotScript;
import dev.midator.burmaldaholic.games.slots.v2.present.SlotView;
import dev.midator.burmaldaholic.games.slots.v2.present.WinHistory;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.player.Inventory;

import org.jspecify.annotations.Nullable;

/**
 * The slot machine's screen: the {@link SlotFlow} dock with the bet stepper, the reels sampled from
 * the round's {@link CabinetSync} on the level clock (the reels already turning when the round
 * arrives are handed over to its script), chests to pick, the coin hoard, the wheel, the win and the
 * last wins. On a narrow screen the secondary actions sit behind {@code more}.
 */
public final class SlotScreen extends V2TableScreen<SlotView> implements StageHost {
	/**
	 * Hit-target id prefixes; `onTarget` parses the chest cell (0..14) or the index into `menu`
	 * that follows them.
	 */
	private static final String CHEST = "chest.", MENU = "more.";

	private Machine machine = Machine.OVERWORLD;
	private @Nullable CabinetSync sync;
	/** the round on show, the same object for every snapshot of it */
	private Object round = new Object();
	private final CabinetFrame frame = new CabinetFrame();
	private final WinHistory history = new WinHistory();
	/**
	 * `laidHunt` is the hunt state the last layout was built for, so a change of `frame.hunt`
	 * triggers one relayout.
	 */
	private boolean compact, menuOpen, skipped, laidHunt;
	private List<Gate> menu = List.of();
	private List<Box> menuBoxes = List.of();
	private Box window = Box.EMPTY;
	/** level ms the player pressed spin at, NaN when no reel turns ahead of a round */
	private double preRollAt = Double.NaN;
	/**
	 * Each reel's top strip position; it is the idle window's stops and the start of a pre-roll,
	 * and it starts at 0 before any round.
	 */
	private final double[] tops = new double[5];
	private ReelHandoff.@Nullable Plan plan;
	private @Nullable SlotScript script;

	public SlotScreen(CasinoTableMenu menu, Inventory inventory, Component title) {
		super(menu, inventory, title);
	}

	@Override
	protected SlotView view(CompoundTag s) {
		// `byOrdinal` wraps with floorMod, so any stored int picks a machine.
		machine = Machine.byOrdinal(s.getIntOr("machine", 0));
		CabinetSync next = s.getCompound("sync").map(CabinetSync::fromTag).orElse(null);
		// A new `seq` resets the show; the same `seq` only swaps in the newer snapshot, such as
		// one with more picks, keeping `round`, `skipped` and the script. A missing sync keeps the
		// old one.
		if (next != null && (sync == null || next.seq() != sync.seq())) arrived(next);
		else if (next != null) sync = next;
		Gate showdown = sync == null ? null : Gate.on(SlotFlow.SHOWDOWN, "gui.burmaldaholic.slots.showdown", sync.round().showdown().points());
		String tier = s.getStringOr("lock_tier", "");
		return new SlotView(s.getBooleanOr("playable", true), s.getBooleanOr("locked", false), new String[] {tier},
				s.getBooleanOr("busy", false), s.getBooleanOr("auto", false), s.getLongOr("bet", 0), s.getIntOr("bet_index", 0),
				s.getIntOr("bet_count", 1), s.getLongOr("balance", 0), s.getLongOr("coin", 0), s.getBooleanOr("buy", false),
				s.getLongOr("buy_price", 0), s.getBooleanOr("auto_allowed", false), s.getBooleanOr("turbo_allowed", false),
				s.getBooleanOr("turbo", false), showdown);
	}

	/** A new round: its script, and the hand-over of reels already turning. */
	private void arrived(CabinetSync next) {
		sync = next;
		// A fresh identity for the new round; `history.settle` is handed this object on every
		// settled frame.
		round = new Object();
		skipped = false;
		script = SlotScript.of(next);
		plan = null;
		// Reels turning since the spin press sit `SPEED` ms-units behind their tops for each ms
		// elapsed, and the plan takes them from there.
		if (!Double.isNaN(preRollAt)) {
			double now = SpinClock.timeSource().levelMs(0);
			double[] at = new double[5], speeds = new double[5];
			for (int r = 0; r < 5; r++) {
				at[r] = tops[r] - ReelMotion.SPEED * (now - preRollAt);
				speeds[r] = ReelMotion.SPEED;
			}
			// Round time is level ms minus the start tick at 50 ms a tick; with start tick 100 and
			// now 5300, the plan starts at 300 ms.
			plan = ReelHandoff.plan(script, at, speeds, now - next.startTick() * 50.0);
		}
		// Cleared so `handOver` follows the plan rather than the free pre-roll.
		preRollAt = Double.NaN;
	}

	@Override
	protected Flow<SlotView> flow() {
		return compact ? SlotFlow.COMPACT : SlotFlow.INSTANCE;
	}

	@Override
	protected void refresh() {
		if (view == null || font == null) return;
		chrome.stepper.set(SlotFlow.betDown(view), SlotFlow.betUp(view), Texts.chips(view.bet()), null, null);
		// Reset on every refresh so a screen that widens again gets the full flow back.
		compact = false;
		super.refresh();
		var dock = chrome.dock();
		// Lays out twice when the full dock does not fit: the second pass uses the compact flow
		// with `more`.
		if (dock != null && SlotDock.collapse(chrome.grid(), dock)) {
			compact = true;
			super.refresh();
		}
	}

	@Override
	protected void layoutPlay(TableGrid grid, SlotView v, HitMap hits) {
		// Cells fit 8 across the play width and 3 down its height less 30 px; a 400×200 area gives
		// min(50, 56) = 50, a 250×150 window.
		int cell = Math.min(grid.play.w() / 8, (grid.play.h() - 30) / 3);
		window = Box.centredAt(grid.play.cx(), grid.play.cy() - 6, cell * 5, cell * 3);
		if (frame.hunt)
			for (int c = 0; c < 15; c++)
				hits.add(CHEST + c, cellBox(c / 3, c % 3), frame.chest[c] == Integer.MIN_VALUE);
	}

	@Override
	public void layoutOverlay(DockLayout.Dock dock, HitMap hits) {
		menu = view == null || !menuOpen ? List.of() : SlotFlow.secondary(view);
		int[] widths = new int[menu.size()];
		for (int i = 0; i < widths.length; i++) widths[i] = font.width(V2Draw.label(menu.get(i))) + 12;
		// Menu items stack off the `more` button when it exists, otherwise off the dock's primary
		// action.
		Box anchor = hits.box("action." + SlotFlow.MORE).orElse(dock.primary());
		menuBoxes = SlotDock.menu(chrome.grid(), anchor, widths);
		for (int i = 0; i < menu.size(); i++) hits.add(MENU + i, menuBoxes.get(i), menu.get(i).enabled());
	}

	@Override
	public boolean onTarget(String id, boolean enabled, Press press) {
		if (id.startsWith(CHEST)) {
			// A click on an open chest is still consumed, so it does not fall through to other
			// targets.
			if (enabled) pickChest(Integer.parseInt(id.substring(CHEST.length())));
			return true;
		}
		if (id.startsWith(MENU)) {
			Gate g = menu.get(Integer.parseInt(id.substring(MENU.length())));
			// The menu closes before its action runs, whether the action is taken or refused.
			menuOpen = false;
			if (g.enabled()) onGate(id, g);
			else chrome.refuse(g);
			chrome.relayout();
			return true;
		}
		return false;
	}

	@Override
	public void onGate(String id, Gate g) {
		switch (g.action()) {
			case SlotFlow.MORE -> {
				menuOpen = !menuOpen;
				chrome.relayout();
			}
			case SlotFlow.SPIN, SlotFlow.BUY -> {
				// the reels start at once; the round's script takes them over when it comes
				preRollAt = SpinClock.timeSource().levelMs(0);
				super.onGate(id, g);
			}
			case SlotFlow.SKIP -> {
				// Makes later frames sample settled and the win roll-up jump to its end.
				skipped = true;
				super.onGate(id, g);
			}
			default -> super.onGate(id, g);
		}
	}

	// ── StageHost ──

	@Override
	public void pickChest(int chestIdx) {
		CompoundTag args = new CompoundTag();
		args.putInt("cell", chestIdx);
		// The server decides whether the pick stands; the screen shows it once a newer snapshot
		// arrives.
		sendTracked("pick", args, "", 0L);
	}

	@Override
	public int[] meterCenter(int reelIndex) {
		// Row 2 is the bottom row, so the meter sits 6 px below each reel.
		Box b = cellBox(reelIndex, 2);
		return new int[] {b.cx(), b.bottom() + 6};
	}

	@Override
	public int[] winPanelCenter() {
		return new int[] {window.cx(), window.bottom() + 14};
	}

	@Override
	public int[] featurePanelCenter() {
		return new int[] {window.cx(), window.y() - 10};
	}

	@Override
	public void showError(Component message) {
		// A refused spin must stop the free pre-roll.
		preRollAt = Double.NaN;
		super.showError(message);
	}

	@Override
	public boolean serverPaced() {
		return true;
	}

	// ── drawing ──

	private Box cellBox(int reel, float row) {
		// Integer cell sizes; `row` may be fractional for scrolling symbols and is rounded to
		// whole pixels.
		int w = window.w() / 5, h = window.h() / 3;
		return new Box(window.x() + reel * w, window.y() + Math.round(row * h), w, h);
	}

	@Override
	protected void renderPlay(GuiGraphicsExtractor g, TableGrid grid, SlotView v, int mouseX, int mouseY, float partial) {
		V2Draw.fill(g, window.inset(-2), 0xFF1A1410);
		double now = SpinClock.timeSource().levelMs(partial);
		// With no round yet, the window shows the strips at the truncated tops.
		if (sync == null) {
			int[] stops = new int[5];
			for (int r = 0; r < 5; r++) stops[r] = (int) tops[r];
			int[] idle = machine.def().window(stops);
			for (int c = 0; c < 15; c++) symbol(g, c / 3, c % 3, idle[c], false);
			side(g, v);
			return;
		}
		double t = now - sync.startTick() * 50.0;
		// A pre-roll that no round answers within 2000 ms is dropped, and the sampled frame shows
		// again.
		if (!Double.isNaN(preRollAt) && now - preRollAt > 2000) preRollAt = Double.NaN;
		CabinetFrames.sample(sync, t, skipped ? CabinetFrames.Motion.SETTLED : CabinetFrames.Motion.FULL, frame);
		// Runs after sampling because it overwrites the reel cells the sample wrote.
		handOver(now, t);
		if (frame.hunt != laidHunt) {
			// the chests become targets while the hunt is on
			laidHunt = frame.hunt;
			chrome.relayout();
		}
		for (int r = 0; r < 5; r++) {
			// A fully grown egg draws the whole reel as wild.
			boolean wild = frame.eggGrow[r] >= 1f;
			for (int i = 0; i < frame.count[r]; i++) {
				float y = frame.y[r][i];
				// Symbols more than half a row outside the window, or nearly transparent, are not
				// drawn.
				if (y <= -0.5f || y >= 2.5f || frame.alpha[r][i] <= 0.05f) continue;
				symbol(g, r, y, wild ? MachineDef.WILD : frame.sym[r][i], frame.blur[r][i]);
			}
			// Once a reel has stopped, its stop on the current spin becomes the start of the next
			// pre-roll or idle window.
			if (!frame.blur[r][0]) tops[r] = sync.round().spins().get(frame.spin).stops()[r];
		}
		if (frame.hunt)
			for (int c = 0; c < 15; c++)
				prize(g, cellBox(c / 3, c % 3), frame.chest[c], "?");
		if (frame.hoard) {
			// A coin's prize shows only where its bit in `coinMask` is set; other cells draw
			// blank.
			for (int c = 0; c < 15; c++) prize(g, cellBox(c / 3, c % 3), (frame.coinMask >> c & 1) != 0 ? frame.coinValue[c] : Integer.MIN_VALUE, "");
			banner(g, featurePanelCenter(), V2Draw.tr("gui.burmaldaholic.slots.hoard", frame.pips));
		} else if (frame.hunt) {
			// Chests left is the hunt's length less the chests the frame shows open.
			int left = sync.round().hunt().length;
			for (int c : frame.chest) if (c != Integer.MIN_VALUE) left--;
			banner(g, featurePanelCenter(), V2Draw.tr("gui.burmaldaholic.slots.hunt", left));
		} else if (frame.wheelRise > 0) {
			banner(g, featurePanelCenter(), V2Draw.tr("gui.burmaldaholic.slots.wheel"));
		} else if (frame.spin > 0) {
			banner(g, featurePanelCenter(), V2Draw.tr("gui.burmaldaholic.slots.free", frame.spin, sync.round().freeSpins()));
		}
		if (frame.multAlpha > 0) V2Draw.centred(g, font, V2Draw.tr("gui.burmaldaholic.slots.tumble.mult", frame.multValue),
				new Box(window.right() + 4, window.y(), 40, 12), 1, 0xFFFF7A1A, true);
		if (frame.settled) {
			// Settles every settled frame with the same round object.
			history.settle(round, sync.totalChips(), sync.round().bet());
			// counts up from the gate; at once after a skip
			double u = skipped ? 1 : (t - sync.gateMs()) / RollUp.durationMs(sync.totalChips(), sync.round().bet(), 600, 3000);
			banner(g, winPanelCenter(), result(sync, RollUp.valueAt(sync.totalChips(), u)));
		}
		side(g, v);
	}

	/** Reels turning ahead of the round, and the ones its script took over on its first spin. */
	private void handOver(double now, double t) {
		if (!Double.isNaN(preRollAt)) {
			// While pre-rolling, every reel scrolls back from its top at `SPEED` and the plan is
			// not consulted.
			for (int r = 0; r < 5; r++) cells(r, tops[r] - ReelMotion.SPEED * (now - preRollAt));
			return;
		}
		// The hand-over only covers the first spin and is dropped after a skip.
		if (plan == null || script == null || frame.spin != 0 || skipped) return;
		SlotScript.Phase phase = script.phase(0);
		for (int r = 0; r < 5; r++) {
			var h = plan.active(r, t, phase.spinUpAt, phase.reels[r]);
			// A reel with an active hand-over is drawn from its own motion, timed from the phase's
			// spin-up.
			if (h != null) cells(r, h.top(t - phase.spinUpAt));
		}
	}

	private void cells(int r, double top) {
		// Slots sit at whole strip positions; top 12.3 gives first 12 and offsets -0.3, 0.7, 1.7
		// and so on.
		int first = (int) Math.floor(top);
		frame.count[r] = CabinetFrame.SLOTS;
		for (int k = 0; k < CabinetFrame.SLOTS; k++) {
			frame.y[r][k] = (float) (first + k - top);
			frame.sym[r][k] = machine.def().symbolAt(r, 0, first + k);
			frame.blur[r][k] = true;
			frame.alpha[r][k] = 1f;
		}
	}

	/** The open {@code more} menu over the dock. */
	@Override
	protected void renderOverlay(GuiGraphicsExtractor g, TableGrid grid, SlotView v, int mouseX, int mouseY, float partial) {
		// Bounded by both lists, which are rebuilt at different times.
		for (int i = 0; i < menu.size() && i < menuBoxes.size(); i++) {
			Box b = menuBoxes.get(i);
			V2Draw.fill(g, b, menu.get(i).enabled() ? 0xFF2A2A2A : 0xFF1A1A1A);
			V2Draw.centred(g, font, V2Draw.label(menu.get(i)), b, 1, menu.get(i).enabled() ? 0xFFFFFFFF : 0xFF808080, false);
		}
	}

	private static Component result(CabinetSync s, long shown) {
		// Up to a big win the amount stands alone; from big up, or at max win, the tier word
		// leads.
		if (s.totalChips() <= 0) return V2Draw.tr("gui.burmaldaholic.slots.no_win");
		if (!s.maxWin() && s.tier().compareTo(WinTier.BIG) < 0) return V2Draw.tr("gui.burmaldaholic.slots.win", Texts.chips(shown));
		Component word = s.maxWin() ? V2Draw.tr(SlotTiers.WORDS.maxWin()) : V2Draw.tr(SlotTiers.WORDS.key(s.tier()));
		return Component.empty().append(word).append(" ").append(Texts.chips(shown));
	}

	private void symbol(GuiGraphicsExtractor g, int reel, float row, int sym, boolean blur) {
		Box b = cellBox(reel, row);
		// A blurred symbol shows a dot; wilds are gold.
		Component label = blur ? Component.literal("·") : V2Draw.tr("gui.burmaldaholic.slots.symbol." + machine.id + "." + sym);
		V2Draw.centred(g, font, label, b, 1, sym == MachineDef.WILD ? 0xFFFFD640 : 0xFFFFFFFF, false);
	}

	/** A chest's or coin's prize over its cell: bets, a jackpot's name, or {@code closed} while unknown. */
	private void prize(GuiGraphicsExtractor g, Box b, int value, String closed) {
		// Negative values name jackpot tiers, -1 mini to -4 grand, deeper values clamped to grand;
		// positive ones are bets, so 3 at bet 25 shows 75.
		Component c = value == Integer.MIN_VALUE ? Component.literal(closed)
				: value < 0 ? V2Draw.tr("gui.burmaldaholic.slots.jackpot.tier." + JACKPOTS[Math.min(4, -value) - 1])
				: Texts.chips(value * (sync == null ? 1 : sync.round().bet()));
		V2Draw.fill(g, b.inset(2), 0xC0201408);
		V2Draw.centred(g, font, c, b, 1, 0xFFFFD640, false);
	}

	private static final String[] JACKPOTS = {"mini", "minor", "major", "grand"};

	private void banner(GuiGraphicsExtractor g, int[] at, Component text) {
		// Banners are 80 px wider than the window and 12 px tall.
		V2Draw.centred(g, font, text, Box.centredAt(at[0], at[1], window.w() + 80, 12), 1, 0xFFFFFFFF, true);
	}

	/** The mini paytable on the left, the last wins on the right. */
	private void side(GuiGraphicsExtractor g, SlotView v) {
		int y = window.y();
		// Paytable rows run down 12 px each in a 108 px column that ends 4 px left of the window.
		for (int sym : MiniPaytable.top(machine.def())) {
			V2Draw.left(g, font, Component.empty().append(V2Draw.tr("gui.burmaldaholic.slots.symbol." + machine.id + "." + sym))
					.append(" ").append(Texts.chips(MiniPaytable.pay(machine.def(), sym, v.bet()))),
					new Box(window.x() - 112, y, 108, 12), 0, 1, 0xFFE0D0A0, false);
			y += 12;
		}
		y = window.y();
		V2Draw.left(g, font, V2Draw.tr("gui.burmaldaholic.slots.last_wins"), new Box(window.right() + 8, y + 14, 88, 12), 0, 1, 0xFFA0A0A0, false);
		// The list starts under a header 14 px below the window top; returned wins are grey, the
		// rest green.
		for (int i = 0; i < history.size(); i++)
			V2Draw.left(g, font, Texts.chips(history.get(i).amount()), new Box(window.right() + 8, y + 26 + 12 * i, 88, 12), 0, 1,
					history.get(i).returned() ? 0xFFA0A0A0 : 0xFF80FF80, false);
	}
}
