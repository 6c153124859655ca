/*
 * Filters incoming sync messages by epoch and sequence: the first message or a new epoch is taken
 * and restarts tracking, while within an epoch only strictly increasing sequences pass.
 */
package dev.midator.burmaldaholic.core.anim.sync;

public final class SeqGate {
    public static final String SEQ        = "sync_seq";
    public static final String EPOCH      = "sync_epoch";
    public static final String GAME_TIME  = "game_time";

    public enum Verdict { ACCEPT, RESET, DROP }

    private boolean seen;
    private int epoch;
    private long seq;

    public Verdict offer(long seq, int epoch) {
        // Negative sequences bypass the gate and leave its state untouched.
        if (seq < 0L) return Verdict.ACCEPT;
        if (!seen || epoch != this.epoch) {
            boolean reset = seen;
            seen = true;
            this.epoch = epoch;
            this.seq   = seq;
            // A changed epoch after the first message reports RESET; the very first message is a
            // plain ACCEPT.
            return reset ? Verdict.RESET : Verdict.ACCEPT;
        }
        if (seq <= this.seq) return Verdict.DROP;
        this.seq = seq;
        return Verdict.ACCEPT;
    }

    public long lastSeq() { return seq; }
    public int epoch() { return epoch; }
}
