package dev.midator.burmaldaholic.core.service;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * Reads the player's current VIP tier. The default implementation answers tier 0.
 */
@FunctionalInterface
public interface VipTierProvider {

    VipTierProvider DEFAULT = (server, player) -> 0;

    int tier(MinecraftServer server, UUID player);

    /** Bet ceiling for the player's tier. */
    default long maxBet(final MinecraftServer server, final UUID player) {
        // The ceiling depends on the tier alone, so DEFAULT gives every player the tier-0 ceiling.
        return VipTiers.maxBet(tier(server, player));
    }
}
