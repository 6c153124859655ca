/*
 * Sets a player's comp points with the casino command, then reads them back from the player's
 * comps attachment, found by its id. Five whole points are stored as 5,000 milli. A negative value
 * is refused by the command argument's lower bound, and the stored value is left as it was.
 */
package dev.midator.burmaldaholic.comps;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.Burmaldaholic;
import dev.midator.burmaldaholic.comps.logic.CompsRules;

import java.nio.file.Path;
import java.util.List;

import net.fabricmc.fabric.api.attachment.v1.AttachmentRegistry;
import net.fabricmc.fabric.api.attachment.v1.AttachmentType;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** An operator sets a player's comp points through the launcher's command line. */
class CompsPointsCommandTest {
    @Test
    @SuppressWarnings("unchecked")
    void setsPointsAndRefusesNegative(@TempDir Path dir) {
        Session s = Session.start(dir);
        assertEquals(List.of("[chat] Comp points: 5"), s.lines("/casino comps points Player 5"));
        // The registry lookup returns an untyped attachment type, so it is cast to the State type
        // to read pointsMilli.
        var type = (AttachmentType<CompsRules.State>) AttachmentRegistry.get(Burmaldaholic.id("comps"));
        assertEquals(5000L, s.player().getAttached(type).pointsMilli());

        List<String> refused = s.lines("/casino comps points Player -1");
        // The refusal text is the long argument's own minimum message, printed before any comps
        // code runs.
        assertTrue(refused.get(0).contains("Long must not be less than 0"), refused.toString());
        assertEquals(5000L, s.player().getAttached(type).pointsMilli());
        s.quit();
    }
}
