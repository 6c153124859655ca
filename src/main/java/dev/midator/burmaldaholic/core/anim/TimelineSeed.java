package dev.midator.burmaldaholic.core.anim;

/**
 * Seed for recomputing a game's animation timeline on the client from its start tick.
 */
public record TimelineSeed(String game, int seq, long startTick, int seed, int speedPct) {
    /** Elapsed ms since {@code startTick}, including the partial tick. */
    public double elapsedMs(long gameTime, float partialTick) {
        // One tick is 50 ms (20 ticks per second), so 3 ticks plus a 0.5 partial tick gives 175
        // ms.
        return ((double) (gameTime - startTick) + partialTick) * 50.0;
    }

    /** True when there is no shared end time or 85% of it has elapsed. */
    public static boolean showSettled(double elapsedMs, int sharedEndMs) {
        // With sharedEndMs 2000, the settled view shows from 1700 ms on.
        return sharedEndMs <= 0 || elapsedMs >= 0.85 * sharedEndMs;
    }
}
