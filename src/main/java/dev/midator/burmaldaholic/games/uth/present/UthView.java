package dev.midator.burmaldaholic.games.uth.present;

import java.util.List;

/**
 * One render snapshot of the UTH session.
 */
public record UthView(
        boolean seated,
        boolean banker,
        Phase phase,
        long[] confirmed,
        UthBetDraft draft,
        long minAnte,
        long maxW,
        boolean tripsOn,
        long tripsMin,
        long balance,
        long lastAnte,
        long lastTrips,
        List<String> legal,        // legal action keys for this player at the decision
        long myAnte,               // my running ante
        boolean inRound,           // in the current round
        String waitingFor,
        int secondsLeft,
        Bank bank) {

    /**
     * SHOWDOWN follows PLAYING. betting() is true only in BETTING.
     */
    public enum Phase { BETTING, PLAYING, SHOWDOWN }

    /**
     * The bank part of the snapshot.
     */
    public record Bank(
            boolean canTake,
            boolean leaving,
            boolean form,
            long amount,
            long minBank) {      // minimum bank
    }

    /** True while bets are being placed. */
    public boolean betting() {
        return phase == Phase.BETTING;
    }

    /** A legal action key for the player's decision is open. */
    public boolean deciding() {
        // legal must not be null. An empty list means no decision is open.
        return !legal.isEmpty();
    }
}
