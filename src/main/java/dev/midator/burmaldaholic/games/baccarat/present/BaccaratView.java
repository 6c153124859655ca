package dev.midator.burmaldaholic.games.baccarat.present;

import dev.midator.burmaldaholic.core.chips.ChipMath;

import java.util.Arrays;
import java.util.List;

/** The state the baccarat screens read. */
public record BaccaratView(
        boolean seated,
        boolean canSit,
        boolean chemmy,
        String phase,
        long min,
        long max,
        long minTotal,
        long balance,
        long[] bets,
        boolean ready,
        boolean canRebet,
        boolean pairs,
        int secondsLeft,
        boolean waitingNext,
        long draft,
        boolean offerYou,
        boolean offerKeep,
        boolean youBank,
        boolean bankHeld,
        long open,
        long myPunt,
        boolean bancoTaken,
        long minBank,
        String banker,
        boolean pending) {

    /** Chip denominations, lowest first. */
    public static final long[] DENOMS = ChipMath.ascending();

    public BaccaratView {
        // Forced to BOXES entries, so indexing by the box constants and total() always line up
        // with BaccaratPub.
        bets = Arrays.copyOf(bets, BaccaratPub.BOXES);
    }

    public long total() {
        long t = 0;
        for (long b : bets) t += b;
        return t;
    }

    /** Whether house boxes take stakes: not in chemmy, and only while betting or idle. */
    public boolean houseOpen() {
        // Compares against the text ids BaccaratPub.phaseId() produces.
        return !chemmy && ("betting".equals(phase) || "idle".equals(phase));
    }

    /** Whether the player can punt right now against a bank someone else holds. */
    public boolean puntOpen() {
        return chemmy && "betting".equals(phase) && bankHeld && !youBank && !bancoTaken;
    }

    /** The most the player can stake: the table max (none if not positive), capped by the balance, never below zero. */
    public long cap() {
        // With max 0 and balance 500 the cap is 500; with max 200 it is 200; a negative balance
        // gives 0.
        return Math.max(0L, Math.min(max > 0 ? max : Long.MAX_VALUE, balance));
    }

    /** The chip values the flow's bet view offers. */
    public List<Long> chips() {
        // Asks the flow for a fresh bet view on every call.
        return Arrays.stream(BaccaratFlow.INSTANCE.bet(this).chips())
                .boxed()
                .toList();
    }
}
