// Stand-in for Minecraft's Util: only what the mod calls.
package net.minecraft.util;

/**
 * The game clock. The host's time runs with its ticks (50 ms each), so what a client animates
 * over time plays out over the ticks a session runs.
 */
public final class Util {
    private static long millis;

    private Util() {}

    public static long getMillis() {
        return millis;
    }

    public static long getNanos() {
        return millis * 1_000_000L;
    }

    /** Moves the clock on; the host calls it once a client tick. */
    public static void advance(long ms) {
        millis += ms;
    }
}
