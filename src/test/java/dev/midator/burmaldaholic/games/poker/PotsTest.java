package dev.midator.burmaldaholic.games.poker;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import dev.midator.burmaldaholic.games.poker.logic.Cards;
import dev.midator.burmaldaholic.games.poker.logic.HandRank;
import dev.midator.burmaldaholic.games.poker.logic.Pots;

import java.util.List;

import org.junit.jupiter.api.Test;

/** Side pots for all-ins, folded chips, split pots and the odd chip. */
class PotsTest {
    /**
     * Ranks a five-card hand.
     */
    private static HandRank r(String cards) {
        return HandRank.of(Cards.parse(cards));
    }

    @Test
    void allInsMakeSidePots() {
        // seat 0 all-in for 50, seat 1 all-in for 120, seats 2 and 3 put in 200, seat 3 folded
        List<Pots.Pot> pots = Pots.build(new long[]{50, 120, 200, 200}, new boolean[]{true, true, true, false});
        assertEquals(List.of(new Pots.Pot(200, List.of(0, 1, 2)), new Pots.Pot(210, List.of(1, 2)),
                new Pots.Pot(160, List.of(2))), pots);
        // the short stack has the best hand, then seat 2, then seat 1
        HandRank[] ranks = {r("As Ad Ac Kh Ks"), r("2s 3d 5c 8h Ts"), r("Qs Qd 5c 8h Ts"), null};
        // Seat 0 takes the 200 main pot; seat 2's queens beat seat 1's high card for 210 + 160 =
        // 370.
        assertArrayEquals(new long[]{200, 0, 370, 0}, Pots.award(pots, ranks, 0));
    }

    @Test
    void foldedChipsStayInTheMainPot() {
        // The folded 40 is below the 100 level, so there is only one pot, 100 + 100 + 40.
        List<Pots.Pot> pots = Pots.build(new long[]{100, 100, 40}, new boolean[]{true, true, false});
        assertEquals(List.of(new Pots.Pot(240, List.of(0, 1))), pots);
        // a bet nobody matched goes back to its owner
        pots = Pots.build(new long[]{300, 100}, new boolean[]{true, true});
        assertEquals(List.of(new Pots.Pot(200, List.of(0, 1)), new Pots.Pot(200, List.of(0))), pots);
    }

    @Test
    void equalHandsSplitWithTheOddChipLeftOfTheButton() {
        // Pots are 150 among all three and 1 for seat 0 alone.
        List<Pots.Pot> pots = Pots.build(new long[]{51, 50, 50}, new boolean[]{true, true, true});
        HandRank same = r("As Ks Qd Jc Th");
        HandRank[] ranks = {same, r("2s 3d 5c 8h Ts"), same};
        // 151 chips: 150 split between seats 0 and 2 and the odd chip: seat 1 has the button, seat 2 is next
        // (seat 0's unmatched chip is its own)
        long[] won = Pots.award(pots, ranks, 1);
        assertArrayEquals(new long[]{76, 0, 75}, won);
        // One pot of 151 shared by seats 0 and 2: 75 each, the odd chip to seat 2, the first left
        // of the button.
        won = Pots.award(List.of(new Pots.Pot(151, List.of(0, 2))), ranks, 1);
        assertArrayEquals(new long[]{75, 0, 76}, won);
    }
}
