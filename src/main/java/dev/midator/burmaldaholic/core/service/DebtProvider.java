package dev.midator.burmaldaholic.core.service;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

/**
 * A player's debt as seen from outside the ledger that keeps it.
 *
 * <p>The default answers "no loan, never defaulted".
 */
public interface DebtProvider {

    /**
     * Every player owes 0 and is not in default; deadline and principal keep their 0 defaults.
     */
    DebtProvider NONE = new DebtProvider() {
        @Override
        public long owed(net.minecraft.server.MinecraftServer server, UUID player) {
            return 0;
        }

        @Override
        public boolean inDefault(net.minecraft.server.MinecraftServer server, UUID player) {
            return false;
        }
    };

    /** What is owed, in coins; 0 is a clean book. */
    long owed(MinecraftServer server, UUID player);

    /** {@code true} if the player is in default. */
    boolean inDefault(MinecraftServer server, UUID player);

    /** Ticks until the deadline; 0 by default. */
    default long ticksToDeadline(MinecraftServer server, UUID player) {
        return 0;
    }

    /** What is still owed on the original sums; 0 by default. */
    default long principal(MinecraftServer server, UUID player) {
        return 0;
    }
}
