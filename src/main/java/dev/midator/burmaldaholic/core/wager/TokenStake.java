package dev.midator.burmaldaholic.core.wager;

import dev.midator.burmaldaholic.core.economy.Economies;
import dev.midator.burmaldaholic.core.economy.Economy;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;

import org.jspecify.annotations.Nullable;

/**
 * A stake as a game takes it: a free-bet token the player holds for the game covers it up to the token's value,
 * the wallet pays the rest. The round's return is credited as {@link TokenSettle} says, and a token it returns
 * goes back through {@link FreeBetTokens#giveBack}.
 *
 * @param covered the part of {@code stake} the token covers
 * @param token   the token taken, or null
 */
public record TokenStake(long stake, long covered, FreeBetTokens.@Nullable Held token) {

    /** The value of the token held for this game, 0 without one: what it adds to what the player may stake. */
    public static long held(ServerPlayer player, String game) {
        FreeBetTokens.Held h = FreeBetTokens.peek(player, game);
        return h == null ? 0L : h.value();
    }

    /** Takes {@code stake}: the held token first, the rest from the wallet; null, taking nothing, when the wallet falls short. */
    public static @Nullable TokenStake take(ServerPlayer player, String game, long stake, Economy.Transaction tx) {
        long covered = Math.min(held(player, game), stake);
        if (stake > covered && !Economies.get().tryWithdraw(player, stake - covered, tx)) return null;
        return new TokenStake(stake, covered, covered > 0 ? FreeBetTokens.take(player, game) : null);
    }

    /** The wallet credit of a round that returned {@code paid} on this stake. */
    public long credit(ServerPlayer player, long paid) {
        return credit(player.level().getServer(), player.getUUID(), paid);
    }

    /** The same for a player by id, online or not: a token returned to one gone offline waits for them. */
    public long credit(MinecraftServer server, UUID player, long paid) {
        return back(server, player, TokenSettle.settle(stake, covered, paid, false));
    }

    /** The same for a seat of several hands: {@code paid} in all, the token's hand staked {@code handStake} and returned {@code handReturn}. */
    public long credit(MinecraftServer server, UUID player, long paid, long handStake, long handReturn) {
        return back(server, player, TokenSettle.settleHand(paid, handStake, handReturn, covered, false));
    }

    private long back(MinecraftServer server, UUID player, TokenSettle.Settlement s) {
        if (s.returnToken() && token != null) FreeBetTokens.giveBack(server, player, token);
        return s.credit();
    }
}
