package dev.midator.burmaldaholic.core.wager;

import java.util.Set;
import java.util.UUID;

import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.ItemStack;

import org.jspecify.annotations.Nullable;

/**
 * Free-bet tokens. The actual token handling is supplied by a {@link Provider}; without one
 * the feature is absent.
 */
public final class FreeBetTokens {

    /** Games that may accept a token. */
    public static final Set<String> GAMES = Set.of(
            "blackjack", "slots", "coin_flip", "wheel_of_fortune", "plinko");

    /** A held token's value and its expiry. */
    public record Held(long value, long expires) {}

    /** Supplies the token handling; may be absent. */
    public interface Provider {
        /** The usable token this player holds, without consuming it. */
        @Nullable Held peek(ServerPlayer player);

        /** Consumes the player's token. */
        @Nullable Held take(ServerPlayer player);

        /** The item for a token. */
        ItemStack stack(UUID owner, Held token);

        /** Returns a token's value to the player. */
        void giveBack(MinecraftServer server, UUID player, Held token);
    }

    /**
     * Volatile, so a provider set on one thread is seen by others. Each method reads it once into
     * a local, so a concurrent setProvider(null) cannot null it between the check and the call.
     */
    private static volatile @Nullable Provider provider;

    private FreeBetTokens() {}

    /**
     * Null turns the feature off: lookups give null, stack gives empty, and giveBack does nothing.
     */
    public static void setProvider(@Nullable Provider newProvider) { provider = newProvider; }

    /** Whether this game may take a free bet. */
    public static boolean accepts(String gameId) {
        // Set.of rejects null lookups with NullPointerException, so null is screened first.
        return gameId != null && GAMES.contains(gameId);
    }

    /** The usable held token, not consumed (see {@link Provider#peek}). */
    public static @Nullable Held peek(ServerPlayer player, String gameId) {
        Provider p = provider;
        // Games outside GAMES never see a token, even when one is held.
        return p != null && accepts(gameId) ? p.peek(player) : null;
    }

    /** Consume the held token, or null when none / out of scope (see {@link Provider#take}). */
    public static @Nullable Held take(ServerPlayer player, String gameId) {
        Provider p = provider;
        return p != null && accepts(gameId) ? p.take(player) : null;
    }

    /** The item for a token, or empty when there is no provider. */
    public static ItemStack stack(UUID owner, Held token) {
        Provider p = provider;
        // Not limited by game, unlike peek and take.
        return p == null ? ItemStack.EMPTY : p.stack(owner, token);
    }

    /** Return a token's value (no-op when there is no provider). */
    public static void giveBack(MinecraftServer server, UUID player, Held token) {
        Provider p = provider;
        if (p != null) p.giveBack(server, player, token);
    }
}
