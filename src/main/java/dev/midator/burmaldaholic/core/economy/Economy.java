package dev.midator.burmaldaholic.core.economy;

import net.minecraft.server.level.ServerPlayer;

/** A player's chip account: what games and the counter debit and credit. */
public interface Economy {

    /**
     * Why chips move: the module, a short reason id and the kind of movement.
     */
    record Transaction(String module, String reason, Kind kind) {
        public enum Kind { EARNING, REFUND, OTHER }
    }

    long balance(ServerPlayer player);

    /** Credits {@code amount}; returns what was credited (0 for a non-positive amount). */
    long deposit(ServerPlayer player, long amount, Transaction tx);

    /** Debits {@code amount} if the balance covers it; false, and nothing taken, otherwise. */
    boolean tryWithdraw(ServerPlayer player, long amount, Transaction tx);
}
