package dev.midator.burmaldaholic.core.anim;

/**
 * One cue on a {@link Timeline}: what happens ({@code kind}, such as {@code slots.reel_land}),
 * from {@code at} to {@code end} ms, on which lane (a reel, a seat), with small integer arguments.
 */
public record Beat(String kind, double at, double end, int lane, int[] args) {
    public Beat {
        args = args.clone();
    }

    /** Argument {@code i}, 0 when there is none. */
    public int arg(int i) {
        return i < args.length ? args[i] : 0;
    }
}
