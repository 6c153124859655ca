package dev.midator.burmaldaholic.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A casino placed through the launcher: indexed with its box, found by {@code /casino locate}, the search on cooldown. */
class WorldgenTest {

    @Test
    void placedCasinoIsIndexedAndFound(@TempDir Path dir) {
        Session s = Session.start(dir);
        assertTrue(s.lines("/place structure burmaldaholic:casino_tudor 96 64 -96").getFirst().startsWith("[chat] Generated"));
        CasinoRecord casino = CasinoIndex.get(s.server()).casinos().iterator().next();
        assertEquals(CasinoKind.CASINO, casino.kind());
        assertEquals("casino/tudor/entrance", casino.layoutId());
        var b = casino.box();
        assertNotNull(CasinoIndex.get(s.server()).recordAt("minecraft:overworld", new BlockPos(b.centerX(), b.minY() + 3, b.centerZ())));

        s.lines("/tp 0 64 100");
        assertTrue(String.join("\n", s.lines("/casino locate")).contains("blocks north-east"));
        s.lines("player Guest 0");
        s.lines("/casino locate");
        assertTrue(String.join("\n", s.lines("/casino locate")).contains("search again"));
        s.quit();
    }
}
