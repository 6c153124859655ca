package dev.midator.burmaldaholic.client.fx.motion;

import dev.midator.burmaldaholic.client.fx.FxSettings;
import dev.midator.burmaldaholic.core.anim.motion.FxGate;

/** The fx gate over the generic fields: the player's reduce-motion setting and, for flashes, the flash setting, are handed to FxGate together with the optional recorder. */
public final class MotionFx {
    /** Optional recorder passed to every gate decision; may be null. */
    public static volatile FxGate.Recorder recorder;

    private MotionFx() {}

    public static boolean shake(String what) {
        return pass(FxGate.Kind.SHAKE, what);
    }

    public static boolean particles(String what, int count) {
        // count is not forwarded, so particles are decided by kind and name alone.
        return pass(FxGate.Kind.PARTICLES, what);
    }

    public static boolean flash(String what) {
        return pass(FxGate.Kind.FLASH, what);
    }

    public static boolean streak(String what) {
        return pass(FxGate.Kind.STREAK, what);
    }

    public static boolean motion(String what) {
        return pass(FxGate.Kind.MOTION, what);
    }

    /** The reduce-motion setting directly - for drawers that gate nothing but still toggle a detail by it. */
    public static boolean reduced() {
        return FxSettings.reduceMotion();
    }

    public static boolean pass(FxGate.Kind kind, String what) {
        // The flash setting is passed only for FLASH; every other kind gets false whatever the
        // setting. The volatile recorder is read once per decision.
        return FxGate.pass(kind, what, FxSettings.reduceMotion(),
                kind == FxGate.Kind.FLASH && FxSettings.flashes(), recorder);
    }
}
