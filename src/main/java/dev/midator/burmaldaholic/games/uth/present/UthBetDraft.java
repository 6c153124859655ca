package dev.midator.burmaldaholic.games.uth.present;

import java.util.ArrayList;
import java.util.List;

/**
 * The bet the player is editing, as an immutable value. Holds the two spots and the ARMED target
 * (the side chips go to). Every edit appends the prior stakes to the history (most recent last,
 * capped at {@link #HISTORY}) so undo walks back one edit at a time. No validation — the caller's
 * {@link dev.midator.burmaldaholic.games.uth.logic.UthLimits} decides what may be confirmed.
 */
public record UthBetDraft(long ante, long trips, Spot spot, List<long[]> history) {

    public enum Spot {
        ANTE, TRIPS
    }

    /** Undo memory depth — past this many entries, older history drops off the front. */
    public static final int HISTORY = 32;

    /**
     * Negative stakes clamp to zero. The history is copied into an unmodifiable list, but the
     * long[] entries themselves are shared, so none may be written to after a push.
     */
    public UthBetDraft {
        ante = Math.max(0, ante);
        trips = Math.max(0, trips);
        history = List.copyOf(history);
    }

    public static UthBetDraft empty() {
        return new UthBetDraft(0, 0, Spot.ANTE, List.of());
    }

    /** What this draft would cost if confirmed: {@code 2*ante + trips}. */
    public long cost() {
        // The ante counts twice, once for itself and once for the blind of the same size: ante 10
        // with trips 5 costs 25.
        return 2 * ante + trips;
    }

    public boolean isEmpty() {
        return ante == 0 && trips == 0;
    }

    /** Point the action at a side — chips operate on this side from here on. */
    public UthBetDraft arm(Spot which) {
        return new UthBetDraft(ante, trips, which, history);
    }

    /** Add {@code chip} to {@code which} (pure addition — the caller's {@link dev.midator.burmaldaholic.games.uth.logic.UthLimits}
     *  math decides what fits). Arms {@code which}; a zero chip still re-points the action. */
    public UthBetDraft add(Spot which, long chip) {
        // A non-positive chip only re-arms and leaves no undo entry.
        if (chip <= 0) return arm(which);
        return which == Spot.TRIPS ? push(ante, trips + chip, which) : push(ante + chip, trips, which);
    }

    /** Remove up to {@code chip} from {@code which} (clamped at zero); keeps the armed side. */
    public UthBetDraft remove(Spot which, long chip) {
        long cur = which == Spot.TRIPS ? trips : ante;
        // Removing nothing returns this same draft, so undo never gets an empty step.
        if (cur <= 0 || chip <= 0) return this;
        long next = Math.max(0, cur - chip);
        return which == Spot.TRIPS
                ? push(ante, next, spot)
                : push(next, trips, spot);
    }

    /** Undo is available if there's a prior state to step back to. */
    public boolean canUndo() {
        return !history.isEmpty();
    }

    /** Step back one edit (any side); keeps the armed side. No-op when there's no history. */
    public UthBetDraft undo() {
        if (history.isEmpty()) return this;
        // Entries are {ante, trips}. The armed spot is not recorded, so undo keeps the current
        // one.
        long[] last = history.get(history.size() - 1);
        return new UthBetDraft(last[0], last[1], spot, history.subList(0, history.size() - 1));
    }

    /** Wipe both spots, remembering it for undo; re-arms the ante. */
    public UthBetDraft clear() {
        return isEmpty() ? this : push(0, 0, Spot.ANTE);
    }

    /** Double both stakes (limits live in the caller). */
    public UthBetDraft doubled() {
        return isEmpty() ? this : push(ante * 2, trips * 2, spot);
    }

    /** Adopt another bet wholesale, remembering the previous for undo. */
    public UthBetDraft load(long nextAnte, long nextTrips) {
        // An unchanged bet returns this draft, so no undo entry is added.
        return nextAnte == ante && nextTrips == trips
                ? this
                : push(nextAnte, nextTrips, spot);
    }

    /** Does the draft hold exactly this bet? */
    public boolean equalsBet(long anteBet, long tripsBet) {
        return ante == anteBet && trips == tripsBet;
    }

    /** Advance the state, remembering the one we left. */
    private UthBetDraft push(long nextAnte, long nextTrips, Spot which) {
        List<long[]> h = new ArrayList<>(history);
        h.add(new long[] { ante, trips });
        while (h.size() > HISTORY) h.removeFirst();
        return new UthBetDraft(nextAnte, nextTrips, which, h);
    }
}
