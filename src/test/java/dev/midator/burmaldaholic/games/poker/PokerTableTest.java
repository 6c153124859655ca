package dev.midator.burmaldaholic.games.poker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.PokerHand;
import dev.midator.burmaldaholic.games.poker.logic.PokerTable;
import dev.midator.burmaldaholic.games.poker.present.PokerPub;

import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Buying in, a hand against a bot with the clock, the public state and cashing out. */
class PokerTableTest {
    /**
     * Name, small blind 5, big blind 10, buy-in range 200 to 1000 and a VIP tier of 0, which the
     * refused high stakes below bear out.
     */
    static final PokerTable.Stakes LOW = new PokerTable.Stakes("low", 5, 10, 200, 1000, 0);
    final UUID me = UUID.randomUUID(), bot = UUID.randomUUID();

    @Test
    void aHandAgainstABotToTheShowdown() {
        FakeBank bank = new FakeBank().with(me, 2000);
        // I'm at seat 0, the bot at seat 1; the first button is seat 0, which heads-up posts the small
        // blind and is dealt first: aces for me, sevens-deuce for the bot, a dry board
        PokerTable t = new PokerTable(6, 400, bank, new Rigged("As 7d Ad 2c Kc 9h 4s Jd 3c"));
        assertEquals("gui.burmaldaholic.poker.v2.reason.vip_stakes",
                t.buyIn(me, "Me", new PokerTable.Stakes("high", 50, 100, 2000, 10000, 2), 2000, 0));
        // 100 is under the 200 minimum of these stakes.
        assertEquals("msg.burmaldaholic.poker.buy_in_range", t.buyIn(me, "Me", LOW, 100, 0));
        assertNull(t.buyIn(me, "Me", LOW, 500, 0));
        // 2000 - 500 bought in.
        assertEquals(1500, bank.balance(me));
        t.seatBot(1, bot, "Bot"); // with 600, half-way through the buy-in range
        assertEquals(3, t.nextHandIn());
        t.tick(PokerTable.NEXT_HAND);
        assertTrue(t.live());
        // Heads-up the button acts first before the flop.
        assertEquals(0, t.hand().acting());

        // the public state never shows the bot's cards nor mine before the showdown
        PokerPub pub = PokerPub.decode(PokerPub.of(t).encode());
        assertEquals(1, pub.kind());
        assertTrue(pub.has(1, PokerPub.DEALT));
        assertArrayEquals(new int[]{Cards.HIDDEN, Cards.HIDDEN}, pub.seats().get(1).cards());
        assertArrayEquals(new int[]{Cards.HIDDEN, Cards.HIDDEN}, pub.seats().get(0).cards());

        // A raise to 15 is under the minimum raise to 20.
        assertEquals("msg.burmaldaholic.poker.raise_min", t.act(me, PokerHand.Move.RAISE, 15));
        // The call completes my small blind of 5 to the big blind of 10.
        assertNull(t.act(me, PokerHand.Move.CALL, 0));
        // then I let my clock run out every time: it checks for me; the bot moves after thinking
        long now = PokerTable.NEXT_HAND;
        while (t.live() && now < 10_000) t.tick(now += 10);
        pub = PokerPub.of(t);
        assertEquals(3, pub.kind());
        assertTrue(t.hand().over());
        // The bot may fold, and then no cards are shown.
        if (!t.hand().folded(1)) {
            // a showdown: both hands are shown now
            assertArrayEquals(Cards.parse("As Ad"), pub.seats().get(0).cards());
            assertArrayEquals(Cards.parse("7d 2c"), pub.seats().get(1).cards());
        }
        assertTrue(pub.has(0, PokerPub.WINNER));
        assertTrue(t.seat(0).stack > 500);
        // 500 + 600: the pot only moved between the two stacks.
        assertEquals(1100, t.seat(0).stack + t.seat(1).stack);

        // standing up between hands cashes the stack out
        long stack = t.seat(0).stack;
        assertNull(t.standUp(me));
        // 1500 left after the buy-in, plus the whole stack.
        assertEquals(1500 + stack, bank.balance(me));
        // the bot stays until its seat is given up; then the stakes are open again
        t.removeBot(1);
        assertEquals(0, t.players());
        // With nobody seated the table drops its stakes, so the next buy-in may pick any.
        assertNull(t.stakes());
    }

    @Test
    void theLastHandStaysWithWhoPlayedIt() {
        PokerTable t = new PokerTable(6, 400, new FakeBank().with(me, 2000), new Rigged());
        t.buyIn(me, "Me", LOW, 500, 0);
        t.seatBot(1, bot, "Bot");
        t.tick(PokerTable.NEXT_HAND);
        // Folding before the flop hands the blinds to the bot.
        assertNull(t.act(me, PokerHand.Move.FOLD, 0));
        assertTrue(PokerPub.of(t).has(1, PokerPub.WINNER));
        // between hands another bot takes the winner's seat: the last hand isn't drawn at it
        t.removeBot(1);
        t.seatBot(1, UUID.randomUUID(), "Other");
        assertFalse(PokerPub.of(t).has(1, PokerPub.WINNER) || PokerPub.of(t).has(1, PokerPub.DEALT));
        assertTrue(PokerPub.of(t).has(0, PokerPub.DEALT));
    }

    @Test
    void whoFoldsAndStandsUpMidHandLeavesWithWhatIsLeft() {
        UUID you = UUID.randomUUID(), third = UUID.randomUUID();
        FakeBank bank = new FakeBank().with(me, 2000).with(you, 2000).with(third, 2000);
        PokerTable t = new PokerTable(6, 400, bank, new Rigged());
        t.buyIn(me, "Me", LOW, 500, 0);
        // Null stakes: later players join at the stakes the first one chose.
        t.buyIn(you, "You", null, 500, 0);
        t.buyIn(third, "Third", null, 500, 0);
        // Seat 1 posts the small blind and seat 2 the big one.
        t.tick(PokerTable.NEXT_HAND); // I'm on the button and first to act, three-handed
        assertNull(t.act(me, PokerHand.Move.CALL, 0));
        assertNull(t.act(you, PokerHand.Move.CALL, 0));
        assertNull(t.act(third, PokerHand.Move.CHECK, 0));
        assertNull(t.act(you, PokerHand.Move.CHECK, 0));
        assertNull(t.act(third, PokerHand.Move.CHECK, 0));
        assertNull(t.act(me, PokerHand.Move.FOLD, 0));
        assertNull(t.standUp(me)); // folded, while the other two play on
        // Nothing is paid while the hand runs: the balance is still 2000 - 500.
        assertEquals(1500, bank.balance(me));
        for (long now = PokerTable.NEXT_HAND; t.live(); ) t.tick(now += 500);
        // A tick well after the hand lets the stand-up that waited for it go through.
        t.tick(10_000);
        assertEquals(1990, bank.balance(me)); // my 10 stays in the pot
        assertEquals(-1, t.seatOf(me));
    }

    @Test
    void duringAHandNewPlayersQueueAndAreSeatedAfterIt() {
        UUID third = UUID.randomUUID();
        FakeBank bank = new FakeBank().with(me, 2000).with(third, 2000);
        PokerTable t = new PokerTable(6, 400, bank, new Rigged());
        t.buyIn(me, "Me", LOW, 500, 0);
        t.seatBot(1, bot, "Bot");
        t.tick(PokerTable.NEXT_HAND);
        // The buy-in is taken only when the seat is given: the balance below is still 2000.
        assertNull(t.buyIn(third, "Third", null, 300, 0)); // the table's stakes hold
        assertTrue(t.queued(third));
        assertEquals(2000, bank.balance(third));
        assertNull(t.act(me, PokerHand.Move.FOLD, 0));
        // After my fold the result stays shown for PRESENT, then the queue is seated and charged,
        // 2000 - 300 = 1700.
        t.tick(PokerTable.NEXT_HAND + PokerTable.PRESENT);
        // Seat 2 is the first free one after mine and the bot's.
        assertEquals(2, t.seatOf(third));
        assertEquals(1700, bank.balance(third));
    }

    @Test
    void aSeatFreedBetweenHandsGoesToTheQueue() {
        UUID you = UUID.randomUUID(), third = UUID.randomUUID();
        FakeBank bank = new FakeBank().with(me, 2000).with(you, 2000).with(third, 2000);
        // Two seats, so the third buyer has to queue.
        PokerTable t = new PokerTable(2, 400, bank, new Rigged());
        t.buyIn(me, "Me", LOW, 500, 0);
        t.buyIn(you, "You", null, 500, 0);
        assertNull(t.buyIn(third, "Third", null, 300, 0)); // the table is full
        assertTrue(t.queued(third));
        // Between hands a freed seat goes to the queue at once.
        assertNull(t.standUp(you));
        assertEquals(1, t.seatOf(third));
        t.tick(PokerTable.NEXT_HAND);
        assertTrue(t.live());
    }
}
