package dev.midator.burmaldaholic.core.bots;

import dev.midator.burmaldaholic.core.bots.logic.BotProfile;
import dev.midator.burmaldaholic.core.events.CasinoEvents;

import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;
import java.util.random.RandomGenerator;

import net.minecraft.server.level.ServerPlayer;

/**
 * Rounds with bots at the table: how long a bot thinks, and the plays settled against bots,
 * which nothing may count as play against the house.
 */
public final class BotRounds {
    private static final Set<CasinoEvents.PlayResult> AGAINST_BOTS = Collections.newSetFromMap(new IdentityHashMap<>());

    private BotRounds() {}

    /** Raises {@link CasinoEvents#PLAY_RESOLVED} for a settled play; {@code vsBots} when bots took its other side. */
    public static void resolve(ServerPlayer player, CasinoEvents.PlayResult result, boolean vsBots) {
        if (vsBots) AGAINST_BOTS.add(result);
        try {
            CasinoEvents.PLAY_RESOLVED.invoker().onPlayResolved(player, result);
        } finally {
            AGAINST_BOTS.remove(result);
        }
    }

    /** Whether the play being resolved was played against bots. */
    public static boolean vsBots(CasinoEvents.PlayResult result) {
        return AGAINST_BOTS.contains(result);
    }

    /** Ticks a bot waits before it acts: a loose player dithers longer. */
    public static int thinkTicks(BotProfile bot, RandomGenerator random) {
        return 10 + (BotProfile.LEVELS - bot.level()) * 4 + random.nextInt(12);
    }
}
