package dev.midator.burmaldaholic.games.extras.present;

import java.util.HashMap;
import java.util.Map;

/**
 * In-memory store of each panel's {@link LocalBet}, keyed per game per hand position
 * {@code "<game>@<pos>"} so each position keeps its own amount.
 *
 * <p>The built bet is thereby kept across panel close/reopen. Nothing is written to disk.
 */
public final class LocalBets {

    /** Sentinel hand-position key, distinct from any ordinary position. */
    public static final long HAND = Long.MIN_VALUE;

    /**
     * HashMap is not thread-safe, so every access goes through the synchronized methods. Entries
     * are only removed by clear().
     */
    private static final Map<String, LocalBet> BETS = new HashMap<>();

    private LocalBets() {}

    /** The bet for a (game, hand-position) pair, created empty on first touch. */
    public static synchronized LocalBet of(String game, long pos) {
        // Each distinct game and position pair adds an entry. HAND becomes the key
        // "<game>@-9223372036854775808".
        return BETS.computeIfAbsent(game + "@" + pos, k -> new LocalBet(0));
    }

    /** Drop every stored bet. */
    public static synchronized void clear() {
        BETS.clear();
    }

    /** Number of stored bets. */
    public static synchronized int size() {
        return BETS.size();
    }
}
