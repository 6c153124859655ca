/*
 * Checks the dice duel's timing and its stage in the world. The first case ties the cup shake to
 * each throw, shows the first thrower goes first, confirms that even a slow twelve finishes
 * counting its pips before the compare at 2230 ms into a round, and shows that round lookup is
 * clamped. The second builds a two-round plan between two points and samples each die over time
 * for visibility, round, resting half and top face.
 */
package dev.midator.burmaldaholic.games.extras.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import dev.midator.burmaldaholic.core.anim.dice.DiceRoll;
import dev.midator.burmaldaholic.core.anim.dice.DiceSolver;
import dev.midator.burmaldaholic.core.anim.dice.DiceTray;
import dev.midator.burmaldaholic.core.anim.dice.DuelTimeline;
import dev.midator.burmaldaholic.core.anim.dice.Shake;
import dev.midator.burmaldaholic.core.anim.dice.ThrowSpec;

import java.util.List;

import org.junit.jupiter.api.Test;

/** The duel's clock on the panel and its stage in the world. */
class DuelStagePlanTest {
    @Test
    void cupsThrowInTurnAndTheDiceAreCountedBeforeTheCompare() {
        for (int order = 0; order < 2; order++) {
            // For either throwing order, the moment the shake releases, less the shake lead, must
            // equal the throw time plus the release delay.
            double release = Shake.releaseAt(DuelTimeline.windUp(order, DuelTimeline.SHAKE_LEAD)) - DuelTimeline.SHAKE_LEAD;
            assertEquals(release, DuelTimeline.throwAt(0, order) + DuelTimeline.RELEASE_DELAY, 1e-9, "the cup flicks as the dice leave");
            assertTrue(DuelTimeline.windUp(order, DuelTimeline.SHAKE_LEAD) >= Shake.SHAKE_MIN);
        }
        assertTrue(DuelTimeline.throwAt(0, 0) < DuelTimeline.throwAt(0, 1));
        // Six seeds of the second thrower rolling double six in the left lane: the last of eleven
        // counting steps, each running from 1 to 12 pips, must end before 2230 ms.
        for (int seed = 0; seed < 6; seed++) {
            DiceTray.Side lane = DiceTray.Side.LEFT;
            DiceRoll roll = DiceSolver.solve(DiceTray.duelLane(lane), ThrowSpec.cup(lane), DuelTimeline.rollSeed(seed, 0, 1),
                    new int[]{6, 6}, 1200);
            double land = DuelTimeline.throwAt(0, 1) + roll.restMs();
            assertTrue(land + 60 + 11 * DuelTimeline.pipMs(1, 12) < 2230, "last pip at " + land);
        }
        assertEquals(2, DuelTimeline.roundAt(DuelTimeline.roundStart(2) + 10, 3));
        // Round lookup is clamped: a time far past the end gives the last of three rounds, a
        // negative time gives the first.
        assertEquals(2, DuelTimeline.roundAt(1e9, 3));
        assertEquals(0, DuelTimeline.roundAt(-50, 3));
    }

    @Test
    void theWorldStageRollsEachSideTowardTheOther() {
        // Round 0 is a 7-to-7 tie, round 1 a 12 against a 3.
        List<int[][]> rounds = List.of(new int[][]{{3, 4}, {5, 2}}, new int[][]{{6, 6}, {1, 2}});
        DuelStagePlan plan = new DuelStagePlan(42, rounds, new DuelStagePlan.Point(0.5, 65, 0.5),
                new DuelStagePlan.Point(6.5, 65, 0.5), 64);
        DuelStagePlan.Sample s = new DuelStagePlan.Sample();
        plan.sample(0, 0, plan.throwAt(0, 0) - 1, s);
        assertFalse(s.visible, "nothing before the throw");
        for (int round = 0; round < 2; round++) {
            for (int side = 0; side < 2; side++) {
                double rest = plan.restAt(round, side);
                assertTrue(rest < DuelTimeline.roundStart(round) + 2230, "rests before the compare");
                DuelStagePlan.Point c = plan.restCentre(round, side);
                // The points sit at x 0.5 and 6.5, so the midline is 3.5; side 0 rests between 0.5
                // and 3.5 and side 1 between 3.5 and 6.5.
                assertTrue(side == 0 ? c.x() > 0.5 && c.x() < 3.5 : c.x() < 6.5 && c.x() > 3.5, "rests on its own half: " + c);
                for (int die = 0; die < 2; die++) {
                    plan.sample(side, die, rest + 10, s);
                    assertTrue(s.visible);
                    assertEquals(round, s.round);
                    // Ten ms after resting, each die's top face, measured from its own throw time,
                    // must be the face the round specifies.
                    assertEquals(rounds.get(round)[side][die], plan.roll(round, side).topFace(die, rest + 10 - plan.throwAt(round, side)));
                }
            }
        }
        plan.sample(0, 0, DuelTimeline.roundStart(0) + 2900, s);
        assertFalse(s.visible, "a tied round's dice are swept before the next");
        plan.sample(0, 0, plan.endMs() - 1, s);
        assertTrue(s.visible && s.scale < 1, "the last round's dice shrink away at the end");
        assertEquals(0, plan.yawDeg(0), 1e-9);
        // The two sides face each other: side 0 at 0 degrees, side 1 turned half way round.
        assertEquals(180, Math.abs(plan.yawDeg(1)), 1e-9);
    }
}
