/*
 * Lays out one dock row inside the grid's dock box. Buttons are placed from the right: the
 * primary, then an optional secondary. Everything else goes to the left of them. layout runs one
 * pass. If that pass still overflows and a narrower primary width exists, it reruns with that
 * width and marks the result. In ACTIONS mode the status area fills whatever is left of the
 * stepper and action buttons. In BETTING mode a loop removes parts until the row fits, and chips,
 * tools, readout and status are then placed left to right. Either mode may add a hint strip above
 * the dock.
 */
package dev.midator.burmaldaholic.core.ui.v2;

import java.util.List;

/**
 * One dock line: chip tray, game tools, one readout, one status area and the action zone
 * composed per flow. When space runs short, tools, the secondary button, chips and the
 * readout collapse in that order; remaining overflow is reported rather than hidden.
 */
public final class DockLayout {
    private DockLayout() {
    }

    /**
     * Height of the hint strip, which sits directly on top of the dock's top edge.
     */
    public static final int HINT_STRIP_H = 11;

    /** Minimum status width for the tier. */
    public static int minStatus(Tier t) {
        // T1 reserves 44px and every other tier 64px. Both fit tests keep this much room for the
        // status area.
        return t == Tier.T1 ? 44 : 64;
    }

    public enum Mode {BETTING, ACTIONS}

    /**
     * A zero width means the part is absent: no secondary, no stepper, no readout shrink, no hint
     * strip. In compact mode actionCompactW is indexed by actionW's length, so it needs at least
     * that many entries.
     */
    public record Spec(Mode mode, int chips, int tools, int readoutW, int readoutCompactW, int[] actionW,
                       int[] actionCompactW, int secondaryW, int primaryW, int primaryCompactW, int stepperW, int statusW) {
        public static Spec betting(int chips, int tools, int readoutW, int readoutCompactW, int secondaryW, int primaryW, int primaryCompactW) {
            return new Spec(Mode.BETTING, chips, tools, readoutW, readoutCompactW, new int[0], new int[0], secondaryW, primaryW, primaryCompactW, 0, 0);
        }

        public static Spec actions(int[] actionW, int[] actionCompactW, int primaryW, int primaryCompactW) {
            // Stepper width 0 means no stepper box is produced.
            return actions(actionW, actionCompactW, 0, primaryW, primaryCompactW);
        }

        public static Spec actions(int[] actionW, int[] actionCompactW, int stepperW, int primaryW, int primaryCompactW) {
            // Chips, tools, readout and secondary are all zero, so the betting parts and the
            // secondary button stay empty.
            return new Spec(Mode.ACTIONS, 0, 0, 0, 0, actionW, actionCompactW, 0, primaryW, primaryCompactW, stepperW, 0);
        }

        /** Opt into the full-width hint row; it appears when the status area ends up narrower than this. */
        public Spec withStatus(int statusW) {
            // A negative request becomes 0, which never triggers the hint strip.
            return new Spec(mode, chips, tools, readoutW, readoutCompactW, actionW, actionCompactW, secondaryW, primaryW, primaryCompactW, stepperW, Math.max(0, statusW));
        }

        Spec compactPrimary() {
            // The compact width takes the place of primaryW. layoutOnce still raises it to the
            // tier's primaryW.
            return new Spec(mode, chips, tools, readoutW, readoutCompactW, actionW, actionCompactW, secondaryW, primaryCompactW, primaryCompactW, stepperW, statusW);
        }
    }

    public record Dock(List<Box> chips, int firstChip, List<Box> tools, Box readout, boolean compactReadout, Box status, List<Box> actions,
                       boolean compactActions, Box secondary, Box primary, int overflow, boolean compactPrimary, Box stepper, Box hintStrip) {
        /**
         * Only the compactPrimary flag changes; every box is kept as laid out.
         */
        Dock withCompactPrimary() {
            return new Dock(chips, firstChip, tools, readout, compactReadout, status, actions, compactActions, secondary, primary, overflow, true, stepper, hintStrip);
        }
    }

    public static Dock layout(TableGrid g, Spec s) {
        // Selected chip 0 keeps a collapsed tray window at its start.
        return layout(g, s, 0);
    }

    /** {@code selectedChip} is kept roughly centred inside a collapsed tray window. */
    public static Dock layout(TableGrid g, Spec s, int selectedChip) {
        Dock d = layoutOnce(g, s, selectedChip);
        // The retry happens only when there is overflow and the compact width is positive and
        // strictly narrower. Otherwise the first result is returned with its overflow.
        if (d.overflow() > 0 && s.primaryCompactW() > 0 && s.primaryCompactW() < s.primaryW())
            return layoutOnce(g, s.compactPrimary(), selectedChip).withCompactPrimary();
        return d;
    }

    private static Dock layoutOnce(TableGrid g, Spec s, int selectedChip) {
        Tier t = g.tier;
        Box d = g.dock;
        // by centres every button vertically; for example, dock y 300, height 30 and buttonH 20
        // give by = 305.
        int m = t.margin, bh = t.buttonH, by = d.y() + (d.h() - bh) / 2;
        int primaryW = Math.max(t.primaryW, s.primaryW());
        Box primary = new Box(d.right() - m - primaryW, by, primaryW, bh);
        // right is the running right limit for everything placed later. There is a 6px gap before
        // the primary and a 4px gap before the secondary.
        int right = primary.x() - 6;
        Box secondary = Box.EMPTY;
        if (s.secondaryW() > 0) {
            int sw = Math.max(t.actionW, s.secondaryW());
            secondary = new Box(right - sw, by, sw, bh);
            right = secondary.x() - 4;
        }
        int minStatus = minStatus(t);
        if (s.mode() == Mode.ACTIONS) {
            int n = s.actionW().length;
            int stepperW = Math.max(0, s.stepperW());
            // The 6px gap is added only when both a stepper and at least one action exist.
            int stepperGap = stepperW > 0 && n > 0 ? 6 : 0;
            boolean compact = false;
            // Full widths are floored at the tier's actionW, with 4px gaps between them. The fit
            // test keeps margin + minimum status + 6px clear to the left of the group.
            int total = sum(s.actionW(), t.actionW, 4) + stepperW + stepperGap;
            if (m + minStatus + 6 + total > right) {
                compact = true;
                // Compact mode is all or nothing: every action switches, and compact widths are
                // not floored.
                total = sum(s.actionCompactW(), 0, 4) + stepperW + stepperGap;
            }
            int x = right - total;
            // Overflow is how far the group reaches into the reserved status room. For example, m
            // 4, minStatus 64, right 200 and total 140 give x 60 and overflow 14. The controls are
            // still placed.
            int overflow = Math.max(0, m + minStatus + 6 - x);
            Box stepper = Box.EMPTY;
            if (stepperW > 0) {
                stepper = new Box(x, by, stepperW, bh);
                x += stepperW + stepperGap;
            }
            java.util.List<Box> actions = new java.util.ArrayList<>();
            for (int i = 0; i < n; i++) {
                // This uses the same width choice as the sum above, so the boxes end exactly at
                // right.
                int w = compact ? s.actionCompactW()[i] : Math.max(t.actionW, s.actionW()[i]);
                actions.add(new Box(x, by, w, bh));
                x += w + 4;
            }
            // Status ends 6px before the leftmost control, or at right when there is none.
            int statusRight = !stepper.isEmpty()
                    ? stepper.x() - 6
                    : actions.isEmpty() ? right : actions.get(0).x() - 6;
            // Width is clamped at 0 when overflow pushed the controls past the margin.
            Box status = new Box(m, d.y() + 4, Math.max(0, statusRight - m), d.h() - 8);
            return new Dock(List.of(), 0, List.of(), Box.EMPTY, false, status, actions, compact, secondary, primary, overflow, false, stepper, hintStrip(g, status, s.statusW()));
        }
        // chipPitch is the chip size plus the gap between chips.
        int chip = t.trayChip, chipPitch = chip + (t == Tier.T3 ? 4 : 2);
        int tools = s.tools(), chips = s.chips(), readoutW = s.readoutW();
        int overflow = 0;
        while (true) {
            // Chips are spaced 4px apart on T3 and 2px otherwise.
            int need = m + 2 + chips * chipPitch - (chipPitch - chip) + (tools > 0 ? 6 + tools * t.toolPitch - (t.toolPitch - t.tool) : 0) + 8 + readoutW + 8 + minStatus;
            // This is recomputed on each pass because removing the secondary moves right.
            overflow = Math.max(0, need - right);
            if (overflow == 0) break;
            // Parts are removed in this order: tools down to 2, then the secondary, then chips
            // down to 3, then the readout once to its compact width. When none applies, the loop
            // exits with overflow still set.
            if (tools > 2) tools--;
            else if (!secondary.isEmpty()) {
                secondary = Box.EMPTY;
                right = primary.x() - 6;
            } else if (chips > 3) chips--;
            else if (readoutW > s.readoutCompactW() && s.readoutCompactW() > 0) readoutW = s.readoutCompactW();
            else break;
        }
        // Picks the start of the visible chip window, centred on selectedChip and kept within the
        // offered chips. For example, with 10 offered, 4 shown and 8 selected, min(6, 6) gives 6,
        // so chips 6 to 9 are shown. With 1 selected the start clamps to 0.
        int first = Math.max(0, Math.min(selectedChip - chips / 2, s.chips() - chips));
        java.util.List<Box> chipBoxes = new java.util.ArrayList<>();
        int x = m + 2, cy = d.y() + (d.h() - chip) / 2;
        for (int i = 0; i < chips; i++) {
            chipBoxes.add(new Box(x, cy, chip, chip));
            x += chipPitch;
        }
        // x is one pitch past the last chip. This replaces the trailing chip gap with 6px.
        x += 6 - (chipPitch - chip);
        java.util.List<Box> toolBoxes = new java.util.ArrayList<>();
        int ty = d.y() + (d.h() - t.tool) / 2;
        for (int i = 0; i < tools; i++) {
            toolBoxes.add(new Box(x, ty, t.tool, t.tool));
            x += t.toolPitch;
        }
        // With tools, the trailing tool gap becomes an 8px gap before the readout.
        if (tools > 0) x += 8 - (t.toolPitch - t.tool);
        Box readout = new Box(x, d.y() + 4, readoutW, d.h() - 8);
        x = readout.right() + 8;
        // Status begins 8px after the readout and runs to right, with its width clamped at 0.
        Box status = new Box(x, d.y() + 4, Math.max(0, right - x), d.h() - 8);
        // compactReadout is true only when the loop shrank the readout.
        return new Dock(chipBoxes, first, toolBoxes, readout, readoutW < s.readoutW(), status, java.util.List.of(), false, secondary, primary, overflow, false, Box.EMPTY, hintStrip(g, status, s.statusW()));
    }

    /** The full-width hint row above the dock, used only when the status area is
     *  narrower than the requested status width. */
    private static Box hintStrip(TableGrid g, Box status, int statusW) {
        // The strip spans the dock width minus both margins.
        if (statusW > 0 && status.w() < statusW) {
            int m = g.tier.margin;
            return new Box(m, g.dock.y() - HINT_STRIP_H, g.dock.w() - 2 * m, HINT_STRIP_H);
        }
        return Box.EMPTY;
    }

    private static int sum(int[] ws, int min, int gap) {
        int t = 0;
        // Each width is floored at min and followed by a gap, and the last gap is removed. An
        // empty array gives 0. For example, [30, 50] with min 40 and gap 4 gives 40+4+50 = 94.
        for (int w : ws) t += Math.max(min, w) + gap;
        return ws.length == 0 ? 0 : t - gap;
    }
}
