package dev.midator.burmaldaholic.core.rng;

import dev.midator.burmaldaholic.core.config.CasinoConfig;
import dev.midator.burmaldaholic.core.config.sections.StreakConfig;
import dev.midator.burmaldaholic.core.events.CasinoEvents;

import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.server.level.ServerPlayer;

/**
 * Each player's run of wins (positive) or losses (negative), counted over settled plays and capped
 * at {@link StreakConfig#max}. A push leaves the run as it is; a play after more than
 * {@link StreakConfig#decayTicks} (0: never) without one starts a new run.
 */
public final class StreakTracker {
    private record Run(int streak, long lastTick) {}

    private static final Map<UUID, Run> RUNS = new ConcurrentHashMap<>();

    private StreakTracker() {}

    public static void register() {
        CasinoEvents.PLAY_RESOLVED.register(StreakTracker::onPlay);
    }

    static void onPlay(ServerPlayer player, CasinoEvents.PlayResult result) {
        StreakConfig c = CasinoConfig.streak();
        if (!c.enabled || result.bet() < 1 || result.net() == 0) return;
        long now = player.level().getServer().getTickCount();
        RUNS.compute(player.getUUID(), (id, run) -> {
            boolean fresh = run == null || (c.decayTicks > 0 && now - run.lastTick() > c.decayTicks);
            return new Run(next(fresh ? 0 : run.streak(), result.net(), c.max), now);
        });
    }

    /** The run after a play that won ({@code net > 0}) or lost. */
    static int next(int streak, long net, int max) {
        int s = net > 0 ? Math.max(0, streak) + 1 : Math.min(0, streak) - 1;
        return Math.max(-max, Math.min(max, s));
    }

    /** The player's current run, 0 when none. */
    public static int get(UUID player) {
        Run r = RUNS.get(player);
        return r == null ? 0 : r.streak();
    }
}
