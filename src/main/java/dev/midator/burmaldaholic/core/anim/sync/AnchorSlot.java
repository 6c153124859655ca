/*
 * Caches one ResultAnchor keyed by epoch and result sequence, calling the supplier for a fresh one
 * only when the key changes or the slot was cleared, so one anchor and its monotonic time survive
 * repeated lookups for the same result.
 */
package dev.midator.burmaldaholic.core.anim.sync;

import java.util.function.Supplier;

public final class AnchorSlot {
    private int epoch;
    private long resultSeq;
    private ResultAnchor anchor;

    public ResultAnchor obtain(int epoch, long resultSeq,
                               Supplier<ResultAnchor> create) {
        if (anchor == null || epoch != this.epoch || resultSeq != this.resultSeq) {
            anchor = create.get();
            this.epoch = epoch;
            this.resultSeq = resultSeq;
        }
        return anchor;
    }

    public ResultAnchor current() {
        return anchor;
    }

    public void clear() {
        anchor = null;
    }
}
