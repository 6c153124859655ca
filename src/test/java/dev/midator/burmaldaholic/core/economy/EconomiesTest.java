/*
 * Starts a session on a temporary world and moves chips through the shared Economy. It then starts
 * a second session on the same directory to check that the balance was kept.
 */
package dev.midator.burmaldaholic.core.economy;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A chip balance is credited, debited, refused when short, and kept across a restart on the same world. */
class EconomiesTest {
    private static final Economy.Transaction TX = new Economy.Transaction("core", "test", Economy.Transaction.Kind.OTHER);

    @Test
    void balanceMovesAndSurvivesRestart(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economy chips = Economies.get();
        // deposit returns the new balance, 0 + 100 = 100.
        assertEquals(100L, chips.deposit(s.player(), 100, TX));
        assertTrue(chips.tryWithdraw(s.player(), 30, TX));
        // After taking 30, only 70 remain, so 71 is refused and the balance stays at 70.
        assertFalse(chips.tryWithdraw(s.player(), 71, TX));
        assertEquals(70L, chips.balance(s.player()));
        s.lines("quit");

        // The same directory is reopened, so the 70 must come from saved state.
        Session again = Session.start(dir);
        assertEquals(70L, Economies.get().balance(again.player()));
        again.quit();
    }
}
