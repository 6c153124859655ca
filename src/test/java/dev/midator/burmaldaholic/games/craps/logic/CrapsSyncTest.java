/*
 * Checks three pieces of craps logic: the sync record's round trip through an int array, how a
 * roll is classed from two dice and the current point, and the animation beat schedule scaled to
 * the roll's pace, including a puck's path from one spot to another.
 */
package dev.midator.burmaldaholic.games.craps.logic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import org.junit.jupiter.api.Test;

/** The sync's wire form, the roll events and the order of the beats. */
class CrapsSyncTest {
    @Test
    void syncCrossesAsInts() {
        CrapsSync s = new CrapsSync(7, 123_456_789_012L, -42, 3, 4, 6, 0, RollEvent.Kind.SEVEN_OUT.ordinal(), 1712, 1, 0, 2);
        // Encoding to ints and decoding back must give an equal record, including the long and the
        // negative field.
        assertEquals(s, CrapsSync.decode(s.encode()));
        // A one-element array is not a valid wire form, so decode must reject it rather than read
        // past its end.
        assertThrows(IllegalArgumentException.class, () -> CrapsSync.decode(new int[]{9}));
    }

    @Test
    void rollEvents() {
        // With no point (0), 11 is a natural, 2 is craps and 10 sets the point to 10; with the
        // point at 10, a 2 just rolls on, 10 makes the point and 7 sevens out.
        assertEquals(RollEvent.Kind.NATURAL, RollEvent.of(5, 6, 0).kind());
        assertEquals(RollEvent.Kind.CRAPS, RollEvent.of(1, 1, 0).kind());
        RollEvent set = RollEvent.of(4, 6, 0);
        assertEquals(RollEvent.Kind.POINT_SET, set.kind());
        assertEquals(10, set.pointAfter());
        assertEquals(RollEvent.Kind.ROLL, RollEvent.of(1, 1, 10).kind());
        assertEquals(RollEvent.Kind.POINT_MADE, RollEvent.of(5, 5, 10).kind());
        assertEquals(RollEvent.Kind.SEVEN_OUT, RollEvent.of(1, 6, 10).kind());
        assertTrue(CrapsDealerCues.loss(RollEvent.Kind.SEVEN_OUT.ordinal()));
    }

    @Test
    void beatsFollowOneAnotherAtTheRollsPace() {
        CrapsBeats b = CrapsBeats.of(1700), slow = CrapsBeats.of(3400);
        // The scale factor is 1 at a 1700 ms pace and 2 at 3400, so every span between beats
        // doubles when the pace doubles.
        assertEquals(1.0, b.f);
        assertEquals(2.0, slow.f);
        double[] order = {b.rest, b.BADGE, b.PUCK, b.STICK, b.stickHook(), b.CHIPS, b.stickDrag(), b.TRAVEL,
                b.COLLECT, b.stickOut(), b.stickGone(), b.IDLE};
        // The beats must never run backwards: each beat in this list starts no earlier than the
        // one before it.
        for (int i = 1; i < order.length; i++) assertTrue(order[i - 1] <= order[i], "beat " + i);
        assertEquals(2 * (b.IDLE - b.rest), slow.IDLE - slow.rest, 1e-9);

        CrapsBeats.Puck p = new CrapsBeats.Puck();
        double[] off = {10, 10}, on = {50, 40};
        // At time 0 the puck still sits at the off spot's x of 10 and has not flipped; halfway to
        // touchdown its lift is 0.35 × 50; long after, it rests at the on spot's x of 50, fully
        // flipped.
        CrapsBeats.puck(off, 0, on, 6, 0, 0.35, p);
        assertEquals(10, p.x, 1e-9);
        assertEquals(0, p.flip, 1e-9);
        CrapsBeats.puck(off, 0, on, 6, CrapsBeats.puckTouchdown() / 2, 0.35, p);
        assertEquals(0.35 * 50, p.lift, 1e-9);
        CrapsBeats.puck(off, 0, on, 6, 1e9, 0.35, p);
        assertEquals(50, p.x, 1e-9);
        assertEquals(1, p.flip, 1e-9);
    }
}
