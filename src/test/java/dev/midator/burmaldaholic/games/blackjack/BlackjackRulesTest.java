/*
 * Checks blackjack rules at three levels. Static Hands functions are tested for totals, the
 * dealer's draw, outcomes, returns, insurance and basic strategy. legal() is tested on a table
 * entity built directly with a hand-made spot. Full rounds are played with rigged shoes for even
 * money and insurance. round() places a fresh table, bets 30, makes one decision and breaks the
 * table, so it can be called again at the same spot. top() builds the rigged shuffler.
 */
package dev.midator.burmaldaholic.games.blackjack;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;
import dev.midator.burmaldaholic.games.blackjack.logic.Card;
import dev.midator.burmaldaholic.games.blackjack.logic.Hands;

import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.function.IntUnaryOperator;

import net.minecraft.core.BlockPos;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Session;

/** The rules a round rests on: totals, the dealer's draw, outcomes and payouts, split and double limits, insurance. */
class BlackjackRulesTest {
    /** Cards by rank, suits cycling. */
    private static List<Card> hand(int... ranks) {
        // Suits come from rank modulo 4, so repeated ranks can share a suit.
        return Arrays.stream(ranks).mapToObj(r -> Card.of(r, r % 4)).toList();
    }

    @Test
    void totalsDealerOutcomesAndPayouts() {
        // An ace is shown as both 1 and 11 while 11 does not bust. Adding a ten leaves only 17,
        // and two aces show 2 and 12 because only one ace can count high.
        assertArrayEquals(new int[] {7, 17}, Hands.displayTotals(hand(1, 6)));
        assertArrayEquals(new int[] {17}, Hands.displayTotals(hand(1, 6, 10)));
        assertArrayEquals(new int[] {2, 12}, Hands.displayTotals(hand(1, 1)));
        assertEquals(21, Hands.total(hand(1, 1, 9)));
        assertTrue(Hands.blackjack(hand(1, 13)));
        assertFalse(Hands.blackjack(hand(1, 5, 5)));
        // The boolean is the hit-soft-17 rule: soft 17 stands without it and hits with it, while
        // hard 17 stands either way.
        assertTrue(Hands.dealerHits(hand(10, 6), false));
        assertFalse(Hands.dealerHits(hand(10, 7), true));
        assertFalse(Hands.dealerHits(hand(1, 6), false));
        assertTrue(Hands.dealerHits(hand(1, 6), true)); // soft 17 under H17
        assertFalse(Hands.dealerHits(hand(1, 6, 10), true));

        assertEquals("blackjack", Hands.outcome(hand(1, 12), false, hand(10, 5, 6)));
        assertEquals("push", Hands.outcome(hand(1, 12), false, hand(1, 10)));
        assertEquals("win", Hands.outcome(hand(1, 12), true, hand(10, 10))); // a split 21 is no natural
        assertEquals("dealer_blackjack", Hands.outcome(hand(10, 10), false, hand(1, 13)));
        assertEquals("bust", Hands.outcome(hand(10, 6, 9), false, hand(10, 6, 8)));
        assertEquals("dealer_bust", Hands.outcome(hand(10, 6), false, hand(10, 6, 8)));
        assertEquals("lose", Hands.outcome(hand(10, 7), false, hand(10, 8)));
        // Returns include the stake. On 100 at 3:2, blackjack returns 250, a win 200, a push 100
        // and a surrender half the stake, 50. Even money returns 200.
        long[] want = {250, 200, 200, 200, 100, 0, 0, 50, 0};
        String[] outcomes = {"blackjack", "win", "dealer_bust", "even_money", "push", "bust", "lose", "surrender", "dealer_blackjack"};
        for (int i = 0; i < outcomes.length; i++) assertEquals(want[i], Hands.returned(outcomes[i], 100, 1.5), outcomes[i]);
        // At 2:1, a blackjack on 80 returns 80 + 160 = 240.
        assertEquals(240, Hands.returned("blackjack", 80, 2.0));
        // Winning insurance returns the stake plus 2:1: 50 + 100 = 150.
        assertEquals(150, Hands.insuranceReturned(50, true));
        assertEquals(0, Hands.insuranceReturned(50, false));
        assertEquals("split", Hands.basic(hand(8, 8), Card.of(10, 0), true, true));
        assertEquals("double", Hands.basic(hand(5, 6), Card.of(6, 0), true, true));
        assertEquals("hit", Hands.basic(hand(10, 6), Card.of(10, 0), true, true));
    }

    @Test
    void splitAndDoubleLimits(@TempDir Path dir) {
        Session s = Session.start(dir);
        // Built at BlockPos.ZERO without placing it in the world; only legal() is called on it.
        var table = new BlackjackTableBlockEntity(BlackjackModule.TABLE, BlockPos.ZERO, BlackjackModule.TABLE.block().defaultBlockState());
        var spot = new BlackjackTableBlockEntity.Spot(0, s.player().getUUID(), null, 100);
        var h = new BlackjackTableBlockEntity.Hand(100);
        h.cards.addAll(hand(8, 8));
        spot.hands.add(h);
        // The last argument is the chips on hand. With 1000 against a stake of 100, every action
        // is open.
        assertEquals(List.of("hit", "stand", "double", "split", "surrender"), table.legal(spot, 0, 1000));
        // 99 cannot cover a second 100, so double and split drop, while surrender, which costs
        // nothing extra, stays.
        assertEquals(List.of("hit", "stand", "surrender"), table.legal(spot, 0, 99)); // short of a second stake
        h.cards.add(Card.of(2, 0));
        assertEquals(List.of("hit", "stand"), table.legal(spot, 0, 1000)); // three cards: no double, no surrender
        h.cards.remove(2);
        // Adds hands until the spot holds MAX_HANDS, the point at which split is refused.
        for (int i = 1; i < BlackjackTableBlockEntity.MAX_HANDS; i++) spot.hands.add(new BlackjackTableBlockEntity.Hand(100));
        // Marking the hand as split removes surrender, even with two cards.
        h.split = true;
        assertEquals(List.of("hit", "stand", "double"), table.legal(spot, 0, 1000)); // four hands: no more splits
        h.cards.clear();
        h.cards.addAll(hand(1, 1));
        assertEquals(List.of("hit", "stand"), table.legal(spot, 0, 1000)); // split aces neither double nor split again
        s.quit();
    }

    /** A shoe whose top four cards are dealt player, dealer up, player, dealer hole. */
    private static IntUnaryOperator top(int... swaps) {
        // Reads swaps as pairs of a bound and the index to return for it. Any bound not listed
        // gets bound - 1, the same order as the plain shoe in the other tests.
        return bound -> {
            for (int i = 0; i < swaps.length; i += 2) if (swaps[i] == bound) return swaps[i + 1];
            return bound - 1;
        };
    }

    /** One round at a newly placed table: sit, bet 30, deal, one decision; the table is broken after. */
    private static BlackjackTableBlockEntity round(Session s, IntUnaryOperator shoe, String decision) {
        // Each call places a new table at the same spot; the attack at the end removes it so the
        // next call can place again.
        s.lines("place burmaldaholic:blackjack_table 0 64 0");
        var table = (BlackjackTableBlockEntity) s.server().overworld().getBlockEntity(new BlockPos(0, 64, 0));
        table.shuffler(shoe);
        s.lines("use 0 64 0");
        s.lines("tick 6");
        press(s, "Sit down");
        // 25 then 5 makes a stake of 30.
        press(s, "25");
        press(s, "5");
        press(s, "Deal");
        s.lines("tick 30");
        press(s, decision);
        s.lines("tick 40");
        s.lines("attack 0 64 0");
        return table;
    }

    private static void press(Session s, String label) {
        String at = s.lines("screen").stream().filter(l -> l.endsWith(" " + label)).findFirst()
                .orElseThrow(() -> new AssertionError(label + " not on " + s.lines("screen")));
        String[] xy = at.trim().split(" ")[0].split(",");
        s.lines("click " + (Integer.parseInt(xy[0]) + 2) + " " + (Integer.parseInt(xy[1]) + 2));
        s.lines("tick 6");
    }

    @Test
    void insuranceAndEvenMoney(@TempDir Path dir) {
        Session s = Session.start(dir);
        Economies.get().deposit(s.player(), 1000, new Economy.Transaction("test", "fund", Economy.Transaction.Kind.OTHER));
        // ace of clubs and king of clubs against the ace of diamonds over a nine: even money pays 1 to 1
        round(s, top(14, 1, 13, 2, 9, 3), "Even money");
        // Even money pays 1:1 on the 30 stake, so 1000 becomes 1030.
        assertEquals(1030L, Economies.get().balance(s.player()));
        // five and six against the ace of diamonds over the king: insurance pays 2 to 1, the hand loses
        var table = round(s, top(26, 3, 14, 1, 6, 2, 5, 0), "Insure 15");
        // Insurance of 15 wins 30 at 2:1, exactly covering the lost 30 stake, so the balance stays
        // at 1030.
        assertEquals(1030L, Economies.get().balance(s.player()));
        assertEquals("dealer_blackjack", table.pub().seats().get(0).hands().get(0).outcomeId());
        s.quit();
    }
}
