package dev.midator.burmaldaholic.games.extras.client;

import net.minecraft.client.gui.screens.Screen;

import org.jspecify.annotations.Nullable;

/** Public access to the plinko and wheel screens' pose probes. */
public final class ExtrasSyncProbe {
    private ExtrasSyncProbe() {}

    /// the plinko pose, or null when {@code s} is not the plinko screen
    public static double @Nullable [] plinko(@Nullable Screen s) {
        return s instanceof PlinkoScreen p ? p.poseProbe() : null;
    }

    /// the wheel pose, or null when {@code s} is not the wheel screen
    public static double @Nullable [] wheel(@Nullable Screen s) {
        return s instanceof WheelScreen w ? w.poseProbe() : null;
    }

    /// the wheel's angle at {@code timeMs}
    public static double wheelAngleAt(Screen s, double timeMs) {
        // Unlike the two probes above, this has no fallback: it throws if s is not the wheel
        // screen.
        return ((WheelScreen) s).angleAtProbe(timeMs);
    }

    /// the spin's end angle
    public static double wheelEnd(Screen s) {
        // This throws the same way when s is not the wheel screen.
        return ((WheelScreen) s).endAngleProbe();
    }
}
