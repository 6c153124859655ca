/*
 * Drives UthTable directly, with a FakeBank for balances and a Rigged deck, advancing time by
 * calling tick with chosen tick counts. The tests cover a full round and its payout, the decision
 * clock folding a silent player on the river, bets refused outside the limits, and a player-held
 * bank paying a seat.
 */
package dev.midator.burmaldaholic.games.uth;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.games.poker.FakeBank;
import dev.midator.burmaldaholic.games.poker.Rigged;
import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.uth.logic.UthTable;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** A round at the table: bet, deal, decisions, the dealer and the payout; limits and the player bank. */
class UthTableTest {
    /**
     * The refusals below are consistent with 10 as the minimum ante, 6 000 as the worst-case cap
     * (1 001 × 6 is over it) and 5 as the smallest trips bet.
     */
    static final UthTable.Limits HOUSE = new UthTable.Limits(10, 6000, true, 5, 2000);
    final UUID me = UUID.randomUUID(), other = UUID.randomUUID();

    @Test
    void aRoundWithAnteAndTripsPaysByTheTables() {
        FakeBank bank = new FakeBank().with(me, 1000);
        // my cards, the dealer's, then the board: I make a flush, the dealer a pair of twos
        UthTable t = new UthTable(5, HOUSE, false, bank, new Rigged("Ah 9h 2s 2d Kh 5h 7c Qd 3h"));
        assertNull(t.sit(0, me, "Me"));
        assertNull(t.bet(me, 10, 5));
        // 1 000 − 10 ante − 10 blind − 5 trips = 975.
        assertEquals(975, bank.balance(me));
        t.tick(1);
        assertEquals(UthTable.Phase.PLAYING, t.phase());
        assertEquals(List.of("check", "bet_3x", "bet_4x"), t.legal(me));
        // The dealer's two cards stay hidden while the player is deciding.
        assertArrayEquals(new int[]{Cards.HIDDEN, Cards.HIDDEN}, t.dealer());
        assertNull(t.decide(me, "check"));
        assertEquals(3, t.board().length);
        // A 2x bet on the flop ends the player's decisions, so the table moves straight to the
        // showdown.
        assertNull(t.decide(me, "bet_2x"));
        assertEquals(UthTable.Phase.SHOWDOWN, t.phase());
        // ante +10, blind 3:2 = +15, play +20, trips 7:1 = +35
        assertEquals(80, t.seat(0).result.net());
        assertEquals(1080, bank.balance(me));
        t.tick(1 + UthTable.SHOW);
        assertEquals(UthTable.Phase.BETTING, t.phase());
        // The last ante is kept on the seat after the round ends.
        assertEquals(10, t.seat(0).lastAnte);
    }

    @Test
    void theClockFoldsOnTheRiver() {
        FakeBank bank = new FakeBank().with(me, 1000);
        UthTable t = new UthTable(5, HOUSE, false, bank, new Rigged("2c 7d As Ad Kh 5h 9c Qd 3h"));
        t.sit(0, me, "Me");
        t.bet(me, 10, 0);
        t.tick(1);
        // Each DECIDE interval that passes without a decision moves the player on a street.
        t.tick(1 + UthTable.DECIDE);
        t.tick(1 + 2 * UthTable.DECIDE);
        assertEquals(List.of("fold", "bet_1x"), t.legal(me));
        t.tick(1 + 3 * UthTable.DECIDE);
        // On the river the clock folds, so the ante and blind are lost: 1 000 − 20 = 980.
        assertTrue(t.seat(0).folded);
        assertEquals(980, bank.balance(me));
    }

    @Test
    void betsOutsideTheLimitsAreRefused() {
        FakeBank bank = new FakeBank().with(me, 100_000);
        // No cards are needed, because none of these bets reaches a deal.
        UthTable t = new UthTable(5, HOUSE, false, bank, new Rigged());
        assertEquals("gui.burmaldaholic.uth.v2.reason.sit_to_bet", t.bet(me, 10, 0));
        t.sit(0, me, "Me");
        assertEquals("gui.burmaldaholic.uth.error.worst_case_max", t.bet(me, 1001, 0));
        assertEquals("gui.burmaldaholic.uth.error.ante_min", t.bet(me, 5, 0));
        assertEquals("gui.burmaldaholic.error.bet_too_low", t.bet(me, 10, 1));
        // No refused bet took any chips.
        assertEquals(100_000, bank.balance(me));
        assertNull(t.bet(me, 1000, 0));
    }

    @Test
    void aPlayerBanksAndCannotBet() {
        FakeBank bank = new FakeBank().with(me, 1000).with(other, 5000);
        UthTable t = new UthTable(5, HOUSE, true, bank,
                new Rigged("Ah 9h 2s 2d Kh 5h 7c Qd 3h"));
        assertEquals("gui.burmaldaholic.uth.error.min_bank", t.takeBank(other, "Bank", 1000));
        assertNull(t.takeBank(other, "Bank", 3000));
        assertEquals("gui.burmaldaholic.uth.v2.reason.you_bank", t.bet(other, 10, 0));
        // The largest worst case a hand may risk equals the 3 000 in the bank.
        assertEquals(3000, t.maxW());
        t.sit(0, me, "Me");
        t.bet(me, 10, 5);
        t.tick(1);
        t.decide(me, "bet_4x");
        // ante +10, blind +15, play +40, trips +35 come out of the bank
        assertEquals(1100, bank.balance(me));
        assertEquals(2900, t.bankroll());
        assertNull(t.leaveBank(other));
        t.tick(1 + UthTable.SHOW);
        assertNull(t.banker());
        // The bank is released only after the showdown has passed: 5 000 − 3 000 + 2 900 = 4 900.
        assertEquals(4900, bank.balance(other));
    }
}
