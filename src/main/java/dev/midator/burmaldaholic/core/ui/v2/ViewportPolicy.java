package dev.midator.burmaldaholic.core.ui.v2;

/**
 * Picks K (the window px per layout px) and positions the frame for a {@link Viewport}.
 */
public final class ViewportPolicy {
    private ViewportPolicy() {}

    /** Minimum layout size. */
    public static final int MIN_W = 400;
    public static final int MIN_H = 240;
    /**
     * K is raised in whole multiples of the GUI scale while the layout height is above
     * this and the width stays at least {@link #MIN_W}.
     */
    public static final int MAX_H = 720;

    /** K, the layout size, and the frame placement. */
    public static Viewport of(int fbW, int fbH, int guiScale) {
        int gs = Math.max(1, guiScale);   // scales below 1 are treated as 1
        int k = gs;
        // layout px = actual px / K, rounded up
        if (ceilDiv(fbH, gs) < MIN_H || ceilDiv(fbW, gs) < MIN_W) {
            // Too small at the GUI scale: lower K until the minimum fits, down to 1.
            while (k > 1 && (ceilDiv(fbW, k) < MIN_W || ceilDiv(fbH, k) < MIN_H)) {
                // For example, fbW = 700 at gs = 2 gives 350, which is below 400, so K drops to 1.
                // If even K = 1 is too small, the layout stays below the minimum.
                k--;
            }
        } else {
            int m = 1;
            while (true) {
                int next = gs * (m + 1);
                // Height is checked at the current multiple, but width at the next one. For
                // example, 3840x2160 at gs = 1 steps to m = 3, where the height is exactly 720,
                // giving a 1280x720 layout.
                if (ceilDiv(fbH, gs * m) > MAX_H && ceilDiv(fbW, next) >= MIN_W) {
                    // This ends because the height at gs * m shrinks as m grows.
                    m++;
                    continue;
                }
                break;
            }
            k = gs * m;
        }
        int w = ceilDiv(fbW, k);
        int h = ceilDiv(fbH, k);
        Frame f = Frame.of(w, h);
        // factor equals m when K was raised. When K was lowered it is below 1, for example 1/2.
        return new Viewport(w, h, k, (float) k / gs, f.x(), f.y(), f.w(), f.h());
    }

    /** Ceiling integer division for non-negative {@code a} and positive {@code b}. */
    static int ceilDiv(int a, int b) {
        // a + b - 1 must fit in an int.
        return (a + b - 1) / b;
    }
}
