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
        assertTrue(Session.entryPointsRun().containsAll(List.of(
                "main dev.midator.burmaldaholic.Burmaldaholic", "client dev.midator.burmaldaholic.client.BurmaldaholicClient")));
        List<String> out = s.lines("/casino");
        assertTrue(out.get(0).startsWith("[chat] /casino"), out.toString());
        assertTrue(s.lines("/casino nosuch").get(0).startsWith("[chat] Incorrect argument for command"));
        assertEquals(List.of("[tick] 20 (server tick 20)"), s.lines("tick 20"));
        assertEquals(List.of("[screen] none"), s.lines("screen"));
        assertEquals(List.of("[inv] Player"), s.lines("inv"));
        assertTrue(s.lines("quit").contains("[launcher] saved and quit"));
    }
}
