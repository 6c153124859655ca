/*
 * Calls CompsRules' pure functions directly, with no session. It checks earning and its caps, the
 * order of redemption locks, and the daily bonus state across claiming and a day roll.
 */
package dev.midator.burmaldaholic.comps.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import org.junit.jupiter.api.Test;

/** Comp earning with its caps, redemption gates and the daily claim once a day. */
class CompsRulesTest {
    @Test
    void earningIsCappedByRateAndLedger() {
        // 100 × 0.02 × 1.0 gives 2 points, or 2,000 milli. A negative amount earns zero rather
        // than taking points away.
        assertEquals(2_000, CompsRules.pointsMilli(100, 0.02, 1.0));       // 100 × 2% = 2 points
        assertEquals(0, CompsRules.pointsMilli(-5, 0.02, 1.0));
        // Tier 9 lies past both array entries and is held at 35%. For tier 1, 35% minus the 20%
        // cashback leaves 0.15.
        assertEquals(0.35, CompsRules.rate(9, new double[] {0.1, 0.5}, 0.0), 1e-9); // top tier, capped at 35%
        assertEquals(0.15, CompsRules.rate(1, new double[] {0.1, 0.5}, 0.20), 1e-9); // cashback eats the cap
        // Earning 1,000 more from 10 under the cap stops at the cap, for both spendable and
        // lifetime points.
        CompsRules.State s = CompsRules.State.empty(3).earn(CompsRules.CAP_MILLI - 10).earn(1_000);
        assertEquals(CompsRules.CAP_MILLI, s.pointsMilli());
        assertEquals(CompsRules.CAP_MILLI, s.lifetimeMilli());
    }

    @Test
    void redemptionChecksTierDimensionLimitThenPoints() {
        CompsRules.Reward feast = CompsRules.REWARDS.get("feast");
        CompsRules.Reward horse = CompsRules.REWARDS.get("horse");
        CompsRules.State rich = CompsRules.State.empty(0).earn(1_000_000);
        // An empty state fails on tier. A rich one fails on dimension in the nether, passes in the
        // overworld, and after one horse fails on limit.
        assertEquals("tier", CompsRules.lock(feast, 0, CompsRules.State.empty(0), CompsRules.Dim.ANY));
        assertEquals("dimension", CompsRules.lock(horse, 0, rich, CompsRules.Dim.NETHER));
        assertNull(CompsRules.lock(horse, 0, rich, CompsRules.Dim.OVERWORLD));
        assertEquals("limit", CompsRules.lock(horse, 0, rich.spend("horse", 40), CompsRules.Dim.OVERWORLD));
        // 24,999 milli is one short of the 25 points a snack costs, so the lock is on points.
        assertEquals("points", CompsRules.lock(CompsRules.REWARDS.get("snack"), 0,
                CompsRules.State.empty(0).earn(24_999), CompsRules.Dim.ANY));
        // Spending 40 whole points takes 40,000 milli: 1,000,000 − 40,000 = 960,000.
        assertEquals(960_000, rich.spend("horse", 40).pointsMilli());
    }

    @Test
    void dailyIsClaimedOnceADay() {
        // With 12,000 active ticks: a wager of 0 under 1,000 locks on wager, and asking for 12,001
        // ticks locks on activity. Meeting both makes the bonus claimable.
        CompsRules.State s = CompsRules.State.empty(7).active(12_000);
        assertEquals(CompsRules.Daily.LOCKED_WAGER, CompsRules.daily(s, 7, 0, 1_000, 12_000, false));
        assertEquals(CompsRules.Daily.LOCKED_ACTIVE, CompsRules.daily(s, 7, 5_000, 1_000, 12_001, false));
        assertEquals(CompsRules.Daily.CLAIMABLE, CompsRules.daily(s, 7, 5_000, 1_000, 12_000, false));
        s = s.claimed(7);
        assertEquals(CompsRules.Daily.CLAIMED, CompsRules.daily(s, 7, 5_000, 1_000, 0, false));
        // Rolling to day 8 clears today's active ticks and makes the bonus claimable again. The
        // final flag alone switches it to LOCKED_IP.
        CompsRules.State next = s.roll(8);
        assertEquals(0, next.activeTicksToday());
        assertEquals(CompsRules.Daily.CLAIMABLE, CompsRules.daily(next, 8, 5_000, 1_000, 0, false));
        assertEquals(CompsRules.Daily.LOCKED_IP, CompsRules.daily(next, 8, 5_000, 1_000, 0, true));
        assertEquals(2_000, CompsRules.dailyAmount(9, CompsRules.DEFAULT_DAILY));
    }
}
