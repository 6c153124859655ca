/*
 * Plays full UTH rounds through the session's commands, using the shared poker Lines helpers. A
 * Rigged deck deals fixed cards, so every pay is known ahead. The tests cover the house table's
 * ante limit, a player-held bank paying a seat, and the high-roller table's limits. Balances are
 * read from the economy and compared with the pay tables.
 */
package dev.midator.burmaldaholic.games.uth;

import static dev.midator.burmaldaholic.games.poker.Lines.chip;
import static dev.midator.burmaldaholic.games.poker.Lines.click;
import static dev.midator.burmaldaholic.games.poker.Lines.screen;
import static dev.midator.burmaldaholic.games.poker.Lines.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.advancement.CasinoAdvancements;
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
        // Player chips come only from this deposit, so every balance check is measured from 10
        // 000.
        Economies.get().deposit(s.player(), 10_000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("place burmaldaholic:uth_table 0 64 0");
        var be = (UthTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // my ace-nine of hearts, the dealer's twos, a board that makes me a flush
        be.table().random(new Rigged("Ah 9h 2s 2d Kh 5h 7c Qd 3h"));
        s.lines("use 0 64 0");
        click(s, "Sit down");
        // an ante above the limit: the chips stop at 1 000 (6 000 at risk) and say why
        for (int i = 0; i < 3; i++) chip(s, "500");
        assertTrue(text(s).contains("The ante can be 1 000 at most: a hand may risk 6 000"), screen(s));
        assertTrue(screen(s).contains("Deal (2 000)"), screen(s));
        // and the table refuses one sent past it
        CompoundTag over = new CompoundTag();
        // Sending the bet to the block entity directly skips the chip buttons, so the table itself
        // must refuse 1 001.
        over.putLong("ante", 1001);
        be.handle(s.player(), "bet", over);
        s.lines("tick 2");
        assertTrue(text(s).contains("A hand may risk 6 000 at most"), screen(s));

        // This clears the drafted ante: the later "Deal (55)" is only 25 ante + 25 blind + 5
        // trips.
        click(s, "✕");
        chip(s, "25");
        String trips = s.lines("screen").stream().filter(l -> l.endsWith(" Trips")).findFirst().orElseThrow().trim();
        String[] xy = trips.split(" ")[0].split(",");
        // The trips spot is found by its label line and clicked 8 right and 20 down from the
        // label's printed position.
        s.lines("click " + (Integer.parseInt(xy[0]) + 8) + " " + (Integer.parseInt(xy[1]) + 20)); // the trips spot
        chip(s, "5");
        click(s, "Deal (55)");
        s.lines("tick 4");
        // Ante, blind and trips, 55 in all, are taken from the balance when the cards are dealt.
        assertEquals(10_000 - 55, Economies.get().balance(s.player()));
        // A preflop 4x bet on a 25 ante is 100; on the flop the 2x bet is 50.
        assertTrue(screen(s).contains("Play 4x (100)"), screen(s));
        click(s, "Check");
        assertTrue(screen(s).contains("Play 2x (50)") && screen(s).contains("High card"), screen(s)); // four hearts on the flop
        click(s, "Check");
        click(s, "Play 1x (25)");
        s.lines("tick 4");
        // ante +25, blind 3:2 on the flush +37, play +25, trips 7:1 +35
        assertTrue(screen(s).contains("Dealer: Pair, qualifies") && screen(s).contains("Flush · +122"), screen(s));
        assertEquals(10_000 + 122, Economies.get().balance(s.player()));
        assertTrue(CasinoAdvancements.has(s.player(), "beginners_luck")); // the house-banked hand went through PLAY_RESOLVED
        // 140 ticks carry the table past the showdown display and into the next betting phase.
        s.lines("tick 140");
        assertTrue(screen(s).contains("Place an ante"), screen(s)); // the next round's betting
        s.quit();
    }

    @Test
    void aPlayerHoldsTheBankAndCannotBet(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economy.Transaction fund = new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER);
        // The session switches its acting player to Bob; s.player() now returns him.
        s.lines("player Bob");
        var bob = s.player();
        Economies.get().deposit(bob, 5000, fund);
        s.lines("place burmaldaholic:uth_table_player_banked 0 64 0");
        var be = (UthTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        be.table().random(new Rigged("Ah 9h 2s 2d Kh 5h 7c Qd 3h"));
        s.lines("use 0 64 0");
        assertTrue(screen(s).contains("Player-Banked Ultimate Texas Hold'em"), screen(s));
        click(s, "Sit down"); // the bank is taken from a seat, which it then frees
        click(s, "Take the bank");
        // Minus is clicked at the smallest bank to show that it stops there; one plus then takes
        // the form to 2 200.
        click(s, "−"); // the form starts at the smallest bank: it goes no lower
        assertTrue(screen(s).contains("At the minimum, 2 000"), screen(s));
        click(s, "+");
        click(s, "Bank 2 200");
        // 5 000 − 2 200 = 2 800; the bank's chips are taken from Bob's balance.
        assertEquals(2800, Economies.get().balance(bob));
        assertTrue(CasinoAdvancements.has(bob, "uth_house_seat"));
        assertTrue(screen(s).contains("You hold the bank") && screen(s).contains("Bob banks 2 200"), screen(s));
        CompoundTag bet = new CompoundTag();
        bet.putLong("ante", 10);
        be.handle(bob, "bet", bet);
        s.lines("tick 2");
        // Bob's direct bet is refused, and his screen still shows that he holds the bank.
        assertTrue(screen(s).contains("You hold the bank"), screen(s));

        s.lines("player Player");
        Economies.get().deposit(s.player(), 1000, fund);
        s.lines("use 0 64 0");
        click(s, "Sit down");
        // The upper limit equals the 2 200 in the bank.
        assertTrue(screen(s).contains("Limits 10–2 200"), screen(s)); // a hand may risk no more than the bank holds
        chip(s, "25");
        click(s, "Deal (50)");
        s.lines("tick 4");
        click(s, "Play 4x (100)");
        s.lines("tick 4");
        // ante +25, blind 3:2 +37, play +100, all from the bank
        assertEquals(1000 + 162, Economies.get().balance(s.player()));
        assertEquals(2200 - 162, be.table().bankroll());
        assertTrue(CasinoAdvancements.has(s.player(), "uth_four_x"));

        s.lines("player Bob");
        s.lines("tick 140");
        click(s, "Leave the bank");
        // Leaving hands Bob the remaining 2 038, so he ends with 4 838.
        assertEquals(2800 + 2038, Economies.get().balance(bob));
        s.quit();
    }

    @Test
    void theHighRollerTableHasItsOwnLimits(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 10_000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("place burmaldaholic:uth_table_high_roller 0 64 0");
        s.lines("use 0 64 0");
        click(s, "Sit down");
        assertTrue(screen(s).contains("High Roller Ultimate Texas Hold'em") && screen(s).contains("Limits 500–300 000"), screen(s));
        chip(s, "100");
        // The 100 chip stays drafted after the warning; adding 500 makes a 600 ante, and the deal
        // costs 1 200 with its equal blind.
        assertTrue(text(s).contains("The smallest ante is 500"), screen(s));
        chip(s, "500");
        click(s, "Deal (1 200)");
        s.lines("tick 4");
        assertEquals(10_000 - 1200, Economies.get().balance(s.player()));
        assertTrue(CasinoAdvancements.has(s.player(), "high_roller"));
        s.quit();
    }
}
