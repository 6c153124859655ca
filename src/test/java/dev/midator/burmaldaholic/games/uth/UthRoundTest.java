package dev.midator.burmaldaholic.games.uth;

import static dev.midator.burmaldaholic.games.poker.Lines.click;
import static dev.midator.burmaldaholic.games.poker.Lines.screen;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.games.poker.Rigged;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A UTH round through the launcher's lines: the ante's limit, ante and trips drafted, the deal, the decisions, the pay. */
class UthRoundTest {
    @Test
    void aRoundWithAnteAndTripsPaysByTheTables(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 10_000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("place burmaldaholic:uth_table 0 64 0");
        var be = (UthTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // my ace-nine of hearts, the dealer's twos, a board that makes me a flush
        be.table().random(new Rigged("Ah 9h 2s 2d Kh 5h 7c Qd 3h"));
        s.lines("use 0 64 0");
        click(s, "Sit down");
        // an ante above the limit: the chips stop at 1 000 (6 000 at risk) and say why
        for (int i = 0; i < 3; i++) click(s, "500");
        assertTrue(screen(s).contains("The ante can be 1 000 at most: a hand may risk 6 000"), screen(s));
        assertTrue(screen(s).contains("Deal (2 000)"), screen(s));
        // and the table refuses one sent past it
        CompoundTag over = new CompoundTag();
        over.putLong("ante", 1001);
        be.handle(s.player(), "bet", over);
        s.lines("tick 2");
        assertTrue(screen(s).contains("A hand may risk 6 000 at most"), screen(s));

        click(s, "✕");
        click(s, "25");
        String trips = s.lines("screen").stream().filter(l -> l.endsWith(" Trips")).findFirst().orElseThrow().trim();
        String[] xy = trips.split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 8) + " " + (Integer.parseInt(xy[1]) + 20)); // the trips spot
        click(s, "5");
        click(s, "Deal (55)");
        s.lines("tick 4");
        assertEquals(10_000 - 55, Economies.get().balance(s.player()));
        assertTrue(screen(s).contains("Play 4x (100)"), screen(s));
        click(s, "Check");
        assertTrue(screen(s).contains("Play 2x (50)") && screen(s).contains("High card"), screen(s)); // four hearts on the flop
        click(s, "Check");
        click(s, "Play 1x (25)");
        s.lines("tick 4");
        // ante +25, blind 3:2 on the flush +37, play +25, trips 7:1 +35
        assertTrue(screen(s).contains("Dealer: Pair, qualifies") && screen(s).contains("Flush · +122"), screen(s));
        assertEquals(10_000 + 122, Economies.get().balance(s.player()));
        s.lines("tick 140");
        assertTrue(screen(s).contains("Place an ante"), screen(s)); // the next round's betting
        s.quit();
    }
}
