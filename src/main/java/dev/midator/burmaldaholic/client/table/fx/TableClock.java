package dev.midator.burmaldaholic.client.table.fx;

import dev.midator.burmaldaholic.client.anim.SmoothClock;

/**
 * Table time base built on {@link SmoothClock}'s tracked game time plus an
 * explicit partial tick.
 */
public final class TableClock {
    private boolean synced;

    /** Feeds a server game time into {@link SmoothClock}; non-positive times are ignored. */
    public void sync(long serverGameTime) {
        // synced stays false until a positive time arrives.
        if (serverGameTime <= 0) {
            return;
        }
        SmoothClock.observe(serverGameTime);
        synced = true;
    }

    public boolean synced() {
        return synced;
    }

    /** Current time in server ticks (50 ms each). */
    public double nowTicks(float partialTick) {
        // For example, 1000 ms gives 20 ticks.
        return SmoothClock.nowMs(partialTick) / 50.0;
    }

    /** Milliseconds elapsed since the given server tick. */
    public double msSince(long tick, float partialTick) {
        // For example, tick 100 at a current time of 102.5 ticks gives 125 ms.
        return (nowTicks(partialTick) - tick) * 50.0;
    }
}
