/*
 * Plays the slot machines the way a player would, through a Session that takes text commands
 * (place, use, click, tick, close) and returns the lines it printed. The helpers read the screen
 * lines as a position followed by a label, click a label by its position, and tick until a round
 * shows its result. A static listener collects every resolved play. Each test compares the balance
 * and that list against the round held by the machine's CabinetSync. Each test gets a fresh
 * session in its own temporary directory.
 */
package dev.midator.burmaldaholic.games.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.events.CasinoEvents;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.ClickGuard;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The slots through the launcher's path, as a player plays them. */
class SlotsLauncherTest {
	/**
	 * Used only as the reason for test deposits, so that the players have chips to bet.
	 */
	private static final Economy.Transaction TX = new Economy.Transaction("test", "seed", Economy.Transaction.Kind.OTHER);
	/**
	 * This list is static and is filled for the whole test run, so it is never cleared between
	 * tests; a test records its size before a spin and reads only the entries added after that.
	 */
	private static final List<CasinoEvents.PlayResult> PLAYS = new ArrayList<>();

	static {
		// The listener is registered once, when the class loads, so each resolved play is added to
		// the list exactly once.
		CasinoEvents.PLAY_RESOLVED.register((p, r) -> PLAYS.add(r));
	}

	@TempDir
	Path dir;
	Session s;
	/** what the world's renderers wrote while rounds settled */
	final StringBuilder world = new StringBuilder();

	@BeforeEach
	void start() {
		ClickGuard.settleMs = 0;
		s = Session.start(dir);
	}

	private String screen() {
		return String.join("\n", s.lines("screen"));
	}

	/** Clicks the on-screen text that starts with {@code label}, opening the {@code More} menu when it hides there. */
	private List<String> click(String label) {
		// On the first pass the label is looked for on the current screen; if it is not there,
		// "More" is clicked and the screen is searched again. After the second pass the method
		// gives up.
		for (int pass = 0; pass < 2; pass++) {
			for (String line : s.lines("screen")) {
				String t = line.trim();
				int sp = t.indexOf(' ');
				// A clickable line reads "x,y label", with the comma before the first space. For
				// example, "120,40 Spin 1" matches the label "Spin".
				if (sp > 0 && t.indexOf(',') > 0 && t.indexOf(',') < sp && t.substring(sp + 1).startsWith(label)) {
					String[] xy = t.substring(0, sp).split(",");
					// The click goes 4 right and 3 down from the printed position, so "120,40" is
					// clicked at 124 43.
					return s.lines("click " + (Integer.parseInt(xy[0]) + 4) + " " + (Integer.parseInt(xy[1]) + 3));
				}
			}
			if (pass == 0) click("More");
		}
		throw new AssertionError("no " + label + " on " + screen());
	}

	private SlotMachineBlockEntity machine(int x) {
		// Every machine in these tests stands at y 64, z 0, so x alone picks the machine.
		return (SlotMachineBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(x, 64, 0));
	}

	/** Ticks until the screen shows the round's result; the screen seen on the way is returned too. */
	private String settle() {
		StringBuilder seen = new StringBuilder();
		// At most 300 passes of 10 ticks each, 3000 ticks in all, before the test fails.
		for (int i = 0; i < 300; i++) {
			s.lines("tick 10");
			String shown = screen();
			seen.append(shown);
			// Each pass also keeps the text that the client's world renderer drew; the
			// bought-feature test looks there for the win amount.
			s.client().levelRenderer.lastFrame().texts().forEach(t -> world.append(t.text()).append('\n'));
			// A round counts as settled only when a win or "No win" is shown and the Spin button
			// is back at the same time.
			if ((shown.contains(" Win ") || shown.contains("Win ") || shown.contains("No win")) && shown.contains("Spin ")) return seen.toString();
		}
		throw new AssertionError("the round never settled");
	}

	@Test
	void aSpinOnEachMachineLandsAndPays() {
		// The machines are placed 4 blocks apart starting at x -4, so ordinal 0 is at -4, ordinal
		// 1 at 0 and ordinal 2 at 4.
		for (Machine m : Machine.values())
			s.lines("place burmaldaholic:" + m.blockName() + " " + (-4 + 4 * m.ordinal()) + " 64 0 south");
		// too small a balance: the spin is refused with its reason
		s.lines("use -4 64 0");
		click("Spin");
		assertTrue(screen().contains("Not enough"));
		s.lines("close");
		Economies.get().deposit(s.player(), 10_000, TX);
		for (Machine m : Machine.values()) {
			int x = -4 + 4 * m.ordinal();
			s.lines("use " + x + " 64 0");
			long before = Economies.get().balance(s.player());
			int plays = PLAYS.size();
			click("Spin");
			// The cabinet's round exists as soon as Spin is clicked, before the reels settle.
			CabinetSync sync = machine(x).cabinetSync();
			assertNotNull(sync);
			String shown = settle();
			assertTrue(shown.contains(sync.totalChips() > 0 ? "Win " : "No win"), shown);
			// The balance moves by the payout minus the stake. With a bet of 1 and a payout of 0,
			// it ends 1 below where it started.
			assertEquals(before - sync.round().bet() + sync.totalChips(), Economies.get().balance(s.player()));
			assertEquals(plays + 1, PLAYS.size());
			// The one new play result reports the same net as the cabinet, payout minus bet.
			assertEquals(sync.totalChips() - sync.round().bet(), PLAYS.get(plays).net());
			s.lines("close");
		}
		s.quit();
	}

	@Test
	void theWinCountsUp() {
		Economies.get().deposit(s.player(), 100_000, TX);
		s.lines("place burmaldaholic:slot_machine_copper 0 64 0 south");
		s.lines("use 0 64 0");
		for (int spin = 0; spin < 200; spin++) {
			click("Spin");
			String shown = "";
			// Ticking one at a time catches the first frame that shows a win, before the amount
			// has finished counting up.
			for (int i = 0; i < 600 && !shown.contains("Win ") && !shown.contains("No win"); i++) {
				s.lines("tick 1");
				shown = screen();
			}
			String win = "Win " + Texts.chips(machine(0).cabinetSync().totalChips()).getString();
			if (shown.contains("Win ")) {
				// That first frame must not show the final amount yet; 60 ticks later it must. A
				// spin that loses is settled, and the loop spins again, up to 200 times.
				assertTrue(!shown.contains(win), shown);
				s.lines("tick 60");
				assertTrue(screen().contains(win), screen());
				s.quit();
				return;
			}
			settle();
		}
		throw new AssertionError("no win");
	}

	@Test
	void theDockStepsTheBetAndRunsTurboAutoplaySkipAndTheLock() {
		Economies.get().deposit(s.player(), 100_000, TX);
		s.lines("place burmaldaholic:slot_machine_copper 0 64 0 south");
		s.lines("use 0 64 0");
		click("+");
		click("+");
		// Two steps up from the starting bet show Spin 5. The minus label used below is the
		// Unicode minus sign, not a hyphen.
		assertTrue(screen().contains("Spin 5"));
		for (int i = 0; i < 3; i++) click("−");
		assertTrue(screen().contains("Spin 1"));
		click("Turbo");
		// Turbo is only a toggle: no round is started, so the cabinet has no sync yet.
		assertTrue(machine(0).cabinetSync() == null && screen().contains("Turbo: on"));
		click("Autoplay");
		s.lines("tick 60");
		assertTrue(screen().contains("Stop autoplay"));
		click("Stop autoplay");
		settle();
		int seq = machine(0).cabinetSync().seq();
		s.lines("tick 100");
		// After autoplay is stopped and the last round has settled, the sequence number stays the
		// same for 100 ticks, so no further spin was started.
		assertEquals(seq, machine(0).cabinetSync().seq());
		click("Spin");
		s.lines("tick 2");
		// Skip, clicked 2 ticks into a spin, brings the Spin 1 button straight back.
		click("Skip");
		assertTrue(screen().contains("Spin 1"));
		s.lines("close");
		// The config is shared by every session in the run, so the lock is set back to 0 once the
		// test has seen it.
		SlotsModule.CONFIG.get().vipCopper = 1;
		s.lines("use 0 64 0");
		assertTrue(screen().contains("Locked"));
		SlotsModule.CONFIG.get().vipCopper = 0;
		s.quit();
	}

	@Test
	void aBoughtFeaturePlaysToItsEndOnScreenAndCabinet() {
		Economies.get().deposit(s.player(), 100_000, TX);
		s.lines("place burmaldaholic:slot_machine_netherite 0 64 0 south");
		s.lines("use 0 64 0");
		long before = Economies.get().balance(s.player());
		// Buying a feature starts a round that has at least 4 free spins.
		click("Buy");
		CabinetSync sync = machine(0).cabinetSync();
		assertTrue(sync.round().freeSpins() >= 4);
		String seen = settle();
		assertTrue(seen.contains("Free spin " + sync.round().freeSpins() + " of"), seen);
		// Buying costs 9 times the bet. With a bet of 10 and a payout of 0, the balance drops by
		// 90.
		assertEquals(before - 9 * sync.round().bet() + sync.totalChips(), Economies.get().balance(s.player()));
		if (sync.totalChips() > 0) assertTrue(seen.contains("Last wins"));
		// the pools took their share; the showdown entry reports the round's points
		assertTrue(SlotJackpots.get(s.server()).get(Machine.END, 1).pool() >= Machine.END.def().jackpotSeeds()[0]);
		assertTrue(String.join("\n", click("Showdown")).contains("Showdown: " + sync.round().showdown().points() + " points"));
		// the client's cabinet holds the same round, and shows its tier word to the world while it plays
		var client = (SlotMachineBlockEntity) s.client().level.getBlockEntity(new BlockPos(0, 64, 0));
		// The client's copy of the block entity carries the same round sequence number as the
		// server's.
		assertEquals(sync.seq(), client.cabinetSync().seq());
		if (sync.totalChips() > 0) assertTrue(world.toString().contains(Texts.chips(sync.totalChips()).getString()), world.toString());
		s.quit();
	}

	@Test
	void chestsArePickedOnTheScreen() {
		Economies.get().deposit(s.player(), 100_000, TX);
		s.lines("place burmaldaholic:slot_machine_copper 0 64 0 south");
		s.lines("use 0 64 0");
		s.lines("screen");
		CabinetSync sync;
		// The test spins, and skips any round that has no chest hunt, until a round with one comes
		// up.
		do {
			click("Spin");
			sync = machine(0).cabinetSync();
			if (sync.round().hunt().length == 0) click("Skip");
		} while (sync.round().hunt().length == 0);
		String shown = "";
		for (int i = 0; i < 100 && !shown.contains("Pick a chest"); i++) {
			s.lines("tick 2");
			shown = screen();
		}
		assertTrue(shown.contains("Pick a chest: " + sync.round().hunt().length + " left"), shown);
		// A chest shows as "?"; picking one records exactly one pick on the cabinet.
		click("?");
		assertEquals(1, machine(0).cabinetSync().picks().length);
		settle();
		s.quit();
	}
}
