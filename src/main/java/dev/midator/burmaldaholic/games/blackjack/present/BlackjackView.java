package dev.midator.burmaldaholic.games.blackjack.present;

import dev.midator.burmaldaholic.core.chips.ChipMath;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

/**
 * One frame of what the blackjack controls show, as plain data: seat,
 * phase, betting amounts, the legal actions and the acting seat's timer.
 */
public record BlackjackView(
        // --- seat, phase and stake ---
        boolean seated,
        boolean canSit,
        Phase phase,
        boolean busy,

        long min,
        long max,
        long balance,
        long draft,              // the bet being assembled
        long placed,             // the committed stake
        long lastBet,
        boolean canUndo,

        // --- turn and allowed actions ---
        boolean inRound,
        boolean myTurn,
        Set<String> legal,

        String offer,
        long insuranceMax,

        // --- the seat the round waits on ---
        String waitingFor,
        int secondsLeft,
        int hand,
        int hands,

        boolean pending
) {
    public enum Phase { BETTING, INSURANCE, TURNS, DEALER, RESULT }

    /** Chip denominations, ascending. */
    public static final long[] DENOMS = ChipMath.ascending();

    public BlackjackView {
        // Unmodifiable copy; throws on null elements.
        legal = Set.copyOf(legal);
    }

    /**
     * Maps a phase id to {@link Phase}. An unknown id gives
     * {@link Phase#TURNS} during a round and {@link Phase#BETTING} otherwise.
     */
    public static Phase phase(String id, boolean inRound) {
        // A null id throws NullPointerException.
        return switch (id) {
            case "insurance" -> Phase.INSURANCE;
            case "turns" -> Phase.TURNS;
            case "dealer" -> Phase.DEALER;
            case "result" -> Phase.RESULT;
            default -> inRound ? Phase.TURNS : Phase.BETTING;
        };
    }

    public boolean bettingOpen() {
        // Open only until a stake is committed.
        return phase == Phase.BETTING && placed == 0L;
    }

    /**
     * The most that can be bet: the table max (none when {@code max <= 0})
     * capped by the balance, never below 0.
     */
    public long cap() {
        // max 0 with balance 500 gives 500, max 100 with balance 50 gives 50, and a negative
        // balance gives 0.
        return Math.max(0L, Math.min(max > 0L ? max : Long.MAX_VALUE, balance));
    }

    /** The chips offered for betting in this state. */
    public List<Long> chips() {
        return Arrays.stream(BlackjackFlow.INSTANCE.bet(this).chips()).boxed().toList();
    }

    /** Whether adding a chip of {@code d} keeps the draft within {@link #cap()}. */
    public boolean chipFits(long d) {
        // A draft landing exactly on cap() still fits.
        return draft + d <= cap();
    }
}
