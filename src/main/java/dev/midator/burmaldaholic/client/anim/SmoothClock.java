package dev.midator.burmaldaholic.client.anim;

import dev.midator.burmaldaholic.core.anim.sync.SmoothClockCore;

import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.util.Util;

/**
 * Smoothed client-side clock in server milliseconds.
 *
 * <p>The arithmetic lives in {@link SmoothClockCore}; this class feeds it with wall-clock time,
 * server ticks and pause state, resets it on level change, and exposes test hooks through
 * {@link Test}.
 */
public final class SmoothClock {

    /** The engine. */
    private static final SmoothClockCore CORE = new SmoothClockCore();

    /** Level seen on the previous tick, for level-change detection. */
    private static ClientLevel lastLevel;

    private static boolean registered;

    private SmoothClock() {}

    /** Subscribes to the end of each client tick. Idempotent. */
    public static synchronized void register() {
        if (registered) return;
        registered = true;
        ClientTickEvents.END_CLIENT_TICK.register(mc -> tick());
    }

    /**
     * Runs every client tick: on level change resets (or clears) the core, otherwise advances it
     * and observes the current tick.
     */
    static synchronized void tick() {
        Minecraft mc = Minecraft.getInstance();
        ClientLevel level = mc.level;
        TimeSource src = Test.source;

        // Any level change, including to or from null, only resets or clears the core. This tick
        // neither advances nor observes; that starts on the next tick.
        if (level != lastLevel) {
            lastLevel = level;
            // The test source's tick wins over the level's game time. A null tick from the source
            // clears the core rather than resetting it.
            var t = level == null ? null : (src != null ? src.serverTick() : Long.valueOf(level.getGameTime()));
            if (level == null) CORE.clear();
            else if (t != null) CORE.reset(shift(t), wall());
            else CORE.clear();
            return;
        }

        // Forced, so the once-per-millisecond throttle never skips the per-tick advance.
        advanceNow(mc, true);
        var t = src != null ? src.serverTick() : (level == null ? null : level.getGameTime());
        if (t != null) CORE.observe(shift(t), wall());
    }

    private static long lastAdvance = Long.MIN_VALUE;

    /** Advances the core; unless forced, at most once per millisecond of wall time. */
    private static void advanceNow(Minecraft mc, boolean force) {
        long now = wall();
        // Wall time is in nanoseconds, so 1_000_000 is one millisecond. The MIN_VALUE sentinel
        // lets the first call through, and a clock that stepped backwards is never throttled.
        if (!force && lastAdvance != Long.MIN_VALUE && now >= lastAdvance && now - lastAdvance < 1_000_000L) return;
        lastAdvance = now;
        // With no level, assumes the normal 50 ms per tick.
        double msPerTick = mc.level != null ? mc.level.tickRateManager().millisecondsPerTick() : 50.0;
        TimeSource src = Test.source;
        boolean paused =
                src != null
                        ? src.paused()
                        : mc.isPaused() || (mc.level != null && !mc.level.tickRateManager().runsNormally());
        CORE.advance(now, msPerTick, paused);
    }

    /** Records a server game tick; non-positive ticks are ignored. */
    public static synchronized void observe(long serverTick) {
        if (serverTick <= 0L) return;
        CORE.observe(shift(serverTick), wall());
    }

    /** Current clock in ms. Before the core has started, falls back to the level's game time. */
    public static synchronized double nowMs(float partialTick) {
        // A frozen value short-circuits everything, including the advance.
        double frozen = Test.frozenLevelMs();
        if (!Double.isNaN(frozen)) return frozen;
        Minecraft mc = Minecraft.getInstance();
        if (!CORE.started())
            return mc.level == null ? 0.0 : ((double) mc.level.getGameTime() + partialTick) * 50.0;
        advanceNow(mc, false);
        return CORE.nowMs();
    }

    public static double nowMs() {
        return nowMs(0f);
    }

    public static synchronized int epoch() {
        return CORE.epoch();
    }

    public static synchronized boolean started() {
        return CORE.started();
    }

    public static synchronized double lastRate() {
        return CORE.lastRate();
    }

    public static synchronized boolean lastSnap() {
        return CORE.lastSnap();
    }

    /** Current wall clock in ms. */
    public static double wallMs() {
        return wall() / 1_000_000d;
    }

    private static long wall() {
        TimeSource src = Test.source;
        return src != null ? src.wallNanos() : Util.getNanos();
    }

    /** Applies the accumulated test jump, in whole ticks. */
    private static long shift(long tick) {
        // The rounding applies to the accumulated total, not to each jump. Two 30 ms jumps give
        // round(60 / 50) = 1 tick, and a total of 75 ms gives round(1.5) = 2.
        return tick + Math.round(jumpMs / 50.0);
    }

    private static double jumpMs;

    /** Time source for tests; when none is set the real clocks are used. */
    public interface TimeSource {
        /** Wall clock, nanoseconds. */
        long wallNanos();

        /** Current server tick, or null if none is available. */
        Long serverTick();

        /** Whether the game is paused. */
        boolean paused();
    }

    /** Test hooks into the clock. */
    public static final class Test {
        /** Injected time source; null = real clocks. */
        static volatile TimeSource source;

        private static volatile double frozenLevelMs = Double.NaN;

        private Test() {}

        public static void source(TimeSource s) {
            source = s;
        }

        /** While not NaN, {@link SmoothClock#nowMs(float)} returns this value. */
        public static void freezeLevelMs(double level) {
            frozenLevelMs = level;
        }

        /** Shifts all observed ticks by the given amount of ms. */
        public static void jump(double ms) {
            // Locks the same monitor as the synchronized static methods, so jumpMs never changes
            // mid-tick.
            synchronized (SmoothClock.class) {
                jumpMs += ms;
            }
        }

        /** Clears all clock state and re-runs a tick. */
        public static void reset() {
            synchronized (SmoothClock.class) {
                jumpMs = 0;
                lastAdvance = Long.MIN_VALUE;
                lastLevel = null;
                CORE.clear();
                // lastLevel is now null, so if a level is loaded this tick sees a level change and
                // immediately resets the core from the current tick.
                tick();
            }
        }

        public static double frozenLevelMs() {
            return frozenLevelMs;
        }
    }
}
