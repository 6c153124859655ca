package dev.midator.burmaldaholic.client.cashier;

import dev.midator.burmaldaholic.core.ui.v2.Box;
import dev.midator.burmaldaholic.core.ui.v2.HitMap;
import dev.midator.burmaldaholic.core.ui.v2.Press;

import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.network.chat.Component;

/**
 * A tab hosted by a {@link CounterShell}. The shell hands the active tab the
 * body rectangle and the hit map, and forwards targets, keys, wheel and typed
 * characters it does not handle itself.
 */
public interface CounterTab {
    String id();

    Component title();

    /** Lays out the body and registers the tab's hit targets. */
    void layout(Box body, HitMap hits);

    void render(GuiGraphicsExtractor g, Box body, int mouseX, int mouseY, float partial);

    /** @return true when the click was consumed by the tab. */
    boolean onTarget(String id, boolean enabled, Press press, int mods);

    /** @return true when the key was consumed by the tab. */
    default boolean key(int keyCode, int mods) {
        return false;
    }

    /** @return true when the wheel was consumed by the tab. */
    default boolean scroll(double x, double y, double dy) {
        return false;
    }

    /** @return true when a character was consumed. */
    default boolean charTyped(int codePoint) {
        return false;
    }

    /** The tab became active. */
    default void opened() {}

    /** Per-tick hook. */
    default void tick() {}

    /** The host's state changed. */
    default void stateChanged() {}
}
