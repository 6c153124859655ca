/*
 * Checks the roulette bet book. Adds are checked against the limits and the balance, a refused add
 * changes nothing, and undo, clear, double, rebet and settle keep the totals in step. Each test
 * builds its own RouletteBets, and the later steps depend on the earlier adds.
 */
package dev.midator.burmaldaholic.games.roulette.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.Test;

class RouletteBetsTest {
    private static final Spot RED = Spot.all(BetType.RED).get(0);
    private static final Spot S17 = Spot.of(BetType.STRAIGHT, List.of(17));
    /**
     * As the tests show, 5 is the least per spot, 100 caps the total staked, and 0 sets no table
     * minimum.
     */
    private static final RouletteBets.Limits LIM = new RouletteBets.Limits(5, 100, 0);

    @Test
    void limitsRefuseBelowMinAboveMaxAndPastTheBalance() {
        RouletteBets b = new RouletteBets();
        assertEquals(RouletteBets.BELOW_MIN, b.add(Map.of(RED, 4L), LIM, 1000).key());
        // A null refusal means the chips were placed.
        assertNull(b.add(Map.of(RED, 60L), LIM, 1000));
        // The red 60 plus 50 more would make 110, past the cap of 100, even though 50 alone is
        // under it.
        RouletteBets.Refusal r = b.add(Map.of(S17, 50L), LIM, 1000);
        assertEquals(RouletteBets.ABOVE_MAX, r.key());
        // The refusal carries the limit it hit as its first argument.
        assertEquals(100L, r.args()[0]);
        // The 40 fits under the cap but not in a balance of 30.
        assertEquals(RouletteBets.NOT_ENOUGH, b.add(Map.of(S17, 40L), LIM, 30).key());
        assertEquals(60L, b.total());
        // a call bet is refused whole when its spread passes the max
        assertEquals(RouletteBets.ABOVE_MAX, b.add(Racetrack.Section.VOISINS.bets(5), LIM, 1000).key());
        // The refused spread left no chips, so only the first red bet stands.
        assertEquals(Map.of(RED, 60L), b.bets());
        RouletteBets hr = new RouletteBets();
        RouletteBets.Limits high = new RouletteBets.Limits(10, 0, 100);
        // A max of 0 refuses nothing, while the third limit asks for a total of at least 100
        // before a spin.
        assertNull(hr.add(Map.of(RED, 50L), high, 1000));
        assertEquals(RouletteBets.MIN_TOTAL, hr.canSpin(high).key());
        assertNull(hr.add(Map.of(S17, 50L), high, 1000));
        assertNull(hr.canSpin(high));
    }

    @Test
    void undoClearDoubleAndRebet() {
        RouletteBets b = new RouletteBets();
        assertEquals(RouletteBets.NO_LAST, b.rebet(LIM, 1000).key());
        b.add(Map.of(RED, 10L), LIM, 1000);
        b.add(Map.of(S17, 5L), LIM, 1000);
        b.add(Map.of(RED, 10L), LIM, 1000);
        // Undo takes back the last add whole and returns its amount.
        assertEquals(10L, b.undo());
        assertEquals(Map.of(RED, 10L, S17, 5L), b.bets());
        // Doubling is one step: the undo after it returns the 15 it added, and the bets go back to
        // 10 and 5.
        assertNull(b.doubleUp(LIM, 1000));
        assertEquals(Map.of(RED, 20L, S17, 10L), b.bets());
        assertEquals(RouletteBets.ABOVE_MAX, b.doubleUp(new RouletteBets.Limits(5, 50, 0), 1000).key());
        // Doubling 30 needs another 30, and the balance is 29.
        assertEquals(RouletteBets.NOT_ENOUGH, b.doubleUp(LIM, 29).key());
        assertEquals(15L, b.undo());
        assertEquals(15L, b.clear());
        // Undo on an empty table returns 0.
        assertEquals(0L, b.undo());
        b.add(Map.of(RED, 10L, S17, 5L), LIM, 1000);
        RouletteBets.Settlement s = b.settle(17);
        assertEquals(15L, s.staked());
        // The straight on 17 returns 5 × (35 + 1) = 180.
        assertEquals(180L, s.returned());   // 17 is black: the red bet loses
        assertEquals(165L, s.net());
        // Settling empties the table but keeps its layout for rebet.
        assertEquals(0L, b.total());
        assertNull(b.rebet(LIM, 1000));
        assertEquals(15L, b.total());
        RouletteBets.Settlement z = b.settle(0);
        // Zero beats both red and 17, so the whole 15 is lost.
        assertEquals(-15L, z.net());
    }
}
