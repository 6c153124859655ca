/*
 * Checks the racetrack call bets. It checks each section's pockets as runs along the wheel order,
 * its unit count, the chips it spreads at a given unit, that every chip key parses, and the
 * returns when the ball lands. The arc helper builds the expected sets, and ret totals a layout's
 * return for one result.
 */
package dev.midator.burmaldaholic.games.roulette.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RacetrackTest {

    /** The wheel's run of pockets from {@code from} to {@code to}, inclusive. */
    private static Set<Integer> arc(int from, int to) {
        Set<Integer> out = new HashSet<>();
        // Walks the wheel clockwise from from, wrapping with modulo 37, and stops only at to, so
        // to must be a pocket in ORDER or the loop never ends.
        for (int i = Wheel.wheelIndex(from); ; i = (i + 1) % 37) {
            out.add(Wheel.ORDER.get(i));
            if (Wheel.ORDER.get(i) == to) return out;
        }
    }

    @Test
    void callBetsSpreadTheirChipsOverTheirSectors() {
        assertEquals(List.of("voisins", "tiers", "orphelins", "zero"),
                List.of(Racetrack.Section.values()).stream().map(Racetrack.Section::id).toList());
        assertEquals(arc(22, 25), Racetrack.Section.VOISINS.numbers());
        assertEquals(arc(27, 33), Racetrack.Section.TIERS.numbers());
        assertEquals(arc(12, 15), Racetrack.Section.ZERO.numbers());
        // Orphelins is whatever the arc from 0 to 26 holds once the voisins and tiers pockets are
        // taken out.
        Set<Integer> orph = new HashSet<>(arc(0, 26));
        orph.removeAll(Racetrack.Section.VOISINS.numbers());
        orph.removeAll(Racetrack.Section.TIERS.numbers());
        assertEquals(orph, Racetrack.Section.ORPHELINS.numbers());
        assertEquals(List.of(9, 6, 5, 4), List.of(Racetrack.Section.values()).stream().map(Racetrack.Section::units).toList());
        // At 5 per unit, a two-chip spot such as the 0-2-3 trio holds 10 and a one-chip split
        // holds 5; the 9 voisins units give 45.
        Map<Spot, Long> v = Racetrack.Section.VOISINS.bets(5);
        assertEquals(10L, v.get(Spot.of(BetType.TRIO, List.of(0, 2, 3))));
        assertEquals(10L, v.get(Spot.of(BetType.CORNER, List.of(25, 26, 28, 29))));
        assertEquals(5L, v.get(Spot.of(BetType.SPLIT, List.of(4, 7))));
        assertEquals(45L, v.values().stream().mapToLong(Long::longValue).sum());
        for (Racetrack.Section s : Racetrack.Section.values()) {
            // Every chip key must parse back, and every section must be found again by its id.
            for (Spot spot : s.chips().keySet()) assertTrue(Spot.parseKey(spot.key()).isPresent(), spot.key());
            assertEquals(s, Racetrack.Section.byId(s.id()).orElseThrow());
        }
    }

    @Test
    void orphelinsPaysPerNumberHit() {
        Map<Spot, Long> o = Racetrack.Section.ORPHELINS.bets(1);
        // 17 sits on two splits; 1 is a straight up; 20 one split; 0 is not covered
        assertEquals(36L, ret(o, 17));
        assertEquals(36L, ret(o, 1));
        assertEquals(18L, ret(o, 20));
        assertEquals(0L, ret(o, 0));
        assertEquals(24L, ret(Racetrack.Section.VOISINS.bets(1), 0));   // two chips on 0-2-3 at 11:1
        assertEquals(18L, ret(Racetrack.Section.VOISINS.bets(1), 26));  // two chips on the corner at 8:1
    }

    private static long ret(Map<Spot, Long> bets, int result) {
        // Sums each spot's return for the result: a covered spot gives stake × (payout + 1), so
        // two 1-chip splits on 17 give 2 × 18 = 36.
        return bets.entrySet().stream().mapToLong(e -> e.getKey().returnFor(result, e.getValue())).sum();
    }
}
