package dev.midator.burmaldaholic.client.fx.motion;

import dev.midator.burmaldaholic.client.anim.AnimClock;
import dev.midator.burmaldaholic.client.anim.SmoothClock;
import dev.midator.burmaldaholic.client.table.fx.TableClock;

/** The presentation clock for the motion engine. level-time is the smooth level clock in ms (msSince measures from a start tick, 50 ms per tick); local-time is the absolute local clock, truncated to whole ms, with the test level clock taking over when set. */
public final class MotionClock {
    private MotionClock() {}

    public static double levelMs(float partialTick) {
        return SmoothClock.nowMs(partialTick);
    }

    public static double msSince(long startTick, float partialTick) {
        // Each tick is 50 ms. A start at tick 40 is 2000 ms, so a level time of 2150 ms gives 150.
        return levelMs(partialTick) - startTick * 50.0;
    }

    public static double msSince(TableClock clock, long startTick, float partialTick) {
        return clock.msSince(startTick, partialTick);
    }

    public static long localMs() {
        double t = AnimClock.testLevelMs();
        // NaN means no test clock is set. floor rounds toward negative infinity, so -0.5 becomes
        // -1, not 0.
        return Double.isNaN(t) ? AnimClock.localMs() : (long) Math.floor(t);
    }
}
