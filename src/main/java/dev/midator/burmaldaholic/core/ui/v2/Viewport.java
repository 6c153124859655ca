package dev.midator.burmaldaholic.core.ui.v2;

/**
 * The v2 layout viewport: layout size {@code w x h} at integer scale K (window px per
 * layout px), the ratio {@code factor} of K to the GUI scale, and a frame of
 * {@code frameW x frameH} placed at {@code (ox, oy)} inside the layout.
 *
 * <p>Built by {@link ViewportPolicy}.
 */
public record Viewport(int w, int h, int k, float factor, int ox, int oy, int frameW, int frameH) {

    /** The minimum layout size. */
    public static final int MIN_W = 400;
    /**
     * ViewportPolicy declares its own MIN_W and MIN_H and uses those, so change both pairs
     * together.
     */
    public static final int MIN_H = 240;

    /** Frame equal to the whole layout, at origin 0. */
    public Viewport(int w, int h, int k, float factor) {
        // With the frame covering the whole layout, framed() returns false.
        this(w, h, k, factor, 0, 0, w, h);
    }

    public static Viewport of(int fbW, int fbH, int guiScale) {
        return ViewportPolicy.of(fbW, fbH, guiScale);
    }

    /** Whether the frame is smaller than the layout on either axis. */
    public boolean framed() {
        return frameW < w || frameH < h;
    }

    /** The room class for the frame size. */
    public Room room() {
        return Room.of(frameW, frameH);
    }

    // ---- The mapping per coordinate space ----

    /** X offset of the frame's left edge in GUI px: ox * factor. */
    public float guiOx() {
        // factor is K / guiScale, so this turns a layout-px offset into GUI px. For example, ox =
        // 10 with factor 2 gives 20.
        return ox * factor;
    }

    /** Y offset of the frame's top edge in GUI px. */
    public float guiOy() {
        return oy * factor;
    }

    /** GUI px -> layout px. */
    public double toLayout(double guiCoord) {
        // For example, with factor 2, GUI coordinate 100 maps to layout 50.
        return guiCoord / factor;
    }

    /** Layout px -> actual window pixel. */
    public double toWindow(double frameGuiPx) {
        // Scales by K only, with no offset. Use it for lengths, and windowX or windowY for
        // positions.
        return frameGuiPx * k;
    }

    /** Frame px -> actual window pixel, X. */
    public double windowX(double frameGuiPx) {
        // The offset is added in layout px before scaling. For example, frame x 5 with ox = 10 and
        // K = 3 gives window x 45.
        return (frameGuiPx + ox) * k;
    }

    /** Frame px -> actual window pixel, Y. */
    public double windowY(double frameGuiPx) {
        return (frameGuiPx + oy) * k;
    }
}
