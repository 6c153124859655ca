/*
 * Drives BaccaratGame directly with a stacked shoe of the given ranks and a clock read from now.
 * Its Table keeps chips in a map and records each resolved play and granted advancement. The
 * Limits show up as a minimum of 10, a maximum of 500 and a least bank of 100. The player-banked
 * tests move the bank offer between seats 0, 1 and 3.
 */
package dev.midator.burmaldaholic.games.baccarat.logic;

import static dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub.*;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.baccarat.present.BaccaratFlow.Line;
import dev.midator.burmaldaholic.games.baccarat.present.BaccaratPub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.stream.IntStream;

import org.junit.jupiter.api.Test;

/** Coups on a house table and on the player-banked one, with chips kept in a plain map. */
class BaccaratGameTest {
    static final UUID A = new UUID(0, 1), B2 = new UUID(0, 2);
    final Map<UUID, Long> chips = new HashMap<>(Map.of(A, 1000L, B2, 1000L));
    final List<String> grants = new ArrayList<>();
    final List<long[]> plays = new ArrayList<>();
    /**
     * The clock is a one-element array so the supplier passed to the game sees each advance made
     * by until or by a test.
     */
    final long[] now = {0};

    BaccaratGame game(boolean chemmy, int... ranks) {
        // Ranks go through CoupTest.c into card codes. As the tests' comments show, cards go to
        // player, banker, player, banker in turn: 2, 9, 5, 10 gives player 2 + 5 = 7 and banker 9
        // + 10, which is 9.
        int[] codes = IntStream.of(ranks).map(CoupTest::c).toArray();
        return new BaccaratGame(chemmy, new BaccaratGame.Limits(10, 500, 100), Shoe.stacked(b -> 0, codes),
                () -> now[0], new BaccaratGame.Table() {
            @Override public boolean take(UUID p, long a) {
                // A short take refuses outright; nothing is taken in part.
                if (chips.get(p) < a) return false;
                chips.merge(p, -a, Long::sum);
                return true;
            }
            @Override public void give(UUID p, long a) { chips.merge(p, a, Long::sum); }
            // Records each resolved play as its bet and net; the test checks net 95 for a banker
            // win on 100.
            @Override public void resolved(UUID p, long bet, long net, boolean house) { plays.add(new long[]{bet, net}); }
            @Override public void grant(UUID p, String id) { grants.add(id); }
        });
    }

    /** Ticks until the phase is reached (at most a minute of game time). */
    void until(BaccaratGame g, int phase) {
        // At most 1200 steps, each moving the clock one tick before ticking the game.
        for (int i = 0; i < 1200 && g.phase() != phase; i++) {
            now[0]++;
            g.tick();
        }
        assertEquals(phase, g.phase());
    }

    @Test
    void bankerBetPaysLessCommission() {
        BaccaratGame g = game(false, 2, 9, 5, 10); // player 7, banker natural 9
        g.sit(0, A);
        // Returns null when the bet is accepted and a Line when it is refused.
        assertNull(g.bet(0, B, 100, 500));
        assertEquals(BETTING, g.phase());
        assertEquals(900L, chips.get(A));
        assertNull(g.deal(0));
        assertEquals(NO_MORE_BETS, g.phase());
        until(g, REVEAL);
        assertEquals(1, g.pub().player().length); // the first card is out, face down
        assertEquals(-1, g.pub().player()[0]);
        until(g, RESULT);
        BaccaratPub p = g.pub();
        assertEquals(2, p.winner()); // the banker box (B = 1) wins: code 2
        assertEquals(9, BaccaratPub.total(p.banker()));
        assertEquals(100, p.seat(0).bets()[B]);
        // 900 + 100 + 95 = 1095: the banker win pays 95 on 100.
        assertEquals(1095L, chips.get(A));
        assertEquals(95, plays.getFirst()[1]);
        assertTrue(grants.contains("baccarat_natural"));
        until(g, IDLE);
        assertNull(g.rebet(0));
        // rebet stakes last coup's 100 again: 1095 - 100 = 995.
        assertEquals(995L, chips.get(A));
    }

    @Test
    void playerWinsAndTiePushes() {
        // First coup is player 9 + 10, which is 9, against banker 2 + 5 = 7. The second deals all
        // fours, an 8 - 8 tie with a player pair.
        BaccaratGame g = game(false, 9, 2, 10, 5, 4, 4, 4, 4);
        g.sit(0, A);
        g.bet(0, P, 100, 500);
        g.deal(0);
        until(g, RESULT);
        assertEquals(1, g.pub().winner());
        assertEquals(1100L, chips.get(A));
        until(g, IDLE);
        g.bet(0, P, 100, 500);
        g.bet(0, T, 10, 500);
        g.bet(0, PP, 10, 500);
        g.deal(0);
        until(g, RESULT);
        assertEquals(3, g.pub().winner());
        // 120 is staked. The player 100 is pushed back, the 10 tie returns 90 and the 10 pair
        // returns 120: 1100 - 120 + 100 + 90 + 120 = 1290.
        assertEquals(1100L - 120 + 100 + 90 + 120, chips.get(A));
    }

    @Test
    void refusals() {
        BaccaratGame g = game(false, 9, 2, 10, 5);
        assertEquals("gui.burmaldaholic.core.v2.reason.sit_to_bet", g.bet(0, P, 10, 500).key());
        g.sit(0, A);
        g.bet(0, P, 5, 500);
        Line below = g.deal(0);
        // The 5 bet was accepted. The minimum of 10 is enforced at deal and passed as the first
        // argument.
        assertEquals("gui.burmaldaholic.core.v2.reason.below_min", below.key());
        assertEquals(10L, below.args()[0]);
        assertEquals("gui.burmaldaholic.core.v2.reason.above_max", g.bet(0, P, 600, 500).key());
        assertNull(g.bet(0, B, 500, 500));
        // With 5 and 500 out, 495 is left, which is short of another 500.
        assertEquals("gui.burmaldaholic.core.v2.reason.not_enough", g.bet(0, T, 500, 500).key());
        assertNull(g.undo(0));
        // Each undo takes back one bet, and after two all 1000 is back.
        assertNull(g.undo(0));
        assertEquals(1000L, chips.get(A));
        until(g, IDLE); // the betting window closes with nothing staked
    }

    @Test
    void bankTakenPuntedAndBanco() {
        BaccaratGame g = game(true, 9, 2, 10, 5); // the player hand wins
        g.sit(0, A);
        assertEquals(WAITING, g.phase());
        g.sit(3, B2);
        g.tick();
        // One tick with two seated moves the game from WAITING to offering the bank to seat 0.
        assertEquals(BANK_OFFER, g.phase());
        assertTrue(g.pub().seat(0).has(BANKER)); // offered to seat 0
        assertEquals("gui.burmaldaholic.core.v2.reason.round_in_progress", g.takeBank(3, 200).key());
        // 40 is below the least bank, so 100 is taken instead: 1000 - 100 = 900.
        assertNull(g.takeBank(0, 40)); // raised to the least bank
        assertEquals(BETTING, g.phase());
        assertEquals(100, g.pub().bank());
        assertEquals(900L, chips.get(A));
        assertTrue(grants.contains("bank_holder"));
        assertEquals("gui.burmaldaholic.baccarat.v2.reason.you_bank", g.punt(0, 10).key());
        assertEquals("gui.burmaldaholic.core.v2.reason.below_min", g.punt(3, 5).key());
        Line cover = g.punt(3, 150);
        assertEquals("gui.burmaldaholic.baccarat.v2.reason.bank_covers", cover.key());
        assertEquals(100L, cover.args()[0]);
        assertNull(g.punt(3, 40));
        // The 40 punt leaves 100 - 40 = 60 of the bank open.
        assertEquals(60, g.open());
        // Banco stakes the open 60 and closes betting: 1000 - 40 - 60 = 900.
        assertNull(g.banco(3));
        assertTrue(grants.contains("banco"));
        assertEquals(NO_MORE_BETS, g.phase());
        assertEquals(900L, chips.get(B2));
        until(g, RESULT);
        assertEquals(1, g.pub().winner());
        // The player hand wins, so the 100 staked comes back doubled: 900 + 200 = 1100, and the
        // bank is empty.
        assertEquals(1100L, chips.get(B2));
        assertEquals(0, g.pub().bank());
        until(g, BANK_OFFER); // the bank lost: it goes round to seat 3
        assertTrue(g.pub().seat(3).has(BANKER));
        assertFalse(g.pub().seat(0).has(BANKER));
        // Seat 3 passes, and the offer goes back to seat 0.
        assertNull(g.pass(3));
        assertTrue(g.pub().seat(0).has(BANKER));
    }

    @Test
    void bankThatWinsIsKeptOrPassedBack() {
        BaccaratGame g = game(true, 2, 9, 5, 10); // the banker hand wins
        g.sit(0, A);
        g.sit(1, B2);
        g.tick();
        // A stakes a 300 bank (700 left) and seat 1 punts 100 (900 left). The banker hand wins, so
        // the bank becomes 300 + 100 = 400.
        g.takeBank(0, 300);
        assertNull(g.punt(1, 100));
        assertNull(g.deal(1));
        until(g, RESULT);
        assertEquals(400, g.pub().bank());
        until(g, BANK_OFFER);
        assertTrue(g.pub().seat(0).has(BANKER));
        assertEquals(400, g.pub().bank()); // the keep offer
        assertNull(g.pass(0));           // the banker takes the bank back
        // The 400 bank comes back to A: 700 + 400 = 1100, and the offer moves to seat 1.
        assertEquals(1100L, chips.get(A));
        assertEquals(900L, chips.get(B2));
        assertTrue(g.pub().seat(1).has(BANKER));
        // Once OFFER_TICKS pass untouched, one tick moves the offer on to seat 0.
        now[0] += BaccaratGame.OFFER_TICKS; // an offer left to run out passes on
        g.tick();
        assertTrue(g.pub().seat(0).has(BANKER));
    }

    @Test
    void twoTiesInARow() {
        // Two coups of all fours and then all threes give ties of 8 - 8 and 6 - 6.
        BaccaratGame g = game(false, 4, 4, 4, 4, 3, 3, 3, 3);
        g.sit(0, A);
        for (int coup = 0; coup < 2; coup++) {
            assertFalse(grants.contains("tie_streak"));
            g.bet(0, T, 10, 500);
            g.deal(0);
            until(g, RESULT);
            assertEquals(3, g.pub().winner());
            until(g, IDLE);
        }
        // The grant comes only after the second tie in a row, never after the first.
        assertTrue(grants.contains("tie_streak"));
    }
}
