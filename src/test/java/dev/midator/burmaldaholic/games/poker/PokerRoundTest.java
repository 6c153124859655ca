package dev.midator.burmaldaholic.games.poker;

import static dev.midator.burmaldaholic.games.poker.Lines.click;
import static dev.midator.burmaldaholic.games.poker.Lines.find;
import static dev.midator.burmaldaholic.games.poker.Lines.screen;
import static dev.midator.burmaldaholic.games.poker.Lines.text;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;
import dev.midator.burmaldaholic.games.poker.present.PokerPub;

import java.nio.file.Path;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** A hand through the launcher's lines: stakes, buy-in, a refused raise, calls and checks to the showdown, stand up. */
class PokerRoundTest {
    /**
     * The money is checked at each step: 5000 funded, 510 bought in, then a top-up and the
     * stand-up cash-out.
     */
    @Test
    void buysInAndPlaysAHandAgainstBotsToTheShowdown(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 5000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        s.lines("place burmaldaholic:poker_table 0 64 0");
        // The server-side entity drives the table; the client's copy of the same position is read
        // further down for what the screen got.
        var be = (PokerTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        // every player is dealt a pair, the bots play calmly: the hand is checked down to a showdown
        be.table().random(new Rigged("As Ks Qs Ad Kd Qd 2c 7h 9d 4s 3c"));
        assertTrue(s.lines("use 0 64 0").contains("[screen] PokerScreen opened"));
        s.lines("tick 6");
        click(s, "Mid stakes 25/50");
        assertTrue(text(s).contains("These stakes need a higher VIP tier"), screen(s));
        click(s, "Low stakes 5/10");
        // The buy-in button shows 510 after one "+" and 4490 = 5000 - 510 is the balance checked
        // below.
        click(s, "+");
        click(s, "Buy in 510");
        assertEquals(4490L, Economies.get().balance(s.player()));
        s.lines("tick 10");
        assertTrue(screen(s).contains("3/6 seated") && screen(s).contains("Next hand in"), screen(s)); // two bots sat down

        // Ticks until my first turn, when the Fold button appears; the 200 bound keeps a stuck
        // table from hanging the test.
        for (int i = 0; i < 200 && !screen(s).contains(" Fold"); i++) s.lines("tick 5");
        // a raise below the minimum is refused with its message
        CompoundTag low = new CompoundTag();
        // With a big blind of 10 the smallest raise is to 20, so 11 is refused.
        low.putLong("to", 11);
        be.handle(s.player(), "raise", low);
        s.lines("tick 2");
        assertTrue(text(s).contains("The smallest raise is to 20"), screen(s));

        // Checks when allowed, otherwise calls; bounded so a hand that never ends fails on the
        // asserts instead of looping.
        for (int i = 0; i < 400 && be.table().live(); i++) {
            String call = find(s, "Call ");
            if (find(s, "Check") != null) click(s, "Check");
            else if (call != null) click(s, call);
            else s.lines("tick 5");
        }
        PokerPub pub = ((PokerTableBlockEntity) s.client().level.getBlockEntity(new BlockPos(0, 64, 0))).clientPub();
        assertEquals(3, pub.kind()); // the pot was pushed
        assertTrue(screen(s).contains("Showdown"), screen(s));
        long stacks = 0;
        for (PokerPub.SeatPub sp : pub.seats()) {
            stacks += sp.stack();
            if (sp.has(PokerPub.DEALT)) assertEquals(2, sp.cards().length); // every hand is shown
            if (sp.has(PokerPub.WINNER)) assertTrue(sp.won() > 0 && sp.hand() > 0);
        }
        // Chips are only moved, never made: my 510 plus two bots at 600 each.
        assertEquals(510 + 600 + 600, stacks); // the pot went into the winner's stack
        long mine = pub.seats().get(be.table().seatOf(s.player().getUUID())).stack();

        // Waiting out the result display brings the table to between hands, where sit out and top
        // up are offered.
        s.lines("tick " + PokerTable.PRESENT);
        // between hands: sit out (the bots play on without me), sit in, top up to the most the stakes allow
        click(s, "Sit out");
        assertTrue(be.table().seat(0).out && find(s, "Sit in") != null, screen(s));
        click(s, "Sit in");
        for (int i = 0; i < 400 && be.table().live(); i++) {
            if (find(s, "Fold") != null) click(s, "Fold");
            else s.lines("tick 5");
        }
        mine = be.table().seat(be.table().seatOf(s.player().getUUID())).stack;
        click(s, "Top up");
        // The label carries the gap to the 1000 maximum, formatted as the screen formats numbers,
        // e.g. a stack of 480 reads "Top up 520".
        click(s, "Top up " + Texts.number(1000 - mine).getString());
        assertEquals(1000, be.table().seat(be.table().seatOf(s.player().getUUID())).stack);
        long topped = Economies.get().balance(s.player());
        assertEquals(4490L - (1000 - mine), topped);
        int seat = be.table().seatOf(s.player().getUUID());
        long stack = be.table().seat(seat).stack;
        click(s, "Stand up"); // at once between hands; once the hand is over when one has started
        // The stack is read on every pass because, if a hand had started, the seat is kept until
        // it ends; the last value read is what was paid out.
        for (int i = 0; i < 100 && be.table().seatOf(s.player().getUUID()) >= 0; i++) {
            stack = be.table().seat(seat).stack;
            s.lines("tick 10");
        }
        assertEquals(topped + stack, Economies.get().balance(s.player())); // the stack went back to the balance
        assertTrue(be.seats().occupied().isEmpty());
        s.quit();
    }
}
