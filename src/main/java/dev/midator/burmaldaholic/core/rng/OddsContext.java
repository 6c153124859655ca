package dev.midator.burmaldaholic.core.rng;

import java.util.UUID;

/**
 * What a modifier can see about a spin: who is playing, which game, and the bet.
 */
public record OddsContext(UUID playerId, String gameId, long bet) {
}
