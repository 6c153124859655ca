package dev.midator.burmaldaholic.client.hud;

import java.util.function.Consumer;

/** One group of HUD lines. A segment may emit zero lines or several. */
@FunctionalInterface
public interface HudSegment {
    /** Append this segment's lines, in order, for the current frame. */
    void addLines(HudContext ctx, Consumer<HudLine> out);
}
