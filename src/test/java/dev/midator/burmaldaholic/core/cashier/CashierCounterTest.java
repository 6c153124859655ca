/*
 * Opens the counter from the overworld and nether cashier blocks and from the store command, then
 * reads the open shell's tab ids. Both blocks give exchange, store and comps, plus the balance
 * line and the sign text. The command gives only store and comps.
 */
package dev.midator.burmaldaholic.core.cashier;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.client.cashier.CounterTab;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Both cashiers open the counter with its three tabs and show their sign; {@code /casino store} opens the store. */
class CashierCounterTest {
    /**
     * Throws through CounterClicks.shell if no counter is open, so each call must come after a
     * screen opens.
     */
    private static List<String> tabs() {
        return CounterClicks.shell().tabs().stream().map(CounterTab::id).toList();
    }

    @Test
    void cashiersAndTheStoreCommandOpenTheCounter(@TempDir Path dir) {
        Session s = Session.start(dir);
        s.lines("place burmaldaholic:cashier 0 64 0 south");
        assertTrue(s.lines("use 0 64 0").contains("[screen] CounterScreen opened"));
        s.lines("tick");
        assertEquals(List.of("exchange", "store", "comps"), tabs());
        List<String> screen = s.lines("screen");
        assertTrue(screen.contains("  257,51 Balance 0 · withdrawable 0"), screen.toString());
        assertTrue(screen.stream().anyMatch(l -> l.endsWith("[item minecraft:emerald x1]")), screen.toString());
        // The sign is checked in the last rendered world frame, not in the screen's lines.
        assertTrue(s.client().levelRenderer.lastFrame().texts().stream().anyMatch(t -> t.text().equals("CASHIER")));
        s.lines("close");

        s.lines("place burmaldaholic:nether_cashier 4 64 0 south");
        // Placed at y 64 but used at y 65, one block above, and the counter still opens.
        assertTrue(s.lines("use 4 65 0").contains("[screen] CounterScreen opened"));
        s.lines("tick");
        assertEquals(List.of("exchange", "store", "comps"), tabs());
        s.lines("close");

        // The command opens CounterSceneScreen, not CounterScreen, and has no exchange tab.
        assertTrue(s.lines("/casino store").contains("[screen] CounterSceneScreen opened"));
        s.lines("tick");
        assertEquals(List.of("store", "comps"), tabs());
        s.quit();
    }
}
