package dev.midator.burmaldaholic.core.ui.v2;

/**
 * The size contract: every screen composes inside one 16:9 frame of at most {@link #CAP_H}
 * pixels high, centered in the viewport; the surplus stays visible as letterbox background.
 */
public record Frame(int x, int y, int w, int h) {
    /** Cap height; above this only centered surplus appears. */
    public static final int CAP_H = 600;

    /** The largest 16:9 rectangle of at most {@link #CAP_H} that fits the viewport, centered. */
    public static Frame of(int w, int h) {
        int fh = Math.min(h, CAP_H);
        // +8 rounds to the nearest pixel: fh 600 gives fw = (9600+8)/9 = 1067.
        int fw = Math.min(w, (fh * 16 + 8) / 9);
        // Narrow viewports shrink the height back to 16:9: w 800 gives fh = (7200+8)/16 = 450.
        fh = Math.min(fh, (fw * 9 + 8) / 16);
        return new Frame((w - fw) / 2, (h - fh) / 2, fw, fh);
    }

    /** Whether the frame is smaller than the given layout size in either dimension. */
    public boolean framed(int layoutW, int layoutH) {
        return w < layoutW || h < layoutH;
    }
}
