package dev.midator.burmaldaholic.worldgen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.blackjack.BlackjackTableBlockEntity;
import dev.midator.burmaldaholic.worldgen.logic.CasinoKind;
import dev.midator.burmaldaholic.worldgen.logic.CasinoRecord;
import dev.midator.burmaldaholic.worldgen.npc.HouseDealer;
import dev.midator.burmaldaholic.worldgen.npc.HouseDealers;

import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.AABB;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/**
 * A casino placed through the launcher: indexed with its box, a house dealer bound to each house table, found by
 * {@code /casino locate}, the search on cooldown, its tables kept by the house while a player's own table in it is not.
 */
class WorldgenTest {

    @Test
    void placedCasinoIsIndexedAndFound(@TempDir Path dir) {
        Session s = Session.start(dir);
        assertTrue(s.lines("/place structure burmaldaholic:casino_tudor 96 64 -96").getFirst().startsWith("[chat] Generated"));
        // The index holds this one casino only.
        CasinoRecord casino = CasinoIndex.get(s.server()).casinos().iterator().next();
        assertEquals(CasinoKind.CASINO, casino.kind());
        assertEquals("casino/tudor/entrance", casino.layoutId());
        var b = casino.box();
        // A point three blocks above the box floor at its centre lies inside the casino.
        assertNotNull(CasinoIndex.get(s.server()).recordAt("minecraft:overworld", new BlockPos(b.centerX(), b.minY() + 3, b.centerZ())));

        // One house dealer per house table, bound to it; using the dealer opens its table.
        s.lines("tick 2");
        var level = s.server().overworld();
        List<BlockPos> tables = HouseDealers.houseTables(level, casino);
        // The box's maxima are inclusive block coordinates, so +1 takes in the last block.
        var dealers = level.getEntitiesOfClass(HouseDealer.class, new AABB(b.minX(), b.minY(), b.minZ(), b.maxX() + 1, b.maxY() + 1, b.maxZ() + 1),
                d -> d.entityTags().contains(CasinoNpcs.ROLE_TAG + "house_dealer"));
        assertFalse(tables.isEmpty());
        // Set equality means each table has a dealer and each dealer belongs to a table; it does
        // not count duplicates.
        assertEquals(Set.copyOf(tables), dealers.stream().map(HouseDealer::table).collect(Collectors.toSet()));
        // a house table of the casino seats one bot more than a table a player puts down
        assertTrue(tables.stream().map(level::getBlockEntity).anyMatch(be -> be instanceof BlackjackTableBlockEntity bj
                && bj.tableBots() != null && bj.tableBots().settings().seats() == 3));
        assertTrue(s.lines("use entity " + dealers.getFirst().getId()).stream().anyMatch(l -> l.matches("\\[screen] \\w+Screen opened")));
        s.lines("close");

        s.lines("/tp 0 64 100");
        // From z = 100 the casino at x = 96, z = −96 lies north and east.
        assertTrue(String.join("\n", s.lines("/casino locate")).contains("blocks north-east"));
        s.lines("player Guest 0");
        // Guest's first search starts his cooldown, so the second must wait.
        s.lines("/casino locate");
        assertTrue(String.join("\n", s.lines("/casino locate")).contains("search again"));

        // A house table stands against a non-operator; a table that player places in the casino is theirs to break.
        BlockPos house = tables.getFirst();
        assertTrue(HouseGames.isHouseTable(level, house, level.getBlockEntity(house)));
        // A non-operator's attack does not break a house table.
        assertTrue(String.join("\n", s.lines("attack " + at(house))).contains("stands"));
        BlockPos mine = null;
        // Steps by two blocks at floor + 3 until a placement succeeds.
        for (int x = b.minX(); mine == null && x <= b.maxX(); x += 2)
            for (int z = b.minZ(); mine == null && z <= b.maxZ(); z += 2)
                if (s.lines("place burmaldaholic:blackjack_table " + at(new BlockPos(x, b.minY() + 3, z))).getFirst().contains("[place] burmaldaholic"))
                    mine = new BlockPos(x, b.minY() + 3, z);
        assertNotNull(mine);
        assertFalse(HouseGames.isHouseTable(level, mine, level.getBlockEntity(mine)));
        // The bots' settings exist only after a tick.
        s.lines("tick 1");
        assertEquals(2, ((BlackjackTableBlockEntity) level.getBlockEntity(mine)).tableBots().settings().seats());
        assertTrue(String.join("\n", s.lines("attack " + at(mine))).contains("broke"));
        s.quit();
    }

    private static String at(BlockPos p) {
        return p.getX() + " " + p.getY() + " " + p.getZ();
    }
}
