/*
 * Checks the roulette spot model. It checks each bet type's spot count, how many numbers a spot
 * covers, its odds and what it returns on every pocket. It also checks that outside bets leave out
 * zero, that keys are unique and parse back, and that the wheel order holds each pocket once.
 */
package dev.midator.burmaldaholic.games.roulette.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

import org.junit.jupiter.api.Test;

class SpotTest {
    /** Spots per type, numbers each covers and its odds. */
    private static final Map<BetType, int[]> SHAPE = Map.ofEntries(
            Map.entry(BetType.STRAIGHT, new int[] {37, 1, 35}), Map.entry(BetType.SPLIT, new int[] {60, 2, 17}),
            Map.entry(BetType.STREET, new int[] {12, 3, 11}), Map.entry(BetType.TRIO, new int[] {2, 3, 11}),
            Map.entry(BetType.FIRST_FOUR, new int[] {1, 4, 8}), Map.entry(BetType.CORNER, new int[] {22, 4, 8}),
            Map.entry(BetType.SIX_LINE, new int[] {11, 6, 5}), Map.entry(BetType.COLUMN, new int[] {3, 12, 2}),
            Map.entry(BetType.DOZEN, new int[] {3, 12, 2}), Map.entry(BetType.LOW, new int[] {1, 18, 1}),
            Map.entry(BetType.HIGH, new int[] {1, 18, 1}), Map.entry(BetType.EVEN, new int[] {1, 18, 1}),
            Map.entry(BetType.ODD, new int[] {1, 18, 1}), Map.entry(BetType.RED, new int[] {1, 18, 1}),
            Map.entry(BetType.BLACK, new int[] {1, 18, 1}));

    @Test
    void everyBetTypeCoversItsNumbersAndPaysItsOdds() {
        for (BetType t : BetType.values()) {
            int[] shape = SHAPE.get(t);
            List<Spot> all = Spot.all(t);
            // The spot count and the payout are checked per type before each spot is looked at.
            assertEquals(shape[0], all.size(), t.name());
            assertEquals(shape[2], t.payout(), t.name());
            for (Spot s : all) {
                assertEquals(shape[1], s.numbers().size(), s.key());
                // a single-zero bet returns 36 per chip over the 37 pockets, less the 1/37 edge
                assertEquals(36L * 10, s.numbers().size() * s.returnFor(s.numbers().get(0), 10), s.key());
                for (int n = 0; n <= 36; n++)
                    assertEquals(s.covers(n) ? 10L * (t.payout() + 1) : 0L, s.returnFor(n, 10), s.key() + " on " + n);
            }
        }
    }

    @Test
    void outsideBetsNeverCoverZero() {
        for (BetType t : BetType.values()) {
            // Inside types are skipped because spots such as the zero splits do cover zero.
            if (t.inside()) continue;
            for (Spot s : Spot.all(t)) assertFalse(s.covers(0), s.key());
        }
        // Column 1 holds every number that leaves 1 when divided by 3; dozen 2 runs from 13 to 24.
        assertEquals(List.of(1, 4, 7, 10, 13, 16, 19, 22, 25, 28, 31, 34), Spot.outsideNumbers(BetType.COLUMN, 1));
        assertEquals(List.of(13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24), Spot.outsideNumbers(BetType.DOZEN, 2));
        // containsAll only checks that these 18 are present; the size of 18 is checked through
        // SHAPE.
        assertTrue(Spot.outsideNumbers(BetType.RED, 0).containsAll(List.of(1, 3, 5, 7, 9, 12, 14, 16, 18, 19, 21, 23, 25, 27, 30, 32, 34, 36)));
        assertTrue(Spot.outsideNumbers(BetType.BLACK, 0).containsAll(List.of(2, 4, 6, 8, 10, 11, 13, 15, 17, 20, 22, 24, 26, 28, 29, 31, 33, 35)));
    }

    @Test
    void keysRoundTripAndUnknownSpotsAreRefused() {
        Set<String> keys = new HashSet<>();
        for (BetType t : BetType.values()) for (Spot s : Spot.all(t)) {
            // Set.add returns false on a repeat, so no two spots of any type share a key.
            assertTrue(keys.add(s.key()), s.key());
            assertEquals(Optional.of(s), Spot.parseKey(s.key()));
        }
        // Keys list the numbers in ascending order whatever order they were given in.
        assertEquals("split_17_20", Spot.of(BetType.SPLIT, List.of(20, 17)).key());
        assertEquals("dozen_3", Spot.all(BetType.DOZEN).get(2).key());
        assertEquals("red", Spot.all(BetType.RED).get(0).key());
        // Each of these names a shape the table lacks, such as 17 and 19, which are not adjacent,
        // or a street that crosses rows, so each must fail to parse.
        for (String bad : List.of("split_17_19", "corner_3_4_6_7", "straight_37", "street_2_3_4", "dozen_4", ""))
            assertEquals(Optional.empty(), Spot.parseKey(bad), bad);
    }

    @Test
    void wheelOrderHoldsEveryPocketOnceWithEighteenRed() {
        assertEquals(Set.copyOf(Spot.all(BetType.STRAIGHT).stream().map(s -> s.numbers().get(0)).toList()), Set.copyOf(Wheel.ORDER));
        assertEquals(37, Wheel.ORDER.size());
        // wheelIndex must be the inverse of ORDER for every position.
        for (int i = 0; i < 37; i++) assertEquals(i, Wheel.wheelIndex(Wheel.ORDER.get(i)));
        assertEquals(Wheel.Color.GREEN, Wheel.color(0));
        // colours alternate around the wheel after zero
        for (int i = 1; i < 36; i++) assertTrue(Wheel.color(Wheel.ORDER.get(i)) != Wheel.color(Wheel.ORDER.get(i + 1)));
        assertEquals(0.0, RouletteBallPath.pocketAngle(0));
        // Zero is at angle 0, and 32 is one STEP away from it.
        assertEquals(RouletteSpin.STEP, RouletteBallPath.pocketAngle(32), 1e-9);
    }
}
