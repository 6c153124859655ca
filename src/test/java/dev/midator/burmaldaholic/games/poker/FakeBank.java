/*
 * Stands in for the poker table's bank during tests by keeping balances in a public map keyed by
 * player UUID. An unknown player reads as zero, `take` refuses when the balance is short and
 * otherwise subtracts, and `give` adds.
 */
package dev.midator.burmaldaholic.games.poker;

import dev.midator.burmaldaholic.games.poker.logic.PokerTable;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

/** Balances kept in a map. */
public final class FakeBank implements PokerTable.Bank {
    public final Map<UUID, Long> balances = new HashMap<>();

    public FakeBank with(UUID id, long balance) {
        balances.put(id, balance);
        return this;
    }

    @Override
    public long balance(UUID player) {
        return balances.getOrDefault(player, 0L);
    }

    @Override
    public boolean take(UUID player, long amount) {
        // An equal balance passes, so taking 500 from 500 leaves 0; a short balance returns false
        // and leaves the map untouched.
        if (balance(player) < amount) return false;
        balances.merge(player, -amount, Long::sum);
        return true;
    }

    @Override
    public void give(UUID player, long amount) {
        balances.merge(player, amount, Long::sum);
    }
}
