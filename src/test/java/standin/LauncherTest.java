package standin;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The launcher starts the mod from fabric.mod.json and a typed line reaches the mod's /casino tree. */
class LauncherTest {
    @Test
    void startsTheModAndAnswersCasino(@TempDir Path dir) {
        Session s = Session.start(dir);
        // Both the main and the client entry point ran.
        assertTrue(Session.entryPointsRun().containsAll(List.of(
                "main dev.midator.burmaldaholic.Burmaldaholic", "client dev.midator.burmaldaholic.client.BurmaldaholicClient")));
        List<String> out = s.lines("/casino");
        assertTrue(out.get(0).startsWith("[chat] /casino"), out.toString());
        // An unknown subcommand is rejected by the command parser.
        assertTrue(s.lines("/casino nosuch").get(0).startsWith("[chat] Incorrect argument for command"));
        // Reports the ticks run and the server's total.
        assertEquals(List.of("[tick] 20 (server tick 20)"), s.lines("tick 20"));
        assertEquals(List.of("[screen] none"), s.lines("screen"));
        assertEquals(List.of("[inv] Player"), s.lines("inv"));
        assertTrue(s.lines("quit").contains("[launcher] saved and quit"));
    }

    /** A sneaking use unfolds a generated casino's compact table, look reads its felt, and a second player is no host. */
    @Test
    void sneakUnfoldsACasinoTableAndOnlyTheFirstPlayerHosts(@TempDir Path dir) {
        Session s = Session.start(dir);
        s.lines("/place structure burmaldaholic:casino_tudor 100 64 100");
        // Standing just outside the casino, by one of its compact tables.
        s.lines("/tp 92 63 88");
        s.lines("sneak");
        // Only a sneaking use unfolds the table.
        assertTrue(s.lines("use 90 63 85").contains("[overlay] The table unfolds"));
        s.lines("tick 1");
        // The felt's text is read once the table has unfolded a tick later.
        assertTrue(s.lines("look").stream().anyMatch(l -> l.endsWith("BLACKJACK PAYS 3 TO 2")));
        s.lines("player Bob 0");
        // Bob's first search starts his cooldown; the second is refused.
        s.lines("/casino locate");
        assertTrue(s.lines("/casino locate").get(0).contains("search again"));
        s.quit();
    }
}
