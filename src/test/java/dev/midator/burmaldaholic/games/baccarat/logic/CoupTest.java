package dev.midator.burmaldaholic.games.baccarat.logic;

import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.*;
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** The punto banco tableau and what each box pays. */
class CoupTest {
    /** The code of a card of this rank (1 ace .. 13 king). */
    static int c(int rank) {
        // Ranks 1 to 13 map to codes 0 to 12, so every card here is of one suit.
        return rank - 1;
    }

    /** A coup dealt from these cards in shoe order: player, banker, player, banker, then the third cards. */
    static Coup deal(int... ranks) {
        // A one-element array so the supplier lambda can advance through the ranks.
        int[] i = {0};
        return Coup.deal(() -> c(ranks[i[0]++]));
    }

    @Test
    void naturalsStand() {
        // Ace-less 8 and king make a natural 8 against 7; the two nines are never dealt.
        Coup k = deal(8, 5, 13, 2, 9, 9);
        assertArrayEquals(new int[]{c(8), c(13)}, k.player());
        assertArrayEquals(new int[]{c(5), c(2)}, k.banker());
        assertEquals(P, k.winner());
        assertTrue(k.natural(P));
        assertFalse(k.natural(B));
    }

    @Test
    void playerDrawsOnFiveAndStandsOnSix() {
        assertEquals(3, deal(2, 10, 3, 10, 4, 10).player().length); // player 5 draws
        // Tens count 0: player 3 + 3 = 6 stands, banker 10 + 10 = 0 draws the 9.
        Coup stood = deal(3, 10, 3, 10, 9);                         // player 6 stands, banker 0 draws
        assertEquals(2, stood.player().length);
        assertEquals(3, stood.banker().length);
        assertEquals(2, deal(3, 3, 3, 3).banker().length);          // player 6 stands, banker 6 stands
    }

    @Test
    void bankerTableau() {
        // -1 means the player hand stood without a third card.
        assertTrue(Coup.bankerDraws(5, -1));
        assertFalse(Coup.bankerDraws(6, -1));
        IntStream.range(0, 10).forEach(t -> assertTrue(Coup.bankerDraws(2, t)));
        assertFalse(Coup.bankerDraws(3, 8));
        assertTrue(Coup.bankerDraws(3, 9));
        assertFalse(Coup.bankerDraws(4, 1));
        assertTrue(Coup.bankerDraws(4, 2));
        assertTrue(Coup.bankerDraws(4, 7));
        assertFalse(Coup.bankerDraws(5, 3));
        assertTrue(Coup.bankerDraws(5, 4));
        assertFalse(Coup.bankerDraws(6, 5));
        assertTrue(Coup.bankerDraws(6, 6));
        assertFalse(Coup.bankerDraws(7, 6));
        // banker 4 facing a player third card of 1 stands; facing a 2 draws
        assertEquals(2, deal(2, 2, 2, 2, 1).banker().length);
        assertEquals(3, deal(2, 2, 2, 2, 2, 5).banker().length);
    }

    @Test
    void payouts() {
        Coup player = deal(9, 2, 10, 5);   // 9 against 7
        assertEquals(P, player.winner());
        assertEquals(200, player.returns(P, 100, 8));
        assertEquals(0, player.returns(B, 100, 8));
        assertEquals(0, player.returns(T, 100, 8));

        Coup banker = deal(2, 9, 5, 10);   // 7 against 9
        assertEquals(B, banker.winner());
        assertEquals(195, banker.returns(B, 100, 8));
        // 10 × 1.95 = 19.5, rounded down to 19.
        assertEquals(19, banker.returns(B, 10, 8)); // the commission's half chip goes to the house
        assertEquals(0, banker.returns(P, 100, 8));

        Coup tie = deal(4, 4, 4, 4);       // 8 against 8
        assertEquals(T, tie.winner());
        // A tie returns the Player and Banker stakes untouched.
        assertEquals(100, tie.returns(P, 100, 8));
        assertEquals(100, tie.returns(B, 100, 8));
        // The third argument is the tie's odds: 10 + 8 × 10 = 90, and at 10 to 1 it is 110.
        assertEquals(90, tie.returns(T, 10, 8));
        assertEquals(110, tie.returns(T, 10, 10));
        // A pair pays 11 to 1: 10 + 110.
        assertEquals(120, tie.returns(PP, 10, 8));
        assertEquals(120, tie.returns(BP, 10, 8));
        // The player hand of 9 and 10 holds no pair, so the pair bet loses.
        assertEquals(0, player.returns(PP, 10, 8));
    }
}
