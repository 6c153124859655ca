// Stand-in for Minecraft's Gui: only what the mod calls.
package net.minecraft.client.gui;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;
import standin.Output;

/** The client's in-game interface: the open screen, chat lines and the overlay line. */
public class Gui {
    private final Minecraft minecraft;
    private Screen screen;

    public Gui(Minecraft minecraft) {
        this.minecraft = minecraft;
    }

    public Screen screen() {
        return screen;
    }

    /** Opens a screen (or closes the open one with null), as the game window would. */
    public void setScreen(Screen next) {
        Screen old = screen;
        screen = next;
        if (old != null && old != next) old.removed();
        if (next != null) {
            next.init(minecraft, minecraft.getWindow().getGuiScaledWidth(), minecraft.getWindow().getGuiScaledHeight());
            Output.line(minecraft.tag() + "[screen] " + next.getClass().getSimpleName() + " opened");
        } else if (old != null) {
            Output.line(minecraft.tag() + "[screen] closed");
        }
    }

    /** A chat line, or the line above the hotbar. */
    public void addChatMessage(Component message, boolean overlay) {
        Output.line(minecraft.tag() + (overlay ? "[overlay] " : "[chat] ") + message.getString());
    }
}
