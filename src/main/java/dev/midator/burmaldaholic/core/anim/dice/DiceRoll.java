package dev.midator.burmaldaholic.core.anim.dice;

import dev.midator.burmaldaholic.core.anim.motion.MotionEvent;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * One solved multi-die roll: a piecewise trajectory per die plus the derived
 * results and event timeline. Replayed through {@link #sample}.
 */
public final class DiceRoll {

    /**
     * segs[d] is ordered by t0, and sampleCanonical's binary search relies on that. Each die needs
     * at least one segment.
     */
    final Seg[][] segs;
    final double[][] label;
    final int[] faces;
    final double[] restT;

    final double[] releaseT;

    /** Sim time of die d's wall hit, or −1 if none. */
    final double[] wallT;

    final double[][] rest;
    final MotionEvent[] events;
    private final List<MotionEvent> eventList;
    final double g;
    final int attempt;
    final boolean fallback;
    final boolean[] teeter;

    DiceRoll(Seg[][] segs, double[][] label, int[] faces, double[] restT,
             double[] releaseT, double[] wallT, double[][] rest,
             MotionEvent[] events, double g, int attempt, boolean fallback,
             boolean[] teeter) {
        this.segs = segs;
        this.label = label;
        this.faces = faces;
        this.restT = restT;
        this.releaseT = releaseT;
        this.wallT = wallT;
        this.rest = rest;
        this.events = events;
        // This list is a read-only view over the events array itself, not a copy.
        this.eventList = Collections.unmodifiableList(Arrays.asList(events));
        this.g = g;
        this.attempt = attempt;
        this.fallback = fallback;
        this.teeter = teeter;
    }

    public int dice() {
        return segs.length;
    }

    /** Global rest instant (last die settles). */
    public int restMs() {
        // m starts at 0, so the result is never negative, and it is 0 when there are no dice.
        double m = 0;
        for (double t : restT) {
            m = Math.max(m, t);
        }
        return (int) Math.round(m);
    }

    public int restMs(int die) {
        return (int) Math.round(restT[die]);
    }

    /** Rest instant of {@code die}, unrounded. */
    public double restTime(int die) {
        return restT[die];
    }

    /** Release instant of {@code die}. */
    public double releaseMs(int die) {
        return releaseT[die];
    }

    /** Rounded wall-hit time of the die, or −1 if none. */
    public int wallMs(int die) {
        return wallT[die] < 0 ? -1 : (int) Math.round(wallT[die]);
    }

    /** Resting position of the die (copy). */
    public double[] restPoint(int die) {
        return rest[die].clone();
    }

    public int[] faces() {
        return faces.clone();
    }

    public MotionEvent[] events() {
        // The array is cloned but the MotionEvent objects are shared with the roll.
        return events.clone();
    }

    public List<MotionEvent> eventList() {
        return eventList;
    }

    /** The gravity used for this roll. */
    public double g() {
        return g;
    }

    public int attempt() {
        return attempt;
    }

    public boolean fallback() {
        return fallback;
    }

    /** True when the die teeters in this roll. */
    public boolean teeters(int die) {
        return teeter[die];
    }

    /** The die's label rotation (copy). */
    public double[] label(int die) {
        return label[die].clone();
    }

    /**
     * The face pointing up at {@code ms} (allocating). Per-frame consumers use
     * the scratch overload.
     */
    public int topFace(int die, double ms) {
        DieSample s = new DieSample();
        sample(die, ms, s);
        return CubeGroup.faceUp(s.q);
    }

    /**
     * Allocation-free top face: samples {@code ms} into {@code scratch} and
     * returns the face up. The caller owns and reuses the scratch sample.
     */
    public int topFace(int die, double ms, DieSample scratch) {
        sample(die, ms, scratch);
        return CubeGroup.faceUp(scratch.q);
    }

    /**
     * Pose at {@code ms}: the canonical simulated pose with the die's label
     * rotation applied.
     */
    public void sample(int die, double ms, DieSample out) {
        sampleCanonical(die, ms, out);
        // The label is multiplied on the right, so it acts in body axes before the simulated pose.
        Quat.mul(out.q, label[die], out.q);
    }

    /** Evaluates the last segment starting at or before {@code ms}. */
    void sampleCanonical(int die, double ms, DieSample out) {
        Seg[] s = segs[die];
        int lo = 0;
        int hi = s.length - 1;
        while (lo < hi) {
            // The upper midpoint makes lo = mid always advance. The lower one would loop forever
            // once hi = lo + 1.
            int mid = (lo + hi + 1) >>> 1;
            if (s[mid].t0 <= ms) {
                lo = mid;
            } else {
                hi = mid - 1;
            }
        }
        // When ms is before the first t0, lo stays 0, so segment 0 is evaluated at that earlier
        // time.
        s[lo].eval(ms, out, g);
    }

    int segments(int die) {
        return segs[die].length;
    }

    Seg seg(int die, int i) {
        return segs[die][i];
    }
}
