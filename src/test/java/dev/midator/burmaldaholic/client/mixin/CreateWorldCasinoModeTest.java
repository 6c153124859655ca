package dev.midator.burmaldaholic.client.mixin;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A world created with the create-world screen's casino-mode switch off has its casino closed, also when opened again. */
class CreateWorldCasinoModeTest {
    @Test
    void switchedOffStaysClosed(@TempDir Path dir) {
        Session s = Session.createWorld(dir);
        assertTrue(s.lines("screen").contains("  249,54 Casino Mode: ON"));
        // The switch starts ON, as checked above, so one click turns it off.
        s.lines("click 320 54");                  // casino mode off
        s.lines("click 320 340");                 // Create New World
        s.lines("place burmaldaholic:blackjack_table 0 64 0");
        assertTrue(s.lines("use 0 64 0").contains("[overlay] The casino is closed in this world"));
        s.lines("quit");
        // A fresh session on the same directory reopens the world, so the setting must have been
        // stored with it.
        assertTrue(Session.start(dir).lines("/casino locate").contains("[chat] Turn casino mode on to search for casinos."));
    }
}
