package dev.midator.burmaldaholic.client.ui;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.ui.UiLayout;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.util.Util;

/**
 * A screen's entrance: its panel grows from 94% to full size about its centre over
 * {@link #MS} ms; with reduced motion it is there at once. What an {@link OverFrame} draws comes
 * after and is not moved.
 */
public final class ScreenEntrance {
    public static final long MS = 180L;

    /** A screen that draws over its whole frame once the entrance is applied. */
    public interface OverFrame {
        void extractOverFrame(GuiGraphicsExtractor g);
    }

    private long startMs = -1L;

    /** Restarts the entrance. */
    public void start() {
        startMs = Util.getMillis();
    }

    /** The entrance's progress, 0 to 1. */
    public float progress() {
        if (startMs < 0 || FxSettings.reduceMotion()) return 1f;
        return Math.min(1f, (Util.getMillis() - startMs) / (float) MS);
    }

    /** Pushes the entrance's scale about {@code rect}'s centre; pair with {@link #pop}. */
    public void push(GuiGraphicsExtractor g, UiLayout.Rect rect) {
        float p = progress();
        float s = 0.94f + 0.06f * (1f - (1f - p) * (1f - p));
        float cx = rect.x() + rect.w() / 2f, cy = rect.y() + rect.h() / 2f;
        g.pose().pushMatrix();
        g.pose().translate(cx, cy);
        g.pose().scale(s, s);
        g.pose().translate(-cx, -cy);
    }

    public void pop(GuiGraphicsExtractor g) {
        g.pose().popMatrix();
    }
}
