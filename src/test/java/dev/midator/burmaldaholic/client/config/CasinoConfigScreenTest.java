package dev.midator.burmaldaholic.client.config;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import dev.midator.burmaldaholic.core.config.CasinoConfig;
import java.nio.file.Files;
import java.nio.file.Path;
import net.fabricmc.loader.api.FabricLoader;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Mod Menu's entry opens the config screen; a nested number typed there is saved, one past its range held at its end. */
class CasinoConfigScreenTest {
    @Test
    void savesTypedValues(@TempDir Path dir) throws Exception {
        Session s = Session.start(dir);
        // The config command opens the same screen that Mod Menu's entry opens.
        assertTrue(s.lines("config").contains("[screen] CasinoConfigScreen opened"));
        s.lines("tick 20");
        try {
            // Clicks are screen coordinates, so a layout change moves every target below.
            s.lines("click 130 104");             // the vip section
            s.lines("click 410 200");             // maxBet.bronze's number
            s.lines("type 50000");
            s.lines("click 130 164");             // the core worldgen section, not the module's
            // This confirms the worldgen section is the one showing before its field at 410, 80 is
            // clicked.
            assertTrue(s.lines("screen").contains("  230,78 locateCooldownSeconds"));
            s.lines("click 410 80");
            s.lines("type 99999");                // over 3600
            s.lines("click 430 286");             // Save
            JsonObject file = JsonParser.parseString(Files.readString(FabricLoader.getInstance().getConfigDir()
                    .resolve("burmaldaholic.json"))).getAsJsonObject();
            // 50000 lies inside the range and is saved as typed.
            assertEquals(50000, file.getAsJsonObject("vip").getAsJsonObject("maxBet").get("bronze").getAsLong());
            // 99999 is above the 3600 end, so the saved value is held at 3600.
            assertEquals(3600, file.getAsJsonObject("worldgen").get("locateCooldownSeconds").getAsInt());
        } finally {                               // the defaults back for the other tests
            CasinoConfig.vip().maxBet.bronze = 1_000;
            CasinoConfig.worldgen().locateCooldownSeconds = 30;
            CasinoConfig.save();
        }
    }
}
