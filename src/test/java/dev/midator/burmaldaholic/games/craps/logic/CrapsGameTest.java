/*
 * Tests CrapsGame on its own, with no world: a table with a minimum of 10, a maximum of 1000 and
 * an odds multiple of 2. Two seats sit at tick 0. bet() and odds() return null on success or a
 * reason key on refusal, and take a chip check that the tests set to true or false. Each throw
 * goes through roll(), which advances now by one. After each throw, nets(), returns() and last()
 * report what that throw settled per seat.
 */
package dev.midator.burmaldaholic.games.craps.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Each bet's resolution, come bets travelling, odds at true odds within their limits, nets and the shooter. */
class CrapsGameTest {
    private static final String R = "gui.burmaldaholic.craps.v2.reason.";
    private CrapsGame g;
    private long now;

    @BeforeEach
    void table() {
        g = new CrapsGame();
        // Minimum 10, maximum 1000, and odds up to twice the flat, as the later oddsMax checks
        // show.
        g.limits(10, 1000, 2);
        g.sit(0, 0, 0, 100);
        g.sit(1, 0, 0, 100);
    }

    private void bet(int seat, String kind, long amount) {
        // The chip check always passes, so only the game's own rules can refuse the bet.
        assertNull(g.bet(seat, kind, amount, now, a -> true));
    }

    private CrapsGame.Bet mine(int seat, String kind) {
        return g.bets().stream().filter(b -> b.seat == seat && b.kind.equals(kind)).findFirst().orElseThrow();
    }

    private RollEvent roll(int d1, int d2) {
        // Both delays are zero, the ones the clock test sets to 80 and 40, so bets and throws here
        // never wait.
        RollEvent ev = g.roll(d1, d2, now, 0, 0, 100);
        now++;
        return ev;
    }

    @Test
    void comeOutNaturalsAndCraps() {
        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        assertEquals(RollEvent.Kind.NATURAL, roll(3, 4).kind());
        // A pass of 10 nets +10 and returns 20, the stake plus the win; the don't pass nets -10
        // and returns nothing.
        assertEquals(Map.of(0, 10L, 1, -10L), g.nets());
        assertEquals(Map.of(0, 20L, 1, 0L), g.returns());

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        assertEquals(RollEvent.Kind.CRAPS, roll(1, 2).kind());
        assertEquals(Map.of(0, -10L, 1, 10L), g.nets());

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        assertEquals(RollEvent.Kind.CRAPS, roll(6, 6).kind());
        assertEquals(Map.of(0, -10L, 1, 0L), g.nets()); // bar 12
        assertEquals("push", g.last().get(1).outcome());
        assertEquals(0, g.point());
    }

    @Test
    void pointMadeAndSevenOut() {
        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        RollEvent set = roll(2, 2);
        assertEquals(RollEvent.Kind.POINT_SET, set.kind());
        assertEquals(4, g.point());
        // Setting a point settles no bet, so last() is empty.
        assertTrue(g.last().isEmpty());
        assertEquals(RollEvent.Kind.ROLL, roll(3, 3).kind());
        assertEquals(RollEvent.Kind.POINT_MADE, roll(1, 3).kind());
        assertEquals(Map.of(0, 10L, 1, -10L), g.nets());
        assertEquals(0, g.point());
        // Making the point keeps the dice with seat 0; only a seven-out passes them on.
        assertEquals(0, g.shooter());

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        roll(4, 5);
        assertEquals(RollEvent.Kind.SEVEN_OUT, roll(5, 2).kind());
        assertEquals(Map.of(0, -10L, 1, 10L), g.nets());
        assertEquals(1, g.shooter()); // the dice pass on
    }

    @Test
    void lineBetsOnlyOnTheComeOutAndComeBetsOnlyOnAPoint() {
        assertEquals(R + "come_needs_point", g.bet(0, "come", 10, now, a -> true));
        assertEquals(List.of("pass", "dont_pass", "field"), g.allowed(0));
        bet(0, "pass", 10);
        assertEquals(R + "already_placed", g.bet(0, "pass", 10, now, a -> true));
        roll(3, 3);
        // A line bet refused after the come-out uses a key outside the v2 reason prefix.
        assertEquals("gui.burmaldaholic.craps.line_only_come_out", g.bet(0, "pass", 10, now, a -> true));
        assertEquals(List.of("come", "dont_come", "field"), g.allowed(0));
        assertEquals(R + "below_min", g.bet(0, "come", 5, now, a -> true));
        assertEquals(R + "above_max", g.bet(0, "come", 1001, now, a -> true));
        // A failing chip check refuses the bet, and no come bet is left on the table.
        assertEquals(R + "no_chips", g.bet(0, "come", 10, now, a -> false));
        assertTrue(g.bets().stream().noneMatch(b -> b.kind.equals("come")));
    }

    @Test
    void comeBetsTravelAndResolveOnTheirNumber() {
        bet(0, "pass", 10);
        roll(4, 4); // point 8
        bet(0, "come", 10);
        bet(1, "dont_come", 10);
        roll(2, 3); // come bets travel to 5
        assertEquals(5, mine(0, "come").point);
        assertEquals(5, mine(1, "dont_come").point);
        // Travelling settles nothing: the bet reports "move" with its new number, and nets stay
        // empty.
        assertEquals("move", g.last().get(0).outcome());
        assertEquals(5, g.last().get(0).movedTo());
        assertTrue(g.nets().isEmpty());
        // a fresh come bet wins on 11 while the travelled ones stay
        bet(0, "come", 10);
        roll(5, 6);
        // An 11 wins only the fresh come bet; the don't come on 5 is unaffected by it, and seat 1
        // has no entry.
        assertEquals(Map.of(0, 10L), g.nets());
        assertEquals(5, mine(0, "come").point);
        roll(1, 4); // the come 5 wins, the don't come 5 loses
        assertEquals(Map.of(0, 10L, 1, -10L), g.nets());
        assertEquals(8, g.point());

        bet(0, "come", 10);
        bet(1, "dont_come", 10);
        roll(6, 6); // come loses on 12, don't come pushes
        assertEquals(Map.of(0, -10L, 1, 0L), g.nets());
        bet(0, "dont_come", 10);
        roll(5, 4); // travels to 9
        roll(3, 4); // seven-out: pass loses, don't come on 9 wins
        // Seat 0's pass loses 10 and its don't come on 9 wins 10, netting 0; seat 1 had no bets,
        // so it is absent from the map.
        assertEquals(Map.of(0, -10L + 10L), g.nets());
    }

    @Test
    void oddsPayTrueOdds() {
        // True odds: 4 pays 2:1 (10 to 20), 9 pays 3:2 (10 to 15) and 6 pays 6:5 (5 to 6). Lays
        // pay the reverse: 20 on 10 wins 10, 12 on 5 wins 8 and 12 on 8 wins 10.
        assertEquals(2 * 10, CrapsGame.oddsWin(10, 4, OddsSide.TAKE));
        assertEquals(3 * 10 / 2, CrapsGame.oddsWin(10, 9, OddsSide.TAKE));
        assertEquals(6, CrapsGame.oddsWin(5, 6, OddsSide.TAKE));
        assertEquals(10, CrapsGame.oddsWin(20, 10, OddsSide.LAY));
        assertEquals(8, CrapsGame.oddsWin(12, 5, OddsSide.LAY));
        assertEquals(10, CrapsGame.oddsWin(12, 8, OddsSide.LAY));

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        roll(3, 3); // point 6: take in fives, lay in sixes
        CrapsGame.Bet pass = mine(0, "pass"), dp = mine(1, "dont_pass");
        // The take on 6 goes in fives and the lay in sixes, so 6:5 and 5:6 always pay whole chips.
        assertEquals(5, g.unit(pass));
        assertEquals(6, g.unit(dp));
        assertEquals(20, g.oddsMax(pass));
        assertEquals(24, g.oddsMax(dp)); // a lay of 24 wins 20 = 2x
        assertNull(g.odds(0, pass.id, 20, now, a -> true));
        assertNull(g.odds(1, dp.id, 24, now, a -> true));
        roll(2, 4); // point made: pass 10 + odds 20 at 6:5 = 24
        // The pass wins 10 flat plus 24 on its odds; the don't pass loses its 10 flat and its 24
        // lay, -34. Returns for seat 0 are 10 + 10 + 20 + 24 = 64.
        assertEquals(Map.of(0, 10L + 24L, 1, -34L), g.nets());
        assertEquals(Map.of(0, 10L + 10L + 20L + 24L, 1, 0L), g.returns());

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        roll(5, 5); // point 10
        assertNull(g.odds(0, mine(0, "pass").id, 20, now, a -> true));
        assertNull(g.odds(1, mine(1, "dont_pass").id, 40, now, a -> true));
        roll(6, 1); // seven-out: lay 40 at 1:2 wins 20
        // The pass loses 10 + 20 = 30; the don't pass wins 10 flat plus 20 on a lay of 40 at 1:2.
        assertEquals(Map.of(0, -30L, 1, 10L + 20L), g.nets());
    }

    @Test
    void oddsLimitsAndUnits() {
        // Bet id 99 does not exist, so it is refused as an invalid position.
        assertEquals("gui.burmaldaholic.error.invalid_bet_position", g.odds(0, 99, 10, now, a -> true));
        bet(0, "pass", 10);
        bet(0, "field", 10);
        CrapsGame.Bet pass = mine(0, "pass");
        assertEquals(R + "odds_full", g.odds(0, pass.id, 10, now, a -> true)); // no point yet
        // A field bet takes no odds, so its room is 0.
        assertEquals(0, g.room(mine(0, "field")));
        roll(4, 5); // point 9: odds in twos up to 20
        assertEquals(2, g.unit(pass));
        assertEquals(R + "odds_unit", g.odds(0, pass.id, 3, now, a -> true));
        // On 9 the unit is 2 and the cap is 20: 14 leaves room 6, so 8 overflows and 6 fills the
        // bet exactly.
        assertNull(g.odds(0, pass.id, 14, now, a -> true));
        assertEquals(6, g.room(pass));
        assertEquals(R + "odds_full", g.odds(0, pass.id, 8, now, a -> true));
        assertEquals(R + "no_chips", g.odds(0, pass.id, 6, now, a -> false));
        assertNull(g.odds(0, pass.id, 6, now, a -> true));
        assertEquals(0, g.room(pass));
        assertEquals(R + "odds_full", g.odds(0, pass.id, 2, now, a -> true));
        // Seat 1 cannot add odds to seat 0's bet; a foreign id counts as an invalid position.
        assertEquals("gui.burmaldaholic.error.invalid_bet_position", g.odds(1, pass.id, 2, now, a -> true));
    }

    @Test
    void comeOddsAreOffOnTheComeOut() {
        bet(0, "pass", 10);
        roll(2, 2); // point 4
        bet(0, "come", 10);
        roll(4, 4); // come to 8
        CrapsGame.Bet come = mine(0, "come");
        assertNull(g.odds(0, come.id, 20, now, a -> true));
        roll(3, 1); // point made; come with odds stays on 8
        // Once the point is made, the come bet's odds are off for the come-out.
        assertTrue(g.off(come));
        roll(5, 3); // come-out 8: flat wins, odds come back unpaid
        assertEquals(Map.of(0, 10L), g.nets());
        // The come wins only its flat (net 10), but returns 40: the stake of 10, the win of 10 and
        // the 20 odds given back unpaid.
        assertEquals(40L, g.returns().get(0));
        // That come-out 8 also set the point, so this 7 is a seven-out that clears the table
        // before the next case.
        roll(3, 4); // the come-out 8 set the point: seven out

        bet(0, "pass", 10);
        roll(2, 3); // point 5
        bet(0, "come", 10);
        roll(4, 2); // come to 6
        assertNull(g.odds(0, mine(0, "come").id, 20, now, a -> true));
        roll(1, 4); // point made
        roll(3, 4); // come-out 7: the come loses its flat, its odds return
        assertEquals(Map.of(0, -10L), g.nets());
        // Only the 20 of odds comes back; the flat is lost.
        assertEquals(20L, g.returns().get(0));
        assertEquals("lose", g.last().stream().filter(r -> r.kind().equals("come")).findFirst().orElseThrow().outcome());
    }

    @Test
    void fieldPaysOneRoll() {
        // Each case is two dice and the return on 10: 2 pays double (30), 12 triple (40), 3, 4, 9,
        // 10 and 11 even (20), and 5 to 8 lose.
        long[][] cases = {{1, 1, 30}, {1, 2, 20}, {2, 2, 20}, {2, 3, 0}, {3, 3, 0}, {3, 4, 0}, {4, 4, 0},
                {4, 5, 20}, {5, 5, 20}, {5, 6, 20}, {6, 6, 40}};
        for (long[] c : cases) {
            bet(0, "field", 10);
            roll((int) c[0], (int) c[1]);
            assertEquals(c[2], g.returns().get(0), "field on " + (c[0] + c[1]));
            // Field bets last one roll, so none remain after the throw.
            assertTrue(g.bets().isEmpty());
        }
    }

    @Test
    void undoClearAndLeave() {
        bet(0, "pass", 10);
        bet(0, "field", 20);
        assertTrue(g.canUndo(0));
        // Undo takes back the most recent bet (the field's 20); clear returns what remains (the
        // pass's 10).
        assertEquals(20, g.undo(0));
        assertEquals(10, g.clear(0));
        assertFalse(g.canUndo(0));
        assertTrue(g.bets().isEmpty());

        bet(0, "pass", 10);
        bet(1, "dont_pass", 10);
        roll(3, 3);
        assertFalse(g.canUndo(0)); // a pass bet on a point stays
        assertNull(g.odds(0, mine(0, "pass").id, 20, now, a -> true));
        bet(0, "come", 10);
        assertEquals(10 + 20, g.leave(0, now, 0, 100)); // the come bet and the odds come back, the pass stays with the house
        assertEquals(10, g.leave(1, now, 0, 100)); // a don't bet may come down
        assertTrue(g.bets().isEmpty());
        // With both seats gone, no one holds the dice.
        assertEquals(-1, g.shooter());
    }

    @Test
    void clockWindowTimerAndHotShooter() {
        CrapsGame t = new CrapsGame();
        t.sit(2, 100, 40, 200); // window until 140, timer at 340
        assertEquals(2, t.shooter());
        assertTrue(t.windowOpen(139));
        // The seated shooter has no line bet yet, so one is needed before throwing.
        assertTrue(t.needLine(2));
        assertNull(t.bet(2, "pass", 5, 110, a -> true));
        assertFalse(t.canRoll(2, 139));
        assertTrue(t.canRoll(2, 140));
        assertFalse(t.due(339));
        assertTrue(t.due(340));
        // Each pass sets 4, is refused odds one tick later with the dice still rolling, makes the
        // point, then bets pass again, so HOT_POINTS points are made in turn.
        for (int i = 0; i < CrapsGame.HOT_POINTS; i++) {
            t.roll(2, 2, 400 + i * 200, 80, 40, 200);
            assertEquals("gui.burmaldaholic.craps.v2.reason.rolling", t.odds(2, t.bets().get(0).id, 5, 401 + i * 200, a -> true));
            t.roll(1, 3, 500 + i * 200, 80, 40, 200);
            assertNull(t.bet(2, "pass", 5, 580 + i * 200, a -> true));
        }
        assertEquals(CrapsGame.HOT_POINTS, t.pointsMade());
        // The last made point keeps the table settling at 979, and the window that opens after
        // settling still blocks the throw at 1000.
        assertTrue(t.settling(979));
        assertFalse(t.canRoll(2, 1000)); // the window after the settle
        assertTrue(t.canRoll(2, 1020));
    }
}
