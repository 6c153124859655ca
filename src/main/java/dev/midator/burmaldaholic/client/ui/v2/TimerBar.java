package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.ui.v2.Box;

import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * The bet-timer rail: a thin track whose fill is the server's seconds remaining
 * (the screen renders, it does not count down). Red inside the last five seconds.
 *
 * <p>Fill is clamped to [0,1] — a timer value running ahead of the track length
 * fills it, never overruns it.
 */
public final class TimerBar {
    /**
     * -1 means hidden; draw() paints nothing until a value of 0 or more is set.
     */
    private int secondsLeft = -1;
    private int total = 1;

    public void set(int secondsLeft, int total) {
        this.secondsLeft = secondsLeft;
        // A total of at least 1 keeps the fill division away from zero.
        this.total = Math.max(1, total);
    }

    /** Stretch the rail to the largest observed remainder — the server has no max. */
    public void auto(int secondsLeft) {
        if (secondsLeft < 0) {
            clear();
            return;
        }
        // The total resets on the first value after a clear, or whenever the remainder rises. For
        // example, 30 then 29 keeps a total of 30 and fills 29/30.
        if (this.secondsLeft < 0 || secondsLeft > this.secondsLeft) this.total = Math.max(1, secondsLeft);
        this.secondsLeft = secondsLeft;
    }

    public void clear() {
        this.secondsLeft = -1;
    }

    public void draw(GuiGraphicsExtractor g, Box b) {
        if (secondsLeft < 0 || b.isEmpty()) return;
        V2Draw.fill(g, b, 0xFF180A28);
        float f = Math.max(0f, Math.min(1f, (float) secondsLeft / total));
        // The track has a 1 px border, so the fill spans at most w - 2.
        int w = Math.round((b.w() - 2) * f);
        // Red from 4 down to 0 seconds.
        int c = secondsLeft < 5 ? 0xFFFF6E6A : 0xFFFFD640;
        g.fill(b.x() + 1, b.y() + 1, b.x() + 1 + w, b.bottom() - 1, c);
    }
}
