package dev.midator.burmaldaholic.games.slots;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.ui.v2.ClickGuard;
import dev.midator.burmaldaholic.games.slots.cabinet.CabinetSync;
import dev.midator.burmaldaholic.games.slots.v2.logic.Machine;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Through the launcher's path: a spin on each machine lands, shows its result, and the balance matches it. */
class SlotsLauncherTest {
	private static final Economy.Transaction TX = new Economy.Transaction("test", "seed", Economy.Transaction.Kind.OTHER);

	/** Clicks the on-screen text that starts with {@code label}. */
	static List<String> click(Session s, String label) {
		for (String line : s.lines("screen")) {
			String t = line.trim();
			int sp = t.indexOf(' ');
			if (sp > 0 && t.substring(sp + 1).startsWith(label) && t.indexOf(',') < sp) {
				String[] xy = t.substring(0, sp).split(",");
				return s.lines("click " + (Integer.parseInt(xy[0]) + 4) + " " + (Integer.parseInt(xy[1]) + 3));
			}
		}
		throw new AssertionError("no " + label + " on screen");
	}

	static String screen(Session s) {
		return String.join("\n", s.lines("screen"));
	}

	@Test
	void aSpinOnEachMachineLandsAndPays(@TempDir Path dir) {
		ClickGuard.settleMs = 0;
		Session s = Session.start(dir);
		int x = -4;
		for (Machine m : Machine.values())
			s.lines("place burmaldaholic:" + m.blockName() + " " + (x + 4 * m.ordinal()) + " 64 0 south");
		// too small a balance: the spin is refused with its reason
		s.lines("use -4 64 0");
		click(s, "Spin");
		assertTrue(screen(s).contains("Not enough"));
		s.lines("close");
		Economies.get().deposit(s.player(), 10_000, TX);
		for (Machine m : Machine.values()) {
			s.lines("use " + x + " 64 0");
			String first = screen(s);
			assertTrue(first.contains("SlotScreen"), first);
			long before = Economies.get().balance(s.player());
			click(s, "Spin");
			s.lines("tick 2");
			var be = (SlotMachineBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(x, 64, 0));
			CabinetSync sync = be.cabinetSync();
			assertNotNull(sync);
			String shown = "";
			for (int i = 0; i < 200 && !(shown.contains("Win ") || shown.contains("No win")); i++) {
				s.lines("tick 20");
				shown = screen(s);
			}
			assertTrue(shown.contains(sync.totalChips() > 0 ? "Win " : "No win"), shown);
			assertEquals(before - sync.round().bet() + sync.totalChips(), Economies.get().balance(s.player()));
			s.lines("close");
			x += 4;
		}
		s.quit();
	}
}
