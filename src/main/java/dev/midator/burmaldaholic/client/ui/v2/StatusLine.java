package dev.midator.burmaldaholic.client.ui.v2;

import dev.midator.burmaldaholic.core.text.Texts;
import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.StatusPlan;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.function.ToIntFunction;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;
import net.minecraft.util.Util;

import org.jspecify.annotations.Nullable;

/**
 * The one status surface: reason/flash text on the left, the timer rail under it,
 * and a strip (or overlay) band for the fitted text. Owns the 3 s flash and error
 * and the 4 s sync watchdog — the screen only sets text.
 *
 * <p>Left box and right strip are placed separately.
 */
public final class StatusLine {
    /**
     * A flash or an error stays visible for this many milliseconds after it is set; a watchdog
     * message lasts WATCHDOG_MS instead.
     */
    public static final int FLASH_MS = 3000;
    public static final int WATCHDOG_MS = 4000;

    private Box box = Box.EMPTY;
    private Box strip = Box.EMPTY;
    private Box overlay = Box.EMPTY;

    private @Nullable Component line1, line2, hint, watchdog, error, flash, reason;
    private long watchdogAt, errorAt, flashAt;
    private int line1Color = 0xFFFFD640;

    public final TimerBar timer = new TimerBar();

    /** Scene-driven state text. */
    public void set(@Nullable Component line1, @Nullable Component line2) {
        this.line1 = line1;
        this.line2 = line2;
    }

    public void color(int argb) {
        this.line1Color = argb;
    }

    /** The next-action hint. */
    public void hint(@Nullable Component hint) {
        this.hint = hint;
    }

    /**
     * The primary slot's named reason. A disabled reason explaining a PHASE (nobody
     * can act) is demoted: the next-action hint takes line 1 when no explicit line 2
     * is set.
     */
    public void reason(Gate primary) {
        reason = V2Draw.reason(primary);
        // Set together with reason so that both always describe the same gate. A reason counts as
        // a phase reason only while the gate is disabled and its key is in PHASE_REASONS.
        phaseReason = !primary.enabled() && PHASE_REASONS.contains(primary.reasonKey());
    }

    /** Reason keys that explain a PHASE rather than an ACTION. */
    private static final Set<String> PHASE_REASONS = Set.of(
            "gui.burmaldaholic.core.v2.reason.spinning",
            "gui.burmaldaholic.core.v2.reason.round_in_progress",
            "gui.burmaldaholic.core.v2.reason.bets_closed",
            "gui.burmaldaholic.core.v2.reason.rolling",
            "gui.burmaldaholic.core.v2.reason.dealing");

    private boolean phaseReason;



    void place(Box box) {
        place(box, Box.EMPTY);
    }

    /** Lay out the line box and the strip. */
    void place(Box box, Box strip) {
        place(box, strip, Box.EMPTY);
    }

    /** + an overlay path used for transient lines when no strip is reserved. */
    void place(Box box, Box strip, Box overlay) {
        this.box = box;
        this.strip = strip;
        this.overlay = overlay;
    }

    public void flash(Component reason) {
        this.flash = reason;
        this.flashAt = Util.getMillis();
    }

    public void clearFlash() {
        this.flash = null;
    }

    public void error(Component message) {
        this.error = message;
        this.errorAt = Util.getMillis();
    }

    public void watchdog(Component message) {
        this.watchdog = message;
        this.watchdogAt = Util.getMillis();
    }

    /** Drive the timer directly. */
    public void timer(int secondsLeft, int total) {
        timer.set(secondsLeft, total);
    }

    public void clearTransient() {
        watchdog = null;
        error = null;
        flash = null;
    }

    /** The live transient line (watchdog, error, flash), or null. */
    public @Nullable Component transientLine() {
        long now = Util.getMillis();
        // Priority is watchdog, then error, then flash. An expired entry is skipped rather than
        // cleared, so a stale watchdog never hides a live error.
        if (watchdog != null && now - watchdogAt < WATCHDOG_MS) return watchdog;
        if (error != null && now - errorAt < FLASH_MS) return error;
        if (flash != null && now - flashAt < FLASH_MS) return flash;
        return null;
    }

    /** The reserved right strip box (maybe empty). */
    public Box strip() {
        return strip;
    }

    /**
     * The lines this status WANTS at its natural width — content, not allocation.
     * Cached: it is re-evaluated only when the stable lines change.
     */
    private int measured = -1;
    private @Nullable Component measuredL1, measuredL2;

    /**
     * The slot's fixed height — the lines it wants at its natural width, taken from
     * the stable lines so transient overlays do not reflow the layout.
     */
    public int measure(Font font) {
        return measure((s) -> font.width(s));

    }

    /** As {@link #measure(Font)} for hosts without a {@link Font} (the inspect screen). */
    public int measure(ToIntFunction<String> width) {
        Component l1 = stableLine1();
        Component l2 = stableLine2();
        // Lines are compared by identity, not by text, so a new Component with the same text still
        // triggers a re-measure. measured < 0 forces the first computation.
        if (l1 != measuredL1 || l2 != measuredL2 || measured < 0) {
            measuredL1 = l1;
            measuredL2 = l2;
            measured = StatusPlan.want(l1 == null ? null : l1.getString(),
                    l2 == null ? null : l2.getString(), width);
        }
        return measured;
    }

    public Box box() {
        return box;
    }


    /** Line 1: transient overlays first, then the stable state. */
    public @Nullable Component line1() {
        Component t = transientLine();
        if (t != null) return t;
        return stableLine1();
    }

    /** Line 1 WITHOUT transient overlays — the layout slot's stable height. */
    public @Nullable Component stableLine1() {
        // A phase reason yields line 1 to the hint when no explicit line 2 is set.
        if (reason != null && phaseReason && line2 == null && hint != null) return hint;
        if (reason != null) return reason;
        return line1;
    }

    /** Line 2: explicit line, else the hint, unless line 1 already shows it. */
    public @Nullable Component line2() {
        return line2After(line1());
    }

    /** Line 2 WITHOUT transient overlays (slot measurement is stable). */
    public @Nullable Component stableLine2() {
        return line2After(stableLine1());
    }

    private @Nullable Component line2After(@Nullable Component l1) {
        Component l2 = line2 != null ? line2 : hint;
        if (l2 == null) return null;
        // Skip if line1 already shows it (hint promoted on states with no reason).
        if (l1 == l2 || (l1 != null && l1.getString().equals(l2.getString()))) return null;
        return l2;
    }

    /** The strip slot: reserved, else the overlay while a transient line is live. */
    private Box drawStrip() {
        // The overlay is used only when no strip is reserved and a transient line is live. With a
        // reserved strip, transient text shares that strip.
        return strip.isEmpty() && transientLine() != null ? overlay : strip;
    }

    /** Line text colour: watchdog/error red, flash and reason gold, else the set colour. */
    private int line1Color() {
        long now = Util.getMillis();
        // These windows must match transientLine(), so the red colour holds exactly as long as the
        // red line is shown.
        if ((watchdog != null && now - watchdogAt < WATCHDOG_MS)
                || (error != null && now - errorAt < FLASH_MS)) return 0xFFFF6E6A;
        if (flash != null && now - flashAt < FLASH_MS) return 0xFFFFD640;
        // Primary reason reads as a goal, not an error: gold.
        if (reason != null) return 0xFFFFD640;
        return line1Color;
    }

    private StatusPlan plan = StatusPlan.EMPTY;
    private @Nullable Component planL1, planL2;
    private Box planBox = Box.EMPTY, planStrip = Box.EMPTY;

    /** The fitted plan — cached, recomputed only when content or boxes change. */
    public StatusPlan plan(Font font) {
        return plan((s) -> font.width(s));
    }

    /** As {@link #plan(Font)} for hosts without a {@link Font} (the inspect screen). */
    public StatusPlan plan(ToIntFunction<String> width) {
        Component l1 = line1();
        Component l2 = line2();
        Box strip = drawStrip();
        // The boxes are compared with equals and the lines by identity. Any change to either
        // rebuilds the plan.
        if (l1 != planL1 || l2 != planL2 || !box.equals(planBox) || !strip.equals(planStrip)) {
            planL1 = l1;
            planL2 = l2;
            planBox = box;
            planStrip = strip;
            plan = StatusPlan.of(
                    l1 == null ? null : l1.getString(),
                    l2 == null ? null : l2.getString(),
                    box.w(), box.h(),
                    strip.isEmpty() ? 0 : strip.w(), width);
        }
        return plan;
    }

    /** The strip rows the stable text actually uses, so a full-frame dim can skip them. */
    public Box stripUsed(Font font) {
        // This uses the reserved strip and the stable lines, not drawStrip(), so a passing
        // transient line never changes the area skipped by the dim. The plan is rebuilt on each
        // call, without the cache.
        if (strip.isEmpty()) return Box.EMPTY;
        Component l1 = stableLine1();
        Component l2 = stableLine2();
        StatusPlan p = StatusPlan.of(
                l1 == null ? null : l1.getString(),
                l2 == null ? null : l2.getString(),
                box.w(), box.h(), strip.w(), font::width);
        if (p.stripText() == null) return Box.EMPTY;
        // Two rows grow upward from the strip. For example, strip y=100, h=12 gives a band at y=88
        // with h=24.
        return p.stripRows() == 2
                ? new Box(strip.x(), strip.y() - strip.h(), strip.w(), 2 * strip.h())
                : strip;
    }

    /** Words the text fit lost. */
    public String lost(Font font) {
        return lost((s) -> font.width(s));
    }

    /** As {@link #lost(Font)} for hosts without a {@link Font}. */
    public String lost(ToIntFunction<String> width) {
        Component l1 = line1();
        Component l2 = line2();
        Box strip = drawStrip();
        return plan(width).lost(
                l1 == null ? null : l1.getString(),
                l2 == null ? null : l2.getString(),
                box.w(), strip.isEmpty() ? 0 : strip.w(), width);
    }

    /** Draws the strip band, the fitted dock rows and the timer rail below them. */
    public void draw(GuiGraphicsExtractor g, Font font) {
        Box strip = drawStrip();
        if (box.isEmpty() && strip.isEmpty()) return;
        StatusPlan p = plan(font);
        String st = p.stripText();
        if (st != null && !strip.isEmpty() && p.stripRows() == 2) {
            // Two stacked rows: reason over instruction, backed over both rows.
            int w = Math.min(strip.w(), Math.max(font.width(p.stripL1()),
                    font.width(p.stripL2())) + 8);
            Box band = new Box(strip.x(), strip.y() - strip.h(), w, 2 * strip.h());
            V2Draw.fill(g, band, V2Draw.alpha(0xFF180A28, 0.85f));
            V2Draw.text(g, font, raw(p.stripL1()), band.x() + 4,
                    band.y() + (strip.h() - 8) / 2 + 1, 1, line1Color(), true);
            V2Draw.text(g, font, raw(p.stripL2()), band.x() + 4,
                    strip.y() + (strip.h() - 8) / 2 + 1, 1, 0xFFC0B0DC, true);
        } else if (st != null && !strip.isEmpty()) {
            Box band = new Box(strip.x(), strip.y(),
                    Math.min(strip.w(), font.width(st) + 8), strip.h());
            V2Draw.fill(g, band, V2Draw.alpha(0xFF180A28, 0.85f));
            int x = band.x() + 4;
            int ty = band.y() + (band.h() - 8) / 2 + 1;
            // Both parts painted with the fit — the reason keeps the line-1
            // colour, the instruction stays grey behind the separator.
            if (p.stripL1() != null) {
                V2Draw.text(g, font, raw(p.stripL1()), x, ty, 1, line1Color(), true);
                x += font.width(p.stripL1());
                // The separator's width is added only when an instruction follows the reason.
                if (p.stripL2() != null) x += font.width("  \u00b7  ");
            }
            if (p.stripL2() != null)
                V2Draw.text(g, font, raw(p.stripL2()), x, ty, 1, 0xFFC0B0DC, true);
        }
        // Dock rows, centred vertically in the box.
        int lh = StatusPlan.ROW_H;
        int n = p.dock().size();
        // With no dock rows the method returns here, so the timer rail is not drawn either.
        if (n == 0) return;
        // The 4 px taken off leaves room for the gap and the 3 px rail under the rows. Math.max
        // keeps overflowing rows from starting above the box.
        int y = box.y() + Math.max(0, (box.h() - n * lh - 4) / 2);
        for (int i = 0; i < n; i++) {
            V2Draw.text(g, font, raw(p.dock().get(i)), box.x(), y + (lh - 8) / 2 + 1, 1,
                    p.dockGold().get(i) ? line1Color() : 0xFFC0B0DC, true);
            y += lh;
        }
        // The rail sits 1 px under the last row but never below box.bottom() - 3, and it is at
        // most 120 px wide.
        timer.draw(g, new Box(box.x(), Math.min(box.bottom() - 3, y + 1),
                Math.min(box.w(), 120), 3));
    }

    /** Bounded cache so repaint does not rebuild the line Components every frame. */
    private final Map<String, Component> raws = new HashMap<>();

    private Component raw(String s) {
        // When the cache passes 16 entries it is emptied whole, so it never holds more than 17
        // entries.
        if (raws.size() > 16) raws.clear();
        return raws.computeIfAbsent(s, Texts::raw);
    }

}
