package dev.midator.burmaldaholic.client.anim;

import net.minecraft.util.Util;

/** The clocks animations read: the smoothed level time and the local wall clock, in ms. */
public final class AnimClock {
    private AnimClock() {}

    /** Level time in ms, smoothed between ticks ({@link SmoothClock}). */
    public static double levelMs(float partialTick) {
        return SmoothClock.nowMs(partialTick);
    }

    /** The level time a test froze, or NaN when the clock runs. */
    public static double testLevelMs() {
        return SmoothClock.Test.frozenLevelMs();
    }

    /** The local clock in ms. */
    public static long localMs() {
        return Util.getMillis();
    }
}
