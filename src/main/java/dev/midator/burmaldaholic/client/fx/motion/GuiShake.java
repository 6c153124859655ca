package dev.midator.burmaldaholic.client.fx.motion;

import dev.midator.burmaldaholic.core.anim.motion.Oscillation;
import dev.midator.burmaldaholic.core.anim.motion.PixelSnap;

import org.joml.Matrix3x2fStack;

/** Shake as a pushed matrix: a whole-pixel translate on the GUI pose stack. */
public final class GuiShake {
    private GuiShake() {}

    /** Always pushes onto |stack|; the translate is skipped when the shake is gated off or settled - callers pop unconditionally. */
    public static void push(Matrix3x2fStack stack, double a, double tauMs, double hz, double tMs, int k) {
        push(stack, a, tauMs, hz, tMs, k, "gui_shake");
    }

    public static void push(Matrix3x2fStack stack, double a, double tauMs, double hz, double tMs, int k, String what) {
        stack.pushMatrix();
        double raw = raw(a, tauMs, hz, tMs, what);
        if (raw == 0.0) return;
        // A k below 1 is raised to 1. Unlike SnapDraw, there is no upper clamp here.
        int kk = Math.max(1, k);
        // The y offset is half the x offset, snapped to the same grid, so the shake always runs
        // along one fixed diagonal.
        stack.translate(PixelSnap.snapF(raw, kk), PixelSnap.snapF(raw / 2.0, kk));
    }

    public static void pop(Matrix3x2fStack stack) {
        stack.popMatrix();
    }

    /** The snapped single-axis offset, for drawers that can only offset a blit directly. */
    public static double offset(double a, double tauMs, double hz, double tMs, int k, String what) {
        double raw = raw(a, tauMs, hz, tMs, what);
        return raw == 0.0 ? 0.0 : PixelSnap.snap(raw, Math.max(1, k));
    }

    private static double raw(double a, double tauMs, double hz, double tMs, String what) {
        // !(hz > 0.0) also rejects NaN, so a zero, negative or NaN frequency never reaches
        // periodOfHz.
        if (!(hz > 0.0)) return 0.0;
        double raw = Oscillation.shake(a, tauMs, Oscillation.periodOfHz(hz), tMs);
        // The gate is asked only for a nonzero displacement, so a settled shake records no gate
        // decision.
        if (raw == 0.0 || !MotionFx.shake(what)) return 0.0;
        return raw;
    }
}
