/*
 * Checks the UTH pay rules: the dealer qualifies with a pair or better, the blind and trips pay
 * tables, settling each bet against the dealer's hand, and which decisions are legal on each
 * street. Hands are built from card strings through HandRank.
 */
package dev.midator.burmaldaholic.games.uth;

import static dev.midator.burmaldaholic.games.poker.logic.HandRank.Category.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.uth.logic.UthPays;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The dealer's qualification, the blind and trips tables, the settlement and the decisions by street. */
class UthPaysTest {
    /**
     * Ranks a five-card hand written as space-separated cards.
     */
    private static HandRank r(String cards) {
        return HandRank.of(Cards.parse(cards));
    }

    @Test
    void theDealerQualifiesWithAPair() {
        assertTrue(UthPays.qualifies(r("2s 2d 7c 9h Js")));
        assertFalse(UthPays.qualifies(r("As Kd 7c 9h Js")));
    }

    @Test
    void payTables() {
        // The blind pays only from a straight up; three of a kind returns 0, a push.
        assertEquals(500 * 10, UthPays.blind(ROYAL_FLUSH, 10));
        assertEquals(50 * 10, UthPays.blind(STRAIGHT_FLUSH, 10));
        assertEquals(100, UthPays.blind(FOUR_OF_A_KIND, 10));
        assertEquals(30, UthPays.blind(FULL_HOUSE, 10));
        assertEquals(15, UthPays.blind(FLUSH, 10));
        assertEquals(10, UthPays.blind(STRAIGHT, 10));
        assertEquals(0, UthPays.blind(THREE_OF_A_KIND, 10));
        assertEquals(500, UthPays.trips(ROYAL_FLUSH, 10));
        assertEquals(400, UthPays.trips(STRAIGHT_FLUSH, 10));
        assertEquals(300, UthPays.trips(FOUR_OF_A_KIND, 10));
        assertEquals(80, UthPays.trips(FULL_HOUSE, 10));
        assertEquals(70, UthPays.trips(FLUSH, 10));
        assertEquals(40, UthPays.trips(STRAIGHT, 10));
        assertEquals(30, UthPays.trips(THREE_OF_A_KIND, 10));
        // Below three of a kind the trips bet loses its stake.
        assertEquals(-10, UthPays.trips(TWO_PAIR, 10));
    }

    @Test
    void settlesAgainstTheDealer() {
        // The arguments to settle are the player's rank, the dealer's rank, the ante, the play
        // bet, the trips bet and a fold flag. Result lists ante, blind, play and trips in that
        // order.
        HandRank flush = r("2h 6h 9h Jh Kh"), pair = r("2s 2d 7c 9h Js"), air = r("As Kd 7c 9h Js");
        // a win with a flush: ante 1:1, blind 3:2, play 1:1, trips 7:1
        assertEquals(new UthPays.Result(10, 15, 40, 35), UthPays.settle(flush, pair, 10, 40, 5, false));
        // the dealer doesn't qualify: the ante pushes
        assertEquals(new UthPays.Result(0, 0, 10, 0), UthPays.settle(pair, air, 10, 10, 0, false));
        // a loss: ante, blind and play lose; trips stands on the player's hand
        assertEquals(new UthPays.Result(-10, -10, -30, -5), UthPays.settle(air, pair, 10, 30, 5, false));
        // Ace-queen loses to ace-king while the dealer does not qualify: the ante pushes, the
        // blind and play lose, and there is no trips stake.
        assertEquals(new UthPays.Result(0, -10, -30, 0), UthPays.settle(r("Ah Qd 7c 8h 3s"), air, 10, 30, 0, false));
        // a fold loses ante and blind, trips still pays
        assertEquals(new UthPays.Result(-10, -10, 0, 35), UthPays.settle(flush, pair, 10, 0, 5, true));
        // a tie pushes
        assertEquals(new UthPays.Result(0, 0, 0, 0), UthPays.settle(pair, pair, 10, 20, 0, false));
    }

    @Test
    void decisionsByStreet() {
        // Streets are numbered from 0: preflop allows a 3x or 4x bet, the flop 2x, and the river
        // either 1x or a fold.
        assertEquals(List.of("check", "bet_3x", "bet_4x"), UthPays.legal(0));
        assertEquals(List.of("check", "bet_2x"), UthPays.legal(1));
        assertEquals(List.of("fold", "bet_1x"), UthPays.legal(2));
        assertEquals(4, UthPays.multiple("bet_4x"));
        // A check carries a multiple of 0.
        assertEquals(0, UthPays.multiple("check"));
    }
}
