/*
 * Checks StreakTracker.next. A result whose sign matches the streak extends it by one, an opposite
 * sign restarts it at plus or minus one, and the cap of 10 holds both ways.
 */
package dev.midator.burmaldaholic.core.rng;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

class StreakTrackerTest {
    @Test
    void winsAndLossesRunUpToTheCap() {
        assertEquals(3, StreakTracker.next(2, 5, 10));
        assertEquals(1, StreakTracker.next(-4, 5, 10));
        assertEquals(-1, StreakTracker.next(4, -5, 10));
        assertEquals(10, StreakTracker.next(10, 5, 10));
        assertEquals(-10, StreakTracker.next(-10, -5, 10));
    }
}
