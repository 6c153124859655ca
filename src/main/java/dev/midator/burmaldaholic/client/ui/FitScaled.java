package dev.midator.burmaldaholic.client.ui;

import com.mojang.blaze3d.platform.Window;

import dev.midator.burmaldaholic.core.ui.v2.Viewport;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;

/**
 * Fits a casino screen to the window: the {@link Viewport} for the window's framebuffer and GUI
 * scale. A screen lays out in viewport pixels, which are GUI pixels times the viewport's factor.
 */
public final class FitScaled {
    private FitScaled() {}

    /**
     * The viewport for {@code screen}'s window now; {@code memo} (three ints) keeps the framebuffer
     * size and GUI scale it was fitted to.
     */
    public static Viewport applyViewport(Screen screen, int[] memo) {
        Window w = Minecraft.getInstance().getWindow();
        memo[0] = w.getWidth();
        memo[1] = w.getHeight();
        memo[2] = w.getGuiScale();
        return Viewport.of(memo[0], memo[1], memo[2]);
    }
}
