/*
 * Pins LocateRules with fixed cases: compass names, the closer candidate, cooldown seconds from
 * nanosecond times, ring sizes and the gate's repeatability.
 */
package dev.midator.burmaldaholic.worldgen.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Directions, the nearest candidate, the cooldown and the search rings of {@code /casino locate}. */
class LocateRulesTest {

    @Test
    void directionsNearestAndCooldown() {
        // A negative second offset is north, and (-10, 1) stays west rather than becoming a
        // diagonal.
        assertEquals("north", LocateRules.direction(0, -10));
        assertEquals("south_east", LocateRules.direction(10, 10));
        assertEquals("west", LocateRules.direction(-10, 1));
        var near = new LocateRules.Candidate(CasinoKind.CASINO, 30, 64, 40, false);
        var far = new LocateRules.Candidate(CasinoKind.CASINO, -300, 64, 0, true);
        // The far candidate is listed first, yet near wins (distance 50 against 300), so the pick
        // goes by distance.
        assertEquals(near, LocateRules.nearest(List.of(far, near), 0, 0).orElseThrow());
        long s = 1_000_000_000L;
        assertEquals(0, LocateRules.cooldownLeftSeconds(null, 5 * s, 30));
        // 2 s plus 1 ns of a 30 s cooldown leaves 27.999999999 s, reported as 28, so part seconds
        // round up.
        assertEquals(28, LocateRules.cooldownLeftSeconds(0L, 2 * s + 1, 30));
        assertEquals(0, LocateRules.cooldownLeftSeconds(0L, 30 * s, 30));
    }

    @Test
    void ringsCoverEachCellOnceAndStopWhenBeaten() {
        // Ring r past 0 is the border of a (2r+1)-wide square, 8r cells.
        assertEquals(1, LocateRules.ringCells(0).size());
        assertEquals(8, LocateRules.ringCells(1).size());
        assertEquals(16, LocateRules.ringCells(2).size());
        assertEquals(2, LocateRules.maxRing(96, 48));
        assertTrue(LocateRules.ringMayBeat(1, 48, 10));
        assertFalse(LocateRules.ringMayBeat(2, 48, 40));
        assertTrue(LocateRules.gate(CasinoKind.CASINO, 1.0, 42, 3, 4));
        // The same arguments give the same answer.
        assertEquals(LocateRules.gate(CasinoKind.PIGLIN_PARLOR, 0.5, 42, 3, 4), LocateRules.gate(CasinoKind.PIGLIN_PARLOR, 0.5, 42, 3, 4));
    }
}
