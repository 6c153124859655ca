/*
 * Holds per-game lead tick counts, read from burmaldaholic.syncLead.<game> system properties with
 * defaults, and turns a game time into a start tick that many ticks ahead.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public final class SyncLead {
    /**
     * Mutable at runtime; startTick clamps whatever value is stored.
     */
    public static volatile int SLOTS      = prop("slots", 4);
    public static volatile int ROULETTE   = prop("roulette", 6);
    public static volatile int CRAPS      = prop("craps", 5);
    public static volatile int CARDS      = prop("cards", 4);
    public static volatile int WHEEL      = prop("wheel", 4);
    public static volatile int PLINKO     = prop("plinko", 4);
    public static volatile int PVP_DICE   = prop("pvp_dice", 4);

    private SyncLead() {}

    public static long startTick(long gameTime, int lead) {
        return gameTime + clamp(lead);
    }

    static int clamp(int lead) {
        return Math.max(0, Math.min(40, lead));
    }

    private static int prop(String game, int def) {
        String v = System.getProperty("burmaldaholic.syncLead." + game);
        if (v == null) return def;
        // Unparsable values fall back to the default, and parsed ones are clamped to 0..40, e.g.
        // 100 becomes 40.
        try { return clamp(Integer.parseInt(v.trim())); }
        catch (NumberFormatException e) { return def; }
    }
}
