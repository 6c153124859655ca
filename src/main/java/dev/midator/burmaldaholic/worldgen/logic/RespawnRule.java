package dev.midator.burmaldaholic.worldgen.logic;

/**
 * Decides when something that has gone missing should be respawned.
 */
public final class RespawnRule {

    /** Sentinel: nothing is currently recorded as missing. */
    public static final long NONE = Long.MIN_VALUE;

    /** Floor for the respawn delay (200 ticks, ~10 s). */
    public static final long MIN_MISSING_TICKS = 200;

    private RespawnRule() {}

    /** What the caller should do this tick, alongside the updated first-seen timestamp. */
    public record Decision(long missingSince, boolean respawn) {}

    /**
     * @param dealerPresent is it currently present?
     * @param missingSince  the {@link #NONE} sentinel or the game time when it was first
     *                      seen missing in this absence
     * @param now           current game time
     * @param cooldownTicks the respawn delay (clamped to at least {@link #MIN_MISSING_TICKS})
     */
    public static Decision decide(boolean dealerPresent, long missingSince, long now,
                                  long cooldownTicks) {
        if (dealerPresent) {
            return new Decision(NONE, false);
        }
        if (missingSince == NONE) {
            // The first missing tick never respawns, even when the cooldown is zero.
            return new Decision(now, false); // first sight of the absence: start the clock
        }
        // A negative or small cooldown is raised to 200. Example: missingSince 1000 and cooldown
        // 50 give due 1200.
        long due = missingSince + Math.max(cooldownTicks, MIN_MISSING_TICKS);
        if (now >= due) {
            // NONE is returned so the next absence starts a fresh clock rather than respawning
            // again at once.
            return new Decision(NONE, true); // due: respawn
        }
        return new Decision(missingSince, false); // not due yet
    }
}
