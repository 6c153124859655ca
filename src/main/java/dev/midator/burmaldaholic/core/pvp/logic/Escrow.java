package dev.midator.burmaldaholic.core.pvp.logic;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/** The stakes of one match, taken from the players' balances and held until the match pays out or is called off. */
public final class Escrow {
    /** Where the stakes come from and go back to. */
    public interface Wallet {
        /** Takes {@code amount} from {@code who}; false, nothing taken, when the balance can't cover it. */
        boolean take(UUID who, long amount);

        void give(UUID who, long amount);
    }

    private final Map<UUID, Long> held = new LinkedHashMap<>();

    /** Takes and holds {@code who}'s stake; false, nothing held, when they can't cover it. */
    public boolean hold(Wallet wallet, UUID who, long amount) {
        if (amount <= 0 || !wallet.take(who, amount)) return false;
        held.merge(who, amount, Long::sum);
        return true;
    }

    public long held(UUID who) {
        return held.getOrDefault(who, 0L);
    }

    /** Gives every held stake back. */
    public void refund(Wallet wallet) {
        held.forEach(wallet::give);
        held.clear();
    }

    /** Pays the pot out to {@code players} as {@link Settlement#of} says for {@code winner}, and empties. */
    public Settlement settle(Wallet wallet, List<UUID> players, int winner) {
        Settlement s = Settlement.of(players.stream().mapToLong(this::held).toArray(), winner);
        for (int i = 0; i < players.size(); i++) {
            if (s.paid()[i] > 0) wallet.give(players.get(i), s.paid()[i]);
        }
        held.clear();
        return s;
    }
}
