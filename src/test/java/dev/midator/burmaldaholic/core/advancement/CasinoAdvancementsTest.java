/*
 * Grants casino advancements to an online player and, by UUID, to one who is offline, queued until
 * the next join. With the world's casino mode off, nothing is granted.
 */
package dev.midator.burmaldaholic.core.advancement;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.data.CasinoWorldData;
import java.nio.file.Path;
import java.util.UUID;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** Grants find their advancement online and, queued, on the next join; casino mode off grants nothing. */
class CasinoAdvancementsTest {
    @Test
    void grantsOnlineAndOfflineAndOnlyInCasinoMode(@TempDir Path dir) {
        Session s = Session.start(dir);
        var player = s.player();
        var server = s.server();
        // With the world data's casino-mode flag off, grant returns false and records nothing.
        CasinoWorldData.get(server).casinoMode = false;
        assertFalse(CasinoAdvancements.grant(player, "first_bet"));
        assertFalse(CasinoAdvancements.has(player, "first_bet"));
        CasinoWorldData.get(server).casinoMode = true;
        assertTrue(s.lines("/casino").size() > 0);
        assertTrue(CasinoAdvancements.grant(player, "first_bet"));
        // Granting first_bet also leaves the root advancement earned.
        assertTrue(CasinoAdvancements.has(player, "first_bet") && CasinoAdvancements.has(player, "root"));

        // Guest joins once so a UUID exists. The session then quits, and the grant is made after a
        // restart while Guest is offline.
        s.lines("player Guest");
        UUID guest = server.getPlayerList().getPlayerByName("Guest").getUUID();
        s.lines("quit");
        Session again = Session.start(dir);
        CasinoAdvancements.grant(again.server(), guest, "beginners_luck");
        assertTrue(String.join("\n", again.lines("player Guest")).contains("Guest has made the advancement"));
        assertTrue(CasinoAdvancements.has(again.server().getPlayerList().getPlayerByName("Guest"), "beginners_luck"));
    }
}
