/*
 * Checks that `HandRank.of` names the category of the best five among up to seven parsed cards. It
 * also checks that `compareTo` puts each category above the one before, and that within a category
 * the kickers decide, with equal best fives comparing as zero.
 */
package dev.midator.burmaldaholic.games.poker;

import static dev.midator.burmaldaholic.games.poker.logic.HandRank.Category.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;

import org.junit.jupiter.api.Test;

/** Every category, the order between them, kickers and ties. */
class HandRankTest {
    /**
     * Parses space-separated rank-and-suit tokens through `Cards.parse` and ranks them; callers
     * pass five, six or seven cards.
     */
    private static HandRank r(String cards) {
        return HandRank.of(Cards.parse(cards));
    }

    @Test
    void namesEveryCategoryOfTheBestFive() {
        assertEquals(HIGH_CARD, r("As Jd 8c 6h 2s 3d 9c").category());
        assertEquals(PAIR, r("As Ad 8c 6h 2s 3d 9c").category());
        assertEquals(TWO_PAIR, r("As Ad 8c 8h 2s 3d 9c").category());
        assertEquals(THREE_OF_A_KIND, r("As Ad Ac 8h 2s 3d 9c").category());
        assertEquals(STRAIGHT, r("5s 6d 7c 8h 9s 2d Kc").category());
        // The ace plays low here, so A-2-3-4-5 counts as a straight.
        assertEquals(STRAIGHT, r("As 2d 3c 4h 5s Jd Kc").category());
        assertEquals(FLUSH, r("2h 6h 9h Jh Kh As Ad").category());
        assertEquals(FULL_HOUSE, r("As Ad Ac 8h 8s 3d 9c").category());
        assertEquals(FOUR_OF_A_KIND, r("As Ad Ac Ah 8s 3d 9c").category());
        assertEquals(STRAIGHT_FLUSH, r("5h 6h 7h 8h 9h Ad Ac").category());
        assertEquals(STRAIGHT_FLUSH, r("Ah 2h 3h 4h 5h Kd Kc").category());
        assertEquals(ROYAL_FLUSH, r("Th Jh Qh Kh Ah Ad Ac").category());
    }

    @Test
    void categoriesOrderTheHands() {
        String[] ladder = {"As Jd 8c 6h 2s", "2s 2d 8c 6h 3s", "2s 2d 3c 3h 5s", "2s 2d 2c 6h 3s",
                "As 2d 3c 4h 5s", "2h 4h 6h 8h Th", "2s 2d 2c 3h 3s", "2s 2d 2c 2h 3s",
                "Ah 2h 3h 4h 5h", "Th Jh Qh Kh Ah"};
        // Each rung must beat the rung below it, so one out-of-order category fails with that
        // rung's cards as the message.
        for (int i = 1; i < ladder.length; i++) assertTrue(r(ladder[i]).compareTo(r(ladder[i - 1])) > 0, ladder[i]);
        // the wheel is the lowest straight
        assertTrue(r("2s 3d 4c 5h 6s").compareTo(r("As 2d 3c 4h 5s")) > 0);
    }

    @Test
    void kickersBreakTies() {
        // Both hands hold a pair of aces, and the first kicker decides: the king beats the queen,
        // so the lower cards never count.
        assertTrue(r("As Ad Kc 6h 2s").compareTo(r("As Ad Qc Jh Ts")) > 0);
        assertTrue(r("Ks Kd 4c 4h As").compareTo(r("Ks Kd 4c 4h Qs")) > 0);
        assertTrue(r("9s 9d 9c Ah 2s").compareTo(r("9s 9d 9c Kh Qs")) > 0);
        // The flushes match down to the fifth card, where 3 beats 2.
        assertTrue(r("Ah Jh 9h 6h 3h").compareTo(r("Ah Jh 9h 6h 2h")) > 0);
        // the board plays: both hands use the same five, a split
        assertEquals(0, r("As Ks Qd Jc Th 2c 3d").compareTo(r("As Ks Qd Jc Th 4c 5d")));
        // a sixth card doesn't count
        assertEquals(0, r("As Ad Kc Qh Js 4d").compareTo(r("As Ad Kc Qh Js 3d")));
    }
}
