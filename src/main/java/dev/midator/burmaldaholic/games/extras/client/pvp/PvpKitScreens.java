package dev.midator.burmaldaholic.games.extras.client.pvp;

import dev.midator.burmaldaholic.client.ui.v2.V2Chrome;
import dev.midator.burmaldaholic.core.ui.v2.Flow;
import dev.midator.burmaldaholic.core.ui.v2.Gate;
import dev.midator.burmaldaholic.core.ui.v2.KeyMap;

import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;

/**
 * Shared helpers for the pvp game screens.
 */
public final class PvpKitScreens {
    private PvpKitScreens() {}

    /// a flow whose gate is always off
    public static final Flow<Object> NO_FLOW = v -> Gate.off("", "", "");

    /// whether a visible, active widget of the screen lies under the point
    public static boolean widgetAt(Screen screen, double x, double y) {
        // Only direct children are checked, and hidden or inactive widgets do not count.
        for (GuiEventListener c : screen.children())
            if (c instanceof AbstractWidget w && w.visible && w.active && w.isMouseOver(x, y)) return true;
        return false;
    }

    /// resets the chrome's key map and clears its hit regions
    public static void adopt(V2Chrome chrome) { chrome.keys(new KeyMap()); chrome.hits().clear(); }
}
