/*
 * Checks each extra game's payout math: the wheel's segment table and the angle it stops at, the
 * plinko tables' symmetry, return and ball path, coin and dice outcomes, scratch card prizes and
 * cells, and the shared stake ladder, refusals and multiplier formatting. Expected returns are
 * worked out from the tables and, for plinko, weighted by how many of the 4096 twelve-step paths
 * reach each bin.
 */
package dev.midator.burmaldaholic.games.extras.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Random;

import org.junit.jupiter.api.Test;

/** Each extra's payout table, the draws behind them and the refusals every game shares. */
class PayoutsTest {
    /** C(12, k): how many of the 4096 paths end in bin k. */
    private static final int[] PATHS = {1, 12, 66, 220, 495, 792, 924, 792, 495, 220, 66, 12, 1};

    @Test
    void theWheelReturnsMostStakesAndPaysItsSegment() {
        int sum = 0;
        for (int c : Payouts.WHEEL) sum += c;
        // Values are in hundredths of a stake, so a sum of 2300 over 24 segments averages about
        // 0.958 of the stake back.
        assertEquals(2300, sum); // 23 stakes of 24 come back on average
        assertEquals(24, Payouts.WHEEL.length);
        // A 10-chip stake on segment 2 pays 15; on segment 1 it pays nothing.
        assertEquals(15, Payouts.pay(10, Payouts.WHEEL[2]));
        assertEquals(0, Payouts.pay(10, Payouts.WHEEL[1]));
        // the wheel stops with the drawn segment under the pointer, from wherever it rested
        for (int from = 0; from < 24; from += 5)
            for (int seg = 0; seg < 24; seg++) {
                WheelSpin spin = new WheelSpin(1, 0, from, seg, 10, 0, null);
                assertEquals(seg, WheelSpin.segmentAt(spin.endAngle()));
                assertEquals(from, WheelSpin.segmentAt(spin.angleAt(0)));
                assertEquals(spin.endAngle(), spin.angleAt(WheelSpin.DURATION_MS), 1e-9);
            }
    }

    @Test
    void plinkoTablesAreSymmetricAndReturnNinetyNinePercent() {
        for (double[] table : Payouts.PLINKO) {
            double rtp = 0;
            for (int bin = 0; bin < table.length; bin++) {
                assertEquals(table[bin], table[table.length - 1 - bin]);
                // Each bin's multiplier is weighted by its share of the 4096 paths; example, the
                // centre bin carries 924/4096.
                rtp += PATHS[bin] * table[bin] / 4096;
            }
            assertEquals(0.99, rtp, 0.005);
            // An edge bin always pays more than the centre bin 6.
            assertTrue(table[0] > table[6]);
        }
        // High risk's edge bin turns 10 chips into 1700, a 170× multiplier; low risk's centre
        // turns 10 into 5.
        assertEquals(1700, Payouts.pay(10, Payouts.plinkoCenti(2, 0)));
        assertEquals(5, Payouts.pay(10, Payouts.plinkoCenti(0, 6)));
        // Twelve set path bits end in bin 12, none in bin 0.
        assertEquals(12, Payouts.plinkoBin(0xFFF));
        assertEquals(0, Payouts.plinkoBin(0));
        assertTrue(Payouts.plinkoEdge(0) && Payouts.plinkoEdge(12) && !Payouts.plinkoEdge(6));
        // the ball falls through every row to the path's bin
        PlinkoDrop drop = new PlinkoDrop(1, 0, 0b101, 10, 0, null);
        // The path 0b101 ends at x = 2 − 6, two bins past the left edge measured from the centre
        // bin 6; at time 0 the ball starts at x 0.
        assertEquals(2 - 6, drop.pos(PlinkoDrop.DURATION_MS)[0], 1e-9);
        assertEquals(0, drop.pos(0)[0], 1e-9);
    }

    @Test
    void coinAndDice() {
        assertEquals(49, Payouts.pay(25, Payouts.COIN));
        // Totals: 11 against 6 wins, 2 against 3 loses, 8 against 8 pushes, and 7 against 7 goes
        // to the house.
        assertEquals("win", Payouts.diceOutcome(new int[]{6, 5}, new int[]{3, 3}));
        assertEquals("lose", Payouts.diceOutcome(new int[]{1, 1}, new int[]{1, 2}));
        assertEquals("push", Payouts.diceOutcome(new int[]{4, 4}, new int[]{2, 6}));
        assertEquals("house_tie", Payouts.diceOutcome(new int[]{3, 4}, new int[]{1, 6}));
        assertEquals(25, Payouts.diceNet(25, "win"));
        assertEquals(0, Payouts.diceNet(25, "push"));
        // A house tie costs the stake just as a loss does; only a push returns it.
        assertEquals(-25, Payouts.diceNet(25, "house_tie"));
        assertEquals(-25, Payouts.diceNet(25, "lose"));
    }

    @Test
    void scratchCardsShowTheirPrizeThreeTimesAndNoOtherThree() {
        // A fixed seed makes the 200 drawn cards per kind repeat on every run.
        Random rng = new Random(7);
        for (int kind = 0; kind < 2; kind++) {
            double rtp = 0;
            // Odds are per 10,000 cards; the expected return sums each prize times its chance.
            for (int p = 0; p < 5; p++) rtp += Payouts.SCRATCH_ODDS[kind][p] / 10_000.0 * Payouts.SCRATCH_PRIZE[kind][p];
            assertTrue(rtp > 0.9 && rtp < 0.95, "rtp " + rtp);
            for (int i = 0; i < 200; i++) {
                int prize = Payouts.scratchPrize(kind, rng);
                int[] cells = Payouts.scratchCells(prize, rng);
                assertEquals(Payouts.CELLS, cells.length);
                // Reading the cells back must find exactly the drawn prize, and no other three of
                // a kind.
                assertEquals(prize, Payouts.scratchWin(cells));
            }
        }
    }

    @Test
    void stakesStepAndAreRefusedOutOfRangeOrAboveTheBalance() {
        // The ladder steps from 10 up to 25 and down to 5, stops at 1 going down and at the cap
        // going up.
        assertEquals(25, Payouts.step(10, 1, 1000));
        assertEquals(5, Payouts.step(10, -1, 1000));
        assertEquals(1, Payouts.step(1, -1, 1000));
        assertEquals(1000, Payouts.step(1000, 1, 1000));
        assertEquals(300, Payouts.step(250, 1, 300)); // the VIP cap stops the ladder
        // A stake equal to the balance is allowed; one chip more is refused for the balance.
        assertNull(Payouts.refusal(50, 50, 1, 1000));
        assertEquals("balance", Payouts.refusal(51, 50, 1, 1000));
        assertEquals("stake_range", Payouts.refusal(0, 50, 1, 1000));
        // The range check runs before the balance check: 1001 is out of range even with 5000 to
        // cover it.
        assertEquals("stake_range", Payouts.refusal(1001, 5000, 1, 1000));
        assertEquals("1.5", Payouts.formatMultiplier(1.5));
        assertEquals("170", Payouts.formatMultiplier(170));
        assertEquals("0.25", Payouts.formatMultiplier(0.25));
    }
}
