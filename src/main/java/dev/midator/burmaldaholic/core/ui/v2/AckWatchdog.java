package dev.midator.burmaldaholic.core.ui.v2;

/**
 * Tracks whether a sent bet request was acknowledged by a later state update,
 * and times it out after {@link #TIMEOUT_TICKS} client ticks without one.
 *
 * <p>Each request carries the next sequence number after everything this
 * process has already sent or seen. Echoes therefore confirm by value, not by
 * a bare "some state arrived".
 */
public final class AckWatchdog {

    /** Client ticks to wait for an acknowledgement before giving up. */
    public static final int TIMEOUT_TICKS = 40;

    private long expected = -1;
    private long lastAck = -1;
    private int epoch;
    private int ticks = -1;
    private String pendingAction = "";
    private String pendingSpot = "";
    private long pendingAmount;

    /** Arms the watchdog for the bet that was just sent. */
    public void sent(String action, String spot, long amount) {
        // One past anything already sent or acknowledged, so an echo of an older request cannot
        // confirm this one. For example, with expected 4 and lastAck 6, the new request waits for
        // 7.
        expected = Math.max(expected, lastAck) + 1;
        ticks = 0;
        pendingAction = action == null ? "" : action;
        pendingSpot = spot == null ? "" : spot;
        pendingAmount = amount;
    }

    /** Updates without an epoch; a zero epoch leaves the current one unchanged. */
    public void state(long ack) {
        state(0, ack);
    }

    /**
     * Updates the authoritative acknowledged sequence. A new epoch or a sequence
     * that went backwards starts a new counter and drops the pending request.
     */
    public void state(int eventEpoch, long ack) {
        boolean changed = false;
        // Only a switch away from a known non-zero epoch counts as a change. The first epoch seen
        // is adopted without dropping the pending request.
        if (eventEpoch != 0 && eventEpoch != this.epoch) {
            changed = this.epoch != 0;
            this.epoch = eventEpoch;
        }
        // An ack lower than one already seen in the same epoch means the counter restarted.
        if (!changed && ack >= 0 && ack < lastAck) {
            changed = true;
        }
        if (changed) {
            lastAck = ack;
            expected = ack;
            clear();
            return;
        }
        // A negative ack carries no sequence, so any such update is taken as the answer.
        boolean answered = ack < 0 || ack >= expected;
        lastAck = Math.max(lastAck, ack);
        if (answered && pending()) {
            clear();
        }
    }

    /** A failed request cannot leave an unresolvable sequence gap. */
    public void error() {
        expected = Math.max(expected, lastAck);
        clear();
    }

    /**
     * Advances one client tick.
     *
     * @return {@code true} once the bet has timed out and should be released
     */
    public boolean tick() {
        if (!pending()) {
            return false;
        }
        // tick() clears the request when it returns true, so it reports the timeout only once.
        ticks++;
        if (ticks >= TIMEOUT_TICKS) {
            clear();
            return true;
        }
        return false;
    }

    public boolean pending() {
        return ticks >= 0;
    }

    public String pendingAction() {
        return pendingAction;
    }

    public String pendingSpot() {
        return pendingSpot;
    }

    public long pendingAmount() {
        return pendingAmount;
    }

    public long lastAck() {
        return lastAck;
    }

    public long expected() {
        return expected;
    }

    public int epoch() {
        return epoch;
    }

    private void clear() {
        ticks = -1;
        pendingAction = "";
        pendingSpot = "";
        pendingAmount = 0;
    }
}
