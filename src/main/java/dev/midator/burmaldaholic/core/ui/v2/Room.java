package dev.midator.burmaldaholic.core.ui.v2;

/**
 * The tier read from the measured viewport: {@code ROOMY} only when it is at least
 * {@code ROOMY_W x ROOMY_H} (800x450), otherwise {@code NORMAL}.
 */
public enum Room {
    NORMAL, ROOMY;

    public static final int ROOMY_W = 800;
    public static final int ROOMY_H = 450;

    public static Room of(int w, int h) {
        // Both dimensions must reach the threshold; 800x449 is still NORMAL.
        return w >= ROOMY_W && h >= ROOMY_H ? ROOMY : NORMAL;
    }
}
