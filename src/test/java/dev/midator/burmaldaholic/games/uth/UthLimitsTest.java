/*
 * Checks the arithmetic of UTH limits, meaning the cost of a deal, the worst case a hand can risk
 * and the largest ante allowed, and checks which single problem check reports first for each
 * argument that is out of bounds.
 */
package dev.midator.burmaldaholic.games.uth;

import static dev.midator.burmaldaholic.games.uth.logic.UthLimits.Problem.*;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.midator.burmaldaholic.games.uth.logic.UthLimits;

import org.junit.jupiter.api.Test;

/** The checks before a deal and the caps the bet editor uses. */
class UthLimitsTest {
    @Test
    void costsAndCaps() {
        // With ante 10 and trips 5 the numbers fit these sums: 25 at deal (ante + blind + trips),
        // 65 at worst (six antes + trips), and 35 needed (25 plus a 10 kept for the river bet).
        assertEquals(25, UthLimits.confirmCost(10, 5));
        assertEquals(65, UthLimits.worstCaseTotal(10, 5));
        assertEquals(35, UthLimits.balanceNeeded(10, 5));
        // (600 − 5) / 6 is 99.17, which comes out as 99. With a cap of 3 not even an ante of 1
        // fits, so the result is 0.
        assertEquals(99, UthLimits.maxAnte(600, 5));
        assertEquals(0, UthLimits.maxAnte(3, 0));
    }

    @Test
    void checksInOrder() {
        // ante, trips, min ante, max worst case, trips on, trips min, balance
        assertEquals(NONE, UthLimits.check(10, 5, 10, 600, true, 5, 1000));
        // An ante of 0 is invalid before any other check is made.
        assertEquals(INVALID, UthLimits.check(0, 5, 10, 600, true, 5, 1000));
        // Ante 5 is below the minimum ante of 10.
        assertEquals(ANTE_MIN, UthLimits.check(5, 0, 10, 600, true, 5, 1000));
        assertEquals(TRIPS_OFF, UthLimits.check(10, 5, 10, 600, false, 5, 1000));
        assertEquals(TRIPS_MIN, UthLimits.check(10, 2, 10, 600, true, 5, 1000));
        // 100 × 6 = 600, which is over the 599 cap; the next line allows exactly 600.
        assertEquals(WORST_CASE_MAX, UthLimits.check(100, 0, 10, 599, true, 5, 10_000));
        assertEquals(NONE, UthLimits.check(100, 0, 10, 600, true, 5, 10_000));
        // A balance of 24 cannot pay the 25 due at the deal.
        assertEquals(INSUFFICIENT_FUNDS, UthLimits.check(10, 5, 10, 600, true, 5, 24));
        // A balance of 34 covers the deal but not the 35 that also keeps an ante back for the
        // river.
        assertEquals(KEEP_FOR_RIVER, UthLimits.check(10, 5, 10, 600, true, 5, 34));
        assertEquals(NONE, UthLimits.check(10, 5, 10, 600, true, 5, 35));
    }
}
