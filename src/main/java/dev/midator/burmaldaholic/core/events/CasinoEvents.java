package dev.midator.burmaldaholic.core.events;

import dev.midator.burmaldaholic.core.wager.Stake;

import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.server.level.ServerPlayer;

/** The casino's server events. */
public final class CasinoEvents {
    private CasinoEvents() {}

    /** A play was settled for a player, after its chips moved. */
    public static final Event<PlayResolved> PLAY_RESOLVED = EventFactory.createArrayBacked(PlayResolved.class,
            listeners -> (player, result) -> {
                for (PlayResolved l : listeners) l.onPlayResolved(player, result);
            });

    @FunctionalInterface
    public interface PlayResolved {
        void onPlayResolved(ServerPlayer player, PlayResult result);
    }

    /**
     * One settled play of one player.
     *
     * @param gameId      the game's id, {@code pvp} for a duel
     * @param bet         the stake
     * @param net         what the player came out with: positive won, negative lost, 0 a push
     * @param houseEdge   the game's house edge on this bet
     * @param stakeKind   what was staked
     * @param houseBanked whether the house took the other side
     * @param ownedCasino whether the table belongs to a player's casino
     * @param goldenHour  whether Golden Hour was on
     */
    public record PlayResult(String gameId, long bet, long net, double houseEdge, Stake.Kind stakeKind,
                             boolean houseBanked, boolean ownedCasino, boolean goldenHour) {}
}
