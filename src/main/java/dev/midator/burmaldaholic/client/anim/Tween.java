package dev.midator.burmaldaholic.client.anim;

import dev.midator.burmaldaholic.core.anim.Ease;

/**
 * A scalar that eases toward a target. {@link #retarget} always starts from the current value,
 * so a change arriving mid-ease continues from where it is.
 */
public final class Tween {
    private float from;
    private float to;
    private double startMs;
    private int durMs;
    private Ease ease = Ease.LINEAR;

    public Tween retarget(float target, double nowMs, int durMs, Ease ease) {
        // The current value is read before any field changes; that is what makes a mid-ease
        // retarget continuous.
        this.from = value(nowMs);
        this.to = target;
        this.startMs = nowMs;
        // A negative duration becomes 0, which makes value() return the target at once.
        this.durMs = Math.max(0, durMs);
        this.ease = ease;
        return this;
    }

    public Tween set(float value) {
        this.from = value;
        this.to = value;
        // startMs and ease are left as they are; with zero duration value() returns to at any
        // time.
        this.durMs = 0;
        return this;
    }

    public float value(double nowMs) {
        if (durMs == 0 || nowMs >= startMs + durMs) return to;
        if (nowMs <= startMs) return from;
        // For example, start 1000, duration 200 and now 1050 give t = 0.25, which is passed
        // through the ease.
        double t = (nowMs - startMs) / durMs;
        return (float) (from + (to - from) * ease.apply(t));
    }

    public boolean done(double nowMs) {
        return durMs == 0 || nowMs >= startMs + durMs;
    }

    public float target() {
        return to;
    }

    /** Jumps straight to the target. */
    public void finish() {
        this.from = to;
        this.durMs = 0;
    }
}
