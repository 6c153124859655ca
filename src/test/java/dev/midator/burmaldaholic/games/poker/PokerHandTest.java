package dev.midator.burmaldaholic.games.poker;

import static dev.midator.burmaldaholic.games.poker.logic.PokerHand.Move.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.PokerHand;

import java.util.LinkedHashSet;
import java.util.Set;

import org.junit.jupiter.api.Test;

/** The betting rounds: blinds, turn order, raise sizes, all-ins, the clock and the showdown. */
class PokerHandTest {
    /** A deck dealing {@code holes} (in deal order: first cards, then second cards) and then {@code board}. */
    static int[] deck(String holes, String board) {
        // LinkedHashSet keeps insertion order and drops repeats. The named cards come first, and
        // the rest of 0..51 fills in behind them with no duplicates.
        Set<Integer> d = new LinkedHashSet<>();
        for (int c : Cards.parse(holes + " " + board)) d.add(c);
        for (int c = 0; c < 52; c++) d.add(c);
        return d.stream().mapToInt(Integer::intValue).toArray();
    }

    @Test
    void headsUpTheButtonPostsTheSmallBlindAndActsFirst() {
        // seat 1 is the button: it gets As, seat 0 gets Kd, then Ah / Kc
        PokerHand h = new PokerHand(new long[]{1000, 1000}, 1, 5, 10, deck("As Kd Ah Kc", "2c 7d 9h Js 3s"));
        assertEquals(1, h.smallBlind());
        assertEquals(0, h.bigBlind());
        assertEquals(1, h.acting());
        assertEquals(5, h.toCall(1));
        // The minimum raise-to is the big blind 10 plus a full raise of 10.
        assertEquals(20, h.minTo(1));
        // 15 is below the minimum of 20.
        assertEquals("msg.burmaldaholic.poker.raise_min", h.act(1, RAISE, 15));
        assertEquals("msg.burmaldaholic.poker.not_your_turn", h.act(0, CHECK, 0));
        // The raise to 30 is 20 over the big blind, and that sets the next minimum raise.
        assertNull(h.act(1, RAISE, 30));
        // a re-raise must be at least the last raise (20) more
        assertEquals(50, h.minTo(0));
        assertNull(h.act(0, CALL, 0));
        assertEquals(PokerHand.Street.FLOP, h.street());
        assertEquals(3, h.board().length);
        assertEquals(0, h.acting()); // the big blind acts first after the flop
        assertTrue(h.canCheck(0));
        assertEquals(10, h.minTo(0)); // an opening bet is at least the big blind
        // Two checks on each of the flop, turn and river.
        for (int i = 0; i < 6; i++) assertNull(h.act(h.acting(), CHECK, 0));
        assertTrue(h.over());
        assertEquals(PokerHand.Street.SHOWDOWN, h.street());
        // Each seat put in 30, so the pot is 60. Seat 1 wins with aces: 1000 + 30 and 1000 − 30.
        assertEquals(60, h.won(1));
        assertEquals(1030, h.stack(1));
        assertEquals(970, h.stack(0));
    }

    @Test
    void foldingHandsThePotOverWithoutAShowdown() {
        PokerHand h = new PokerHand(new long[]{500, 500, 500}, 0, 5, 10, deck("2s 3d 4c 7s 8d 9c", "Ah Kh Qh Jh Th"));
        assertEquals(0, h.acting()); // under the gun after the blinds at seats 1 and 2
        assertNull(h.act(0, FOLD, 0));
        assertNull(h.act(1, FOLD, 0));
        assertTrue(h.over());
        assertNull(h.rank(2));
        assertEquals(505, h.stack(2)); // its 10 back and the small blind
    }

    @Test
    void anAllInMakesASidePotAndTheBoardRunsOut() {
        // seat 0 (button) 100 chips with aces, seat 1 (sb) 400 with kings, seat 2 (bb) 400 with queens
        PokerHand h = new PokerHand(new long[]{100, 400, 400}, 0, 5, 10,
                deck("Ks Qs As Kd Qd Ad", "2c 7h 9c Jh 3s"));
        assertNull(h.act(0, ALL_IN, 0));
        assertNull(h.act(1, RAISE, 300));
        assertNull(h.act(2, CALL, 0));
        assertEquals(PokerHand.Street.FLOP, h.street());
        assertNull(h.act(1, ALL_IN, 0));
        assertNull(h.act(2, CALL, 0));
        assertTrue(h.over());
        assertEquals(5, h.board().length);
        assertEquals(300, h.won(0));       // the main pot: 3 x 100
        assertEquals(600, h.won(1));       // the side pot between kings and queens
        assertEquals(0, h.won(2));
        // Seat 0's all-in for 100 caps the main pot. The other 300 from each of seats 1 and 2
        // forms the side pot.
        assertEquals(2, h.pots().size());
    }

    @Test
    void aShortAllInDoesNotReopenTheRaise() {
        PokerHand h = new PokerHand(new long[]{1000, 1000, 35}, 0, 5, 10, deck("2s 3d 4c 7s 8d 9c", "Ah Kh Qh Jh Th"));
        assertNull(h.act(0, RAISE, 30));
        assertNull(h.act(1, CALL, 0));
        // The last full raise was 20 (10 to 30), so going all-in to 35 adds 5 and does not reopen
        // the raise.
        assertNull(h.act(2, ALL_IN, 0)); // 35: five more, less than a full raise
        assertEquals(0, h.acting());
        assertFalse(h.canRaise(0));
        assertEquals(5, h.toCall(0));
        assertEquals("msg.burmaldaholic.poker.cannot_raise", h.act(0, RAISE, 100));
        assertNull(h.act(0, CALL, 0));
        assertNull(h.act(1, CALL, 0));
        assertEquals(PokerHand.Street.FLOP, h.street());
        // the seat that may not raise going all-in only calls
        h = new PokerHand(new long[]{1000, 1000, 35}, 0, 5, 10, deck("2s 3d 4c 7s 8d 9c", "Ah Kh Qh Jh Th"));
        h.act(0, RAISE, 30);
        h.act(1, CALL, 0);
        h.act(2, ALL_IN, 0);
        assertNull(h.act(0, ALL_IN, 0));
        // The all-in only matches 35, so 1000 − 35 remains.
        assertEquals(965, h.stack(0));
    }

    @Test
    void theClockChecksWhenItCanAndFoldsWhenItMust() {
        // Heads-up with the button at seat 0, so only four hole cards are named.
        PokerHand h = new PokerHand(new long[]{1000, 1000}, 0, 5, 10, deck("2s 3d 4c 7s", "Ah Kh Qh Jh Th"));
        h.timeout(); // the button faces the big blind: it folds
        assertTrue(h.over());
        assertTrue(h.folded(0));
        h = new PokerHand(new long[]{1000, 1000}, 0, 5, 10, deck("2s 3d 4c 7s", "Ah Kh Qh Jh Th"));
        assertNull(h.act(0, CALL, 0));
        h.timeout(); // the big blind may check
        assertFalse(h.folded(1));
        assertEquals(PokerHand.Street.FLOP, h.street());
    }
}
