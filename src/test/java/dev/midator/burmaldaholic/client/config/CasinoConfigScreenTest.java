package dev.midator.burmaldaholic.client.config;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Mod Menu's entry opens the config screen; a switch flipped there is saved to the config file. */
class CasinoConfigScreenTest {
    @Test
    void savesAnEditedValue(@TempDir Path dir) throws Exception {
        Session s = Session.start(dir);
        assertTrue(s.lines("config").contains("[screen] CasinoConfigScreen opened"));
        s.lines("tick 20");
        s.lines("click 130 128");                 // the blackjack section
        assertTrue(s.lines("screen").contains("  400,90 true"));
        s.lines("click 460 90");                  // insurance off
        s.lines("click 430 286");                 // Save
        Path file = FabricLoader.getInstance().getConfigDir().resolve("burmaldaholic.json");
        assertFalse(insurance(file));
        s.lines("click 460 90");                  // and back on for the other tests
        s.lines("click 430 286");
        assertTrue(insurance(file));
    }

    private static boolean insurance(Path file) throws Exception {
        return JsonParser.parseString(Files.readString(file)).getAsJsonObject()
                .getAsJsonObject("blackjack").get("insurance").getAsBoolean();
    }
}
